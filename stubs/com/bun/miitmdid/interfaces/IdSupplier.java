/* Stand-in for the device-id SDK's IdSupplier: what the device says about its ids. */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
