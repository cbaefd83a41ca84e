/*
 * Holds one video record stored through the Model base class and converts it into the NewsItem
 * used by the feed and the players. Apart from the getters and setters, toNewsItem is the only
 * logic. It copies the publisher, thumbnail, language, title, content, duration, URL and counters
 * across, and it fixes the item's type and channel.
 */
package com.mirotra.android.mnews.v22.youtube;

import android.util.Log;

import com.mirotra.android.core.db.orm.Model;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.v22.news.cache.NewsCache;

public class YoutubeEntry extends Model{

    /**
     * Kept on the record only; toNewsItem does not carry player, type, channel, status or
     * lastVerifiedDate over.
     */
    private String player;

    /**
     * Bare video id; toNewsItem moves it into the NewsItem video URL field.
     */
    private String youTubeId;

    private long lastVerifiedDate;

    private String type;

    private String url;

    private String publisher;

    /**
     * Set through the overriding setId and read through getVideoId, which supplies the id passed
     * to the NewsItem constructor.
     */
    private Long id;

    private String duration;

    private String title;

    private String language;

    private String channel;

    private String thumbnailURL;

    /**
     * toNewsItem uses this as the NewsItem publish time; publishedDate is not carried over.
     */
    private long createdDate;

    private String content;

    private long publishedDate;

    private int status;

    private int totalComment;
    private int totalFavourite;
    private int totalLike;
    private int totalRead;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getLastVerifiedDate() {
        return lastVerifiedDate;
    }

    public void setLastVerifiedDate(long lastVerifiedDate) {
        this.lastVerifiedDate = lastVerifiedDate;
    }

    public long getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(long publishedDate) {
        this.publishedDate = publishedDate;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public int getTotalComment() {
        return totalComment;
    }

    public void setTotalComment(int totalComment) {
        this.totalComment = totalComment;
    }

    public int getTotalFavourite() {
        return totalFavourite;
    }

    public void setTotalFavourite(int totalFavourite) {
        this.totalFavourite = totalFavourite;
    }

    public int getTotalLike() {
        return totalLike;
    }

    public void setTotalLike(int totalLike) {
        this.totalLike = totalLike;
    }

    public int getTotalRead() {
        return totalRead;
    }

    public void setTotalRead(int totalRead) {
        this.totalRead = totalRead;
    }

    public String getPlayer() {
        return player;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    public String getYouTubeId() {
        return youTubeId;
    }

    public void setYouTubeId(String youTubeId) {
        this.youTubeId = youTubeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public Long getVideoId() {
        return this.id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    /**
     * Omits content and the four counters.
     */
    @Override
    public String toString() {
        return "ClassPojo [player = " + player + ", status = " + status + ", lastVerifiedDate = " + lastVerifiedDate + ", youTubeId = " + youTubeId + ", type = " + type + ", url = " + url + ", publisher = " + publisher + ", id = " + id + ", duration = " + duration + ", title = " + title + ", language = " + language + ", publishedDate = " + publishedDate + ", channel = " + channel + ", createdDate = " + createdDate + ", thumbnailURL = " + thumbnailURL + "]";
    }

    /**
     * Builds a new NewsItem on every call, so changes to it never flow back into this entry.
     */
    public NewsItem toNewsItem() {
        NewsItem item = new NewsItem(getVideoId());
        item.setSiteName(getPublisher());
        item.setPublicTime(getCreatedDate());
        item.setHeadImg(getThumbnailURL());
        item.setLang(getLanguage());
        item.setTitle(getTitle());
        item.setContent(getContent());
        item.setVideoDuration(getDuration());
        // The list adapter and the player fragment pass this field straight to cueVideo, so it
        // holds the id rather than a page URL.
        item.setVideoUrl(getYouTubeId());
        item.setUrl(getUrl());
        Log.d("shareSth", "toNewsItem: " + getUrl());
        item.setTotalComment(getTotalComment());
        item.setTotalFavourite(getTotalFavourite());
        item.setTotalLike(getTotalLike());
        item.setTotalRead(getTotalRead());
        // Type and channel are fixed, so every converted entry lands in the video channel whatever
        // its own type and channel fields say.
        item.setType(5);
        item.setChannelId(NewsCache.Constant.CHANNEL_VIDEO);
        return item;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
