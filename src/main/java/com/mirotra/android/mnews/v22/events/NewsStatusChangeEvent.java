/*
 * Carries one NewsItem, set by the constructor and held in a public field.
 */
package com.mirotra.android.mnews.v22.events;

import com.mirotra.android.mnews.models.NewsItem;

public class NewsStatusChangeEvent {
    public NewsItem newsItem;

    public NewsStatusChangeEvent(NewsItem newsItem) {
        this.newsItem = newsItem;
    }
}
