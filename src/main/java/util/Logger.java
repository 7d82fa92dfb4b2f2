/*
 * Action-tracking log lines under one tag, printed only while ActionManager's log switch is on.
 */
package util;

import android.util.Log;

import action.core.ActionManager;

public class Logger {
    public static void error(String msg) { log(Log.ERROR, msg); }
    public static void warn(String msg) { log(Log.WARN, msg); }
    public static void info(String msg) { log(Log.INFO, msg); }
    public static void debug(String msg) { log(Log.DEBUG, msg); }

    // Callers pass exception messages, which may be null; Log rejects null text.
    private static void log(int priority, String msg) {
        if (ActionManager.getInstance().isLogEnabled()) {
            Log.println(priority, "ActionTracking", String.valueOf(msg));
        }
    }
}
