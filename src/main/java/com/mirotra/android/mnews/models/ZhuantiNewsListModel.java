/*
 * Read-only holder for one subject; no method here sets its fields.
 */
package com.mirotra.android.mnews.models;

import com.tools.obfuscate.IObfuscateKeepAll;

import java.util.List;

/**
 * A subject (zhuanti): its header fields and its news.
 */
public class ZhuantiNewsListModel implements IObfuscateKeepAll {

    /**
     * Primitive long, so a missing id reads as 0, never null.
     */
    private long id;

    private String subject;

    private String desc;

    private String imgUrl;

    /**
     * May be null when no list was filled in, so check before iterating.
     */
    private List<NewsItem> newsList;

    public long getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public List<NewsItem> getNewsList() {
        return newsList;
    }
}
