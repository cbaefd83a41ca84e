package com.mirotra.android.mnews.v22.events;

import com.mirotra.android.mnews.models.NewsItem;

/**
 * Post it when collection item status changed.
 */
public class OnCollectChangeEvent {
    /**
     * The item whose collection status changed, stored as passed, null included.
     */
    public NewsItem newsItem;
    public OnCollectChangeEvent(NewsItem newsItem){
        this.newsItem = newsItem;
    }
}
