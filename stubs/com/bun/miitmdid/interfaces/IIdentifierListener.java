/* Stand-in for the device-id SDK's IIdentifierListener: receives the device's IdSupplier. */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
