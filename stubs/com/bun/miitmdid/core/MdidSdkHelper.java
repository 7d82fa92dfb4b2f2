/*
 * Stand-in for the device-id SDK's entry point: a device that supports OAID and has one id for the
 * whole run (a random UUID made once per JVM).
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    private static final String OAID = UUID.randomUUID().toString();

    private static final IdSupplier SUPPLIER = new IdSupplier() {
        @Override
        public boolean isSupported() {
            return true;
        }

        @Override
        public String getOAID() {
            return OAID;
        }
    };

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(SUPPLIER.isSupported(), SUPPLIER);
        return 0;
    }
}
