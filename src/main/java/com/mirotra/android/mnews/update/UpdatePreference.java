/*
 * Stores update state in the private "apk" preferences: a downloaded version and file, the Play
 * Store version found by the splash check, and a download-in-progress flag with its start time.
 * The flag and the time together decide whether a download should start.
 */
package com.mirotra.android.mnews.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class UpdatePreference {

    private static final String TAG = "UpdatePreference";
    private SharedPreferences preferences;

    public UpdatePreference(Context context) {
        preferences = context.getSharedPreferences("apk", Context.MODE_PRIVATE);
    }

    /**
     * Every write uses apply(), which saves in the background and returns at once.
     */
    public void saveNewVersion(int version) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("version", version);
        editor.apply();
    }

    public void saveFile(String file) {
        Log.d(TAG, "saveFile: " + file);
        preferences.edit().putString("file", file).apply();
    }

    /**
     * A download is allowed when none is marked as running, or when the mark is over an hour old.
     */
    public boolean needDownload() {
        boolean isDownloading = preferences.getBoolean("isDownloading", false);
        return !isDownloading || needForceDownload();
    }

    /**
     * 1000 * 60 * 60 is 3,600,000 ms; with no time stored the default 0 makes this true.
     */
    public boolean needForceDownload() {
        long lastDownload = preferences.getLong("lastDownload", 0);
        return System.currentTimeMillis() - lastDownload > 1000 * 60 * 60;
    }

    private void setLastDownloadTime() {
        preferences.edit().putLong("lastDownload", System.currentTimeMillis()).apply();
    }

    /**
     * Starting a download also stamps the time, which lets needForceDownload overrule a flag left
     * set.
     */
    public void isDownloading(boolean isDownloading) {
        preferences.edit().putBoolean("isDownloading", isDownloading).apply();
        // if download is triggered. we set the last download time
        if (isDownloading) {
            setLastDownloadTime();
        }
    }

    /**
     * Returns -1 when no version was saved.
     */
    public int getVersionInLocal() {
        return preferences.getInt("version", -1);
    }

    public String getFileInLocal() {
        String file = preferences.getString("file", "");
        Log.d(TAG, "getFileInLocal: " + file);
        return file;
    }

    /**
     * Holds the value SplashVersionChecker derives from the store version, or -1 if none was
     * saved.
     */
    public int getGooglePlayVersion() {
        return preferences.getInt("version_server", -1);
    }

    public void saveGooglePlayVersion(int version) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("version_server", version);
        editor.apply();
    }
}
