/*
 * Device and app values sent to the Dart side as JSON, under these field names.
 */
package com.pictureutil.cartoon.cartoon.model;

public class InitAppModel {
    private final String osVersion;
    private final String androidId;
    private final String channel;
    private final String packageName;
    private final String appName;
    private final int versionCode;
    private final String versionName;

    /**
     * Takes seven positional arguments, five of them Strings. Swapping two strings still compiles
     * but sends the wrong values under these field names. The fields have no getters.
     */
    public InitAppModel(String osVersion, String androidId, String channel, String packageName,
                        String appName, int versionCode, String versionName) {
        this.osVersion = osVersion;
        this.androidId = androidId;
        this.channel = channel;
        this.packageName = packageName;
        this.appName = appName;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }
}
