/*
 * Serializable holder for a few news fields, set one by one through setters or copied in bulk from
 * a NewsItem. Fields a constructor does not set keep Java defaults: 0, false or null.
 */
package com.mirotra.android.core.uibase.swipe;

import com.mirotra.android.mnews.models.NewsItem;

import java.io.Serializable;

public class SimpleNewsItem implements Serializable{
    private long newsId;
    private String videoUrl;
    private String url;
    private boolean isZt;
    private int type;
    private int ztId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getNewsId() {
        return newsId;
    }

    public void setNewsId(long newsId) {
        this.newsId = newsId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isZt() {
        return isZt;
    }

    public void setZt(boolean zt) {
        isZt = zt;
    }

    public int getZtId() {
        return ztId;
    }

    public void setZtId(int ztId) {
        this.ztId = ztId;
    }

    public SimpleNewsItem(long newsId) {
        this.newsId = newsId;
    }

    /**
     * Only the two URLs are set here, so newsId stays 0 and type and ztId stay 0.
     */
    public SimpleNewsItem(String videoUrl, String url) {
        this.videoUrl = videoUrl;
        this.url = url;
    }

    /**
     * Copies six fields from the given NewsItem at construction time, so later changes to that
     * NewsItem are not seen here; a null argument throws NullPointerException.
     */
    public SimpleNewsItem(NewsItem newsItem) {
        this.newsId = newsItem.getNewsId();
        this.url = newsItem.getUrl();
        this.isZt = newsItem.isZt();
        this.type = newsItem.getType();
        this.videoUrl = newsItem.getVideoUrl();
        this.ztId = newsItem.getZtId();
    }
}
