/*
 * Holds a news article's URL, body text, picture URLs and hot comments. The two list setters copy
 * entries into lists this object owns, so the getters hand out those same lists, which start
 * empty.
 */
package com.mirotra.android.mnews.models;

import java.util.ArrayList;
import java.util.List;

public class NewsDetail {

    private String url;
    private String newsContent = "";
    private List<String> picList = new ArrayList<>();
    private List<CommentEntity> hotComments = new ArrayList<>();

    public void setNewsURL(String url) {
        this.url = url;
    }

    public String getNewsURL() {
        return url;
    }

    public void setNewsContent(String value) {
        newsContent = value;
    }

    public String getNewsContent() {
        return newsContent;
    }

    public List<CommentEntity> getHotComments() {
        return hotComments;
    }

    public void setHotComments(List<CommentEntity> hotComments) {
        // Clearing first means a null or empty argument leaves the list empty instead of keeping
        // the old entries.
        this.hotComments.clear();
        if (hotComments != null && hotComments.size() > 0) {
            this.hotComments.addAll(hotComments);
        }
    }

    public List<String> getPicList() {
        return picList;
    }

    public void setPicList(List<String> picList) {
        this.picList.clear();
        if (picList != null && picList.size() > 0) {
            this.picList.addAll(picList);
        }
    }
}
