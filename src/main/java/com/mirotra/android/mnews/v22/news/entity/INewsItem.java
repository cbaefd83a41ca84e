package com.mirotra.android.mnews.v22.news.entity;

/**
 * Read-only accessors for an article's id, display fields, type and channel.
 */
public interface INewsItem {
    /**
     * @return 文章Id
     */
    long getNewsId();

    /**
     * @return 文章标题
     */
    String getTitle();

    /**
     * @return 文章来源
     */
    String getSourceText();

    /**
     * @return 文章配图地址
     */
    String getHeadImg();

    /**
     * @return 文章类型
     */
    int getType();

    /**
     * @return 频道Id
     */
    int getChannelId();

}
