/*
 * System and manifest values: OS version, the channel meta-data, the package and the app's label.
 */
package com.pictureutil.cartoon.cartoon.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

public class SystemUtil {
    private static final String CHANNEL_KEY = "APP_CHANNEL";

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns null when there is no meta-data bundle, the key is absent, or the lookup fails.
     * Bundle.getString also gives null when the value was stored as another type, such as a
     * number.
     */
    public static String getAppMetaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(CHANNEL_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        // The label is loaded through the package manager, so a label given as a string resource
        // follows the device's locale.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
