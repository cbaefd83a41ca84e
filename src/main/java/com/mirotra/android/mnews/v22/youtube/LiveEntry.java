/*
 * Extends a YouTube entry with media URLs and a live date. toNewsItem builds on the parent's
 * conversion, sets type 6, uses the first media URL as the picture and stores the live date as the
 * happen time. toNewsDetail reuses that item for a detail object.
 */
package com.mirotra.android.mnews.v22.youtube;

import android.util.Log;

import com.mirotra.android.mnews.models.NewsDetailBean;
import com.mirotra.android.mnews.models.NewsItem;

import java.util.ArrayList;
import java.util.List;

public class LiveEntry extends YoutubeEntry {

	private String[] mediaURLs;
	private long liveDate;

	public String[] getMediaURLs() {
		return mediaURLs;
	}

	public void setMediaURLs(String[] mediaURLs) {
		this.mediaURLs = mediaURLs;
	}
	
	public long getLiveDate() {
		return liveDate;
	}

	public void setLiveDate(long liveDate) {
		this.liveDate = liveDate;
	}

	@Override
	public NewsItem toNewsItem() {
		NewsItem ns = super.toNewsItem();
		// live video item type
		ns.setType(6);
		// The picture is set only when at least one media URL exists; otherwise the parent's value
		// stays.
		if(mediaURLs != null && mediaURLs.length > 0)
			ns.setPicOne(mediaURLs[0]);
		ns.setHappenTime(getLiveDate());
		return ns;
	}

	public NewsDetailBean.NewsDetailInfo toNewsDetail(){
		NewsItem ns = toNewsItem();
		NewsDetailBean.NewsDetailInfo info = new NewsDetailBean.NewsDetailInfo(ns);
		Log.d("shareSth", "toNewsDetail: " + ns.getUrl());
		// The share URL is the converted item's own URL.
		info.setShareUrl(ns.getUrl());
		List<NewsDetailBean.NewsDetailInfo.NewsDetailImgBean> imgList = new ArrayList<>();
		// Every media URL becomes one image bean, and null or empty URLs give an empty, non-null
		// list.
		if (mediaURLs != null && mediaURLs.length > 0) {
			for (String u : mediaURLs) {
				imgList.add(new NewsDetailBean.NewsDetailInfo.NewsDetailImgBean(u));
			}
		}
		info.setImgList(imgList);
		return info;
	}
}
