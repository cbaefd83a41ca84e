package com.mirotra.android.mnews.ui.ads;

public class TimeUtil {

    /**
     * True when the clock time a ("HH:mm") is later than b, e.g. "17:30" is later than "16:00";
     * an equal time is not later.
     */
    public static boolean isLarge(String a, String b) {
        return minutes(a) > minutes(b);
    }

    private static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
