/*
 * Stores a play time per video URL in the private "video" preferences, under "t-" plus the URL;
 * unknown URLs read as 0.
 */
package com.mirotra.android.mnews.v22.video;

import android.content.Context;
import android.content.SharedPreferences;

public class VideoConfig {

    private SharedPreferences preferences;

    public VideoConfig(Context context) {
        preferences = context.getSharedPreferences("video", Context.MODE_PRIVATE);
    }

    public int getPlayTime(String url) {
        return preferences.getInt("t-" + url, 0);
    }

    public void setPlayTime(String url, int time) {
        preferences.edit().putInt("t-" + url, time).apply();
    }
}
