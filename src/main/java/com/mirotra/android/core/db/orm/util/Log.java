package com.mirotra.android.core.db.orm.util;

/**
 * Debug log that only writes once ActiveAndroid was initialised with logging enabled.
 */
public final class Log {

    private static boolean sEnabled = false;

    private Log() {
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void d(String tag, String msg) {
        if (sEnabled) {
            android.util.Log.d(tag, msg);
        }
    }
}
