package com.mirotra.android.mnews.v22.youtube;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.mirotra.android.mnews.R;

/**
 * What a YouTube player does when it cannot start: logs the reason and tells the user the video
 * cannot be played.
 */
public class DefaultFailureHandler {

    private static final String TAG = "DefaultFailureHandler";

    public static void onFailed(Activity activity, YouTubeInitializationResult result) {
        Log.w(TAG, "YouTube player initialization failed: " + result);
        Toast.makeText(activity, R.string.video_error, Toast.LENGTH_SHORT).show();
    }
}
