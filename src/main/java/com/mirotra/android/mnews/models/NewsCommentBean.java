/*
 * Holds one page of comments from a response, split into hot and regular lists, plus a next-page
 * flag and an interval in seconds.
 */
package com.mirotra.android.mnews.models;

import java.util.ArrayList;
import java.util.List;

public class NewsCommentBean extends JsonBaseModel{

    private List<NewsCommentItem> hotData;

    private List<NewsCommentItem> data;

    private boolean hasNext;

    private int intervalSecond;

    public NewsCommentBean() {
    }

    public List<NewsCommentItem> getHotData() {
        // Creates and keeps an empty list on first call, so callers never receive null and
        // additions to the returned list stay in the bean; getData does the same.
        if (hotData == null) {
            hotData = new ArrayList<>();
        }
        return hotData;
    }

    public void setHotData(List<NewsCommentItem> hotData) {
        this.hotData = hotData;
    }

    public List<NewsCommentItem> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(List<NewsCommentItem> data) {
        this.data = data;
    }

    public boolean hasNext() {
        return hasNext;
    }

    public int getIntervalSecond() {
        return intervalSecond;
    }

    public void setIntervalSecond(int intervalSecond) {
        this.intervalSecond = intervalSecond;
    }

}
