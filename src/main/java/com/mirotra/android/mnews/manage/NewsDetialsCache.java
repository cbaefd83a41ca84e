/*
 * Static cache of up to ten news detail pages keyed by page id and stored as JSON strings, so each
 * read builds a fresh object through Gson and a miss returns null.
 */
package com.mirotra.android.mnews.manage;

import android.support.v4.util.LruCache;

import com.google.gson.Gson;
import com.mirotra.android.mnews.models.NewsDetailBean;

public final class NewsDetialsCache {
    private static final int CACHE_CAPABILITY = 10;
    private static LruCache<Long, String> CACHE = new LruCache<>(CACHE_CAPABILITY);
    private static final Gson GSON = new Gson();

    public static void clear() {
        // Replaces the instance, dropping every entry.
        CACHE = new LruCache<>(CACHE_CAPABILITY);
    }

    public static NewsDetailBean.NewsDetailInfo getNewsDetailFromCache(final long pageId) {
        return GSON.fromJson(CACHE.get(pageId), NewsDetailBean.NewsDetailInfo.class);
    }

    public static void putNewsDetailToCache(final long pageId, final NewsDetailBean.NewsDetailInfo obj) {
        CACHE.put(pageId, GSON.toJson(obj));
    }

}
