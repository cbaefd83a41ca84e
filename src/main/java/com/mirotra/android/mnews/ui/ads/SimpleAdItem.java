package com.mirotra.android.mnews.ui.ads;

/**
 * Image URL, title and text of one ad as shown in the ad lists.
 */
public class SimpleAdItem {

    public String url;
    public String title;
    public String content;

    public SimpleAdItem(String url, String title, String content) {
        this.url = url;
        this.title = title;
        this.content = content;
    }
}
