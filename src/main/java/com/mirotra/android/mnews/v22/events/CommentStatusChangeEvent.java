package com.mirotra.android.mnews.v22.events;

import com.mirotra.android.mnews.models.NewsCommentItem;

/**
 * Comment status changing fired event, such as like. {@link NewsCommentItem}
 */
public class CommentStatusChangeEvent {
    /**
     * The comment whose status changed, stored as passed, null included.
     */
    public NewsCommentItem item;

    public CommentStatusChangeEvent(NewsCommentItem item) {
        this.item = item;
    }
}
