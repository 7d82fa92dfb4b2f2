/*
 * Sends the waiting events once the app is visible and marks the foreground reported.
 */
package util;

import android.content.Context;

public class ForegroundReporter {
    public static void report(Context context) {
        ReportScheduler.sendNow();
        Prefs.setForegroundReported(context, true);
    }
}
