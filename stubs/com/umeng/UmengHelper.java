// Stand-in for the app's event-reporting wrapper over Umeng analytics (the Umeng SDK is not served
// by any registry here): each event, with its attributes, label or duration, is written to the log.
package com.umeng;

import android.util.Log;

import java.util.Map;

public class UmengHelper {

    private static final String TAG = "UmengHelper";

    /**
     * Event ids reported from more than one place.
     */
    public interface UmengEventReportTag {
        String APP_LIST_DISPLAY = "AppListDisplay";
        String APP_DETAIL_DISPLAY = "AppDetailDisplay";
        String APP_DOWNLOAD = "AppDownload";
        String ADS_DISPLAY = "AdsDisplay";
        String ADS_OPEN = "AdsOpen";
    }

    public static void reportUmengStatistic(String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void reportUmengStatistic(String eventId, String label) {
        Log.d(TAG, "event " + eventId + " label=" + label);
    }

    public static void reportUmengStatistic(String eventId, String key, String value) {
        Log.d(TAG, "event " + eventId + " {" + key + "=" + value + "}");
    }

    public static void reportUmengStatistic(String eventId, Map<String, String> attributes) {
        Log.d(TAG, "event " + eventId + " " + attributes);
    }

    public static void reportUmengStatistic(String eventId, Map<String, String> attributes, int duration) {
        Log.d(TAG, "event " + eventId + " " + attributes + " duration=" + duration);
    }

    /**
     * Settings and "me" page actions.
     */
    public static void reportSettingStatistic(String action) {
        Log.d(TAG, "setting " + action);
    }
}
