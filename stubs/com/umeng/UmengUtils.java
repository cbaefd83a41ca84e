// Stand-in for the app's page and session wrapper over Umeng analytics, push and feedback (the Umeng
// SDK is not served by any registry here): each call is written to the log, and feedback opens the
// stand-in feedback page (FeedbackActivity).
package com.umeng;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UmengUtils {

    private static final String TAG = "UmengUtils";

    public static void openActivityDurationTrack(boolean enabled) {
        Log.d(TAG, "activity duration track " + enabled);
    }

    public static void onPushStart(Context context) {
        Log.d(TAG, "push start " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end " + page);
    }

    public static void feedback(Context context) {
        Log.d(TAG, "feedback " + context.getClass().getSimpleName());
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }
}
