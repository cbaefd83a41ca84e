/*
 * Describes a downloadable app package for the Downloadable interface, taking its file name from
 * versionCode and checking its URL against Google Play.
 */
package com.mirotra.android.mnews.models;

import download.Downloadable;

import java.io.Serializable;

public class AppDown implements Downloadable, Serializable {

    public String url;
    public String info_en;
    public String info_zh;
    public String info_id;
    public String info_ms;
    public String version;
    public int versionCode ;

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getFileName() {
        // For example, versionCode 57 yields the name 57.apk.
        return versionCode+".apk";
    }

    public boolean isFromGooglePlay() {
        // url must be non-null; only the http and https Play prefixes count as a match.
        return url.startsWith("https://play.google.com") || url.startsWith("http://play.google.com");
    }
}
