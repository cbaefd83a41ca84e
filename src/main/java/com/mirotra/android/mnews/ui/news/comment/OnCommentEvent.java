/*
 * Holds one public news id, set through the constructor.
 */
package com.mirotra.android.mnews.ui.news.comment;

public class OnCommentEvent {

    public long newsId;

    public OnCommentEvent(long newsId) {
        this.newsId = newsId;
    }
}
