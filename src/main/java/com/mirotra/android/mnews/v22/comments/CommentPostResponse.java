/*
 * Holds the server's reply to a comment submission, adding the id of the created comment.
 */
package com.mirotra.android.mnews.v22.comments;

import com.mirotra.android.mnews.v22.base.BaseResponse;

public class CommentPostResponse extends BaseResponse {
    public long commentId;
}
