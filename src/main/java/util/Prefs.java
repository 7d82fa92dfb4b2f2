/*
 * Action-tracking state in SharedPreferences "action_prefs" (times in ms); ints and booleans are
 * stored as longs.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    /**
     * Every accessor opens this same private file, so all keys share one namespace.
     */
    private static SharedPreferences sp(Context c) {
        return c.getSharedPreferences("action_prefs", Context.MODE_PRIVATE);
    }

    private static long get(Context c, String key, long def) { return sp(c).getLong(key, def); }
    /**
     * apply writes to disk in the background, but the new value is visible to the next get at
     * once.
     */
    private static void put(Context c, String key, long v) { sp(c).edit().putLong(key, v).apply(); }

    public static long getLastResumeTime(Context c) { return get(c, "resume", 0); }
    public static void setLastResumeTime(Context c, long v) { put(c, "resume", v); }
    /**
     * Stored through put as a long and narrowed back with (int), so any int round-trips unchanged.
     */
    public static int getPendingActivateState(Context c) { return (int) get(c, "pending", 0); }
    public static void setPendingActivateState(Context c, int v) { put(c, "pending", v); }
    public static int getPrivacyStatus(Context c) { return (int) get(c, "privacy", 0); }
    public static void setPrivacyStatus(Context c, int v) { put(c, "privacy", v); }
    public static long getPauseTime(Context c) { return get(c, "pause", 0); }
    public static void setPauseTime(Context c, long v) { put(c, "pause", v); }
    // One value: the launch stored by reportAppStart, read back as the previous launch.
    public static long getPreLastResumeTime(Context c) { return get(c, "start", 0); }
    public static void setStartTime(Context c, long v) { put(c, "start", v); }
    /**
     * Defaults to 86,400,000 ms, one day, until setActivateInterval stores another value.
     */
    public static long getActivateInterval(Context c) { return get(c, "act_interval", 86_400_000L); }
    public static void setActivateInterval(Context c, long v) { put(c, "act_interval", v); }
    /**
     * Defaults to 7 × 86,400,000 = 604,800,000 ms, one week. This class has no setter for it.
     */
    public static long getReturnInterval(Context c) { return get(c, "ret_interval", 7 * 86_400_000L); }
    public static long getActivateTime(Context c) { return get(c, "activate", 0); }
    public static void setActivateTime(Context c, long v) { put(c, "activate", v); }
    public static long getRetainTime(Context c) { return get(c, "retain", 0); }
    public static void setRetainTime(Context c, long v) { put(c, "retain", v); }
    public static long getDuration(Context c) { return get(c, "duration", 0); }
    public static void setDuration(Context c, long v) { put(c, "duration", v); }
    public static long getDurationStartTime(Context c) { return get(c, "dur_start", 0); }
    public static void setDurationStartTime(Context c, long v) { put(c, "dur_start", v); }
    public static int getPermissionStatus(Context c) { return (int) get(c, "permission", 0); }
    public static void setPermissionStatus(Context c, int v) { put(c, "permission", v); }
    /**
     * Only a stored 1 counts as true; the default 0 means the foreground has not been reported.
     */
    public static boolean isForegroundReported(Context c) { return get(c, "fg", 0) == 1; }
    public static void setForegroundReported(Context c, boolean v) { put(c, "fg", v ? 1 : 0); }
    /**
     * The only value stored as a string; it is empty text until an OAID is saved.
     */
    public static String getOaid(Context c) { return sp(c).getString("oaid", ""); }
    public static void setOaid(Context c, String v) { sp(c).edit().putString("oaid", v).apply(); }
}
