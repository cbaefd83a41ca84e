/*
 * Declares hot and regular comment lists, with no accessors beyond those of JsonBaseModel.
 */
package com.mirotra.android.mnews.models;

import java.util.List;

public class NewsCommentListBean extends JsonBaseModel{

    private List<NewsCommentItem> hotCommentList;

    private List<NewsCommentItem> commentList;

}
