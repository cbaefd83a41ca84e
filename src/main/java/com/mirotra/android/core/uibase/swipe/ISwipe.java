/*
 * Supplies the scrollable view and current news item that swipe handling needs.
 */
package com.mirotra.android.core.uibase.swipe;

import android.view.View;

import com.mirotra.android.mnews.v22.news.entity.INewsItem;

public interface ISwipe {
    View getScroller();

    INewsItem getNewsItem();
}
