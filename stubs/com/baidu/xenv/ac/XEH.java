/*
 * Stand-in for the outside security SDK (XEH) that ActionManager starts in init and tells about
 * privacy consent; it only records a line per call in calls.
 */
package com.baidu.xenv.ac;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XEH {
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static void init(Context context, String appId, String secret, int mode) {
        calls.add("init " + appId + " " + mode);
    }

    public static void setAgreePolicy(Context context, boolean agree) {
        calls.add("setAgreePolicy " + agree);
    }
}
