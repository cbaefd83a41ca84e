/*
 * Builds a video news item by copying an existing NewsItem's fields through setters. It adds a
 * startTime field that begins at 0.
 */
package com.mirotra.android.mnews.models;

public class VideoNewsItem extends NewsItem {

    public int  startTime = 0;

    public VideoNewsItem(NewsItem newsItem) {
        // The implicit NewsItem() call runs first, so fields not copied, such as videoDuration,
        // start empty and isLive reports true. Type is read through getType, so a source with
        // richContent arrives as 51.
        setType(newsItem.getType());
        setTitle(newsItem.getTitle());
        setHeadImg(newsItem.getHeadImg());
        setBrief(newsItem.getBrief());
        setVideoUrl(newsItem.getVideoUrl());
        setCate(newsItem.getCate());
        setCateId(newsItem.getCateId());
        setChannelId(newsItem.getChannelId());
        // Unlike updateInfo, this copies the collect flag and the Model id, but not isLiked,
        // hasReminder, happenTime or the four totals.
        setCollect(newsItem.isCollect());
        setCommentNum(newsItem.getCommentNum());
        setContent(newsItem.getContent());
        setLabel(newsItem.getLabel());
        setLang(newsItem.getLang());
        setNewsId(newsItem.getNewsId());
        setPicOne(newsItem.getPicOne());
        setPicTwo(newsItem.getPicTwo());
        setPicThr(newsItem.getPicThr());
        setPublicTime(newsItem.getPublicTime());
        setSite(newsItem.getSite());
        setSiteName(newsItem.getSiteName());
        setSource(newsItem.getSource());
        setSpiderTime(newsItem.getSpiderTime());
        setTjPic(newsItem.getTjPic());
        setTj(newsItem.isTj());
        setUrl(newsItem.getUrl());
        setZtId(newsItem.getZtId());
        setZt(newsItem.isZt());
        setId(newsItem.getId());
    }
}
