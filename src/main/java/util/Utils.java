/*
 * Base64 text for stored values, an empty-text check, and where init is called from.
 */
package util;

import android.app.Application;
import android.util.Base64;

public class Utils {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    // True when some frame on this thread's stack is onCreate of Application or a subclass.
    public static boolean isCalledInApplicationOnCreate() {
        for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
            try {
                if ("onCreate".equals(frame.getMethodName()) && Application.class.isAssignableFrom(
                        Class.forName(frame.getClassName(), false, Utils.class.getClassLoader()))) {
                    return true;
                }
            } catch (ClassNotFoundException | LinkageError ignored) {
                // a class this loader cannot see is not the app's Application
            }
        }
        return false;
    }
}
