/*
 * Holds one public version number, set at construction.
 */
package com.mirotra.android.mnews.ui.login;

public class DownloadEvent  {

    public int version;

    public DownloadEvent(int version){
        this.version = version;
    }
}
