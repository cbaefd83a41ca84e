/*
 * Server reply for a page of the user's comments: the items, whether another page follows, and
 * extra fields.
 */
package com.mirotra.android.mnews.v22.me.comment;

import com.mirotra.android.mnews.models.NewsCommentItem;
import com.mirotra.android.mnews.v22.base.BaseResponse;

import java.util.List;

public class MyCommentsResponse extends BaseResponse {
    public List<NewsCommentItem> data;
    public boolean hasNext;
    public long lastTime;
    public int count;
}
