/*
 * A collection entry, stored in the CollectionNews table and shown in collection lists. Two
 * entries count as the same when they share a newsId, and they sort with the newest createTime
 * first. The constructor that takes a NewsItem always uses its collect time, while from picks the
 * collect time or the read time according to collectionType.
 */
package com.mirotra.android.mnews.v22.me.collection;

import android.util.Log;

import com.mirotra.android.core.db.orm.annotation.Column;
import com.mirotra.android.core.db.orm.annotation.Table;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.v22.news.entity.INewsItem;

@Table("CollectionNews")
public class CollectionNewsItem implements INewsItem, Comparable<CollectionNewsItem> {
    /**
     * Values for collectionType: favourite and reading history.
     */
    public static final int COLLECTION_TYPE_FAVOURITE = 1;
    public static final int COLLECTION_TYPE_HISTORY = 2;
    @Column("newsId")
    public long newsId;
    @Column("type")
    public int type;
    @Column("title")
    public String title;
    @Column("cId")
    public String id;
    @Column("createTime")
    public long createTime;
    @Column("userId")
    public int userId;
    @Column("collectionType")
    public int collectionType;

    public CollectionNewsItem() {

    }

    /**
     * Leaves collectionType, userId and id unset, and takes createTime from the collect time.
     */
    public CollectionNewsItem(NewsItem newsItem) {
        newsId = newsItem.getNewsId();
        type = newsItem.getType();
        title = newsItem.getTitle();
        createTime = newsItem.getCollectTime();
        Log.d("Collection", newsItem.getTitle() + ", " + newsItem.getType());
    }

    @Override
    public long getNewsId() {
        return newsId;
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * Every entry reports channel 1.
     */
    @Override
    public int getChannelId() {
        return 1;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSourceText() {
        return "";
    }

    @Override
    public String getHeadImg() {
        return "";
    }

    /**
     * Truncates the long newsId to an int. Equal newsIds still give equal hashes, which matches
     * equals.
     */
    @Override
    public int hashCode() {
        return (int) newsId;
    }

    @Override
    public boolean equals(Object o) {
        return (o != null && o instanceof CollectionNewsItem && newsId == ((CollectionNewsItem) o).newsId);
    }

    /**
     * With a createTime of 200 against one of 100 this returns -1, so the newer item sorts first.
     */
    @Override
    public int compareTo(CollectionNewsItem another) {
        // newest first
        return another.createTime < createTime ? -1 : (another.createTime == createTime ? 0 : 1);
    }

    public static CollectionNewsItem from(NewsItem newsItem, int collectionType) {
        CollectionNewsItem collectionItem = new CollectionNewsItem();
        collectionItem.newsId = newsItem.getNewsId();
        collectionItem.title = newsItem.getTitle();
        collectionItem.type = newsItem.getType();
        collectionItem.collectionType = collectionType;
        // Any collectionType other than favourite takes its time from the read time.
        if (collectionType == COLLECTION_TYPE_FAVOURITE) {
            collectionItem.createTime = newsItem.getCollectTime();
        } else {
            collectionItem.createTime = newsItem.getReadTime();
        }
        return collectionItem;
    }
}
