package com.mirotra.android.utils.download;

/**
 * What to download: a display name, the URL, the expected MD5 ("" when unknown) and whether a
 * partial file may be continued.
 */
public class DownloadBaseInfo {
    public String name;
    public String downloadUrl;
    public String md5;
    public boolean isContinue;
}
