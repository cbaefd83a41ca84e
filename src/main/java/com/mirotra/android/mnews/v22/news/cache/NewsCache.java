/*
 * Keeps, per channel, the ordered ids of the news items last listed, so a detail screen can step
 * to the neighbouring article. set replaces a channel's id list. getPrevious and getNext scan that
 * list for a given id, load the neighbour through NewsEntityDAO and tag it with the channel id.
 * All state sits in one lazily created shared instance; destroy clears it and drops the instance,
 * so the next getInstance starts empty.
 */
package com.mirotra.android.mnews.v22.news.cache;

import android.util.Log;

import com.mirotra.android.mnews.dao.NewsEntityDAO;
import com.mirotra.android.mnews.models.NewsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsCache {
    private static final String TAG = "NewsCache";

    /**
     * (channelId,(newsId list))
     */
    private Map<Integer, List<Long>> map;
    private static NewsCache instance;

    private NewsCache() {
        map = new HashMap<>();
    }

    public static NewsCache getInstance() {
        if (instance == null) {
            instance = new NewsCache();
        }
        return instance;
    }

    /**
     * Ids equal to 0 are left out, so the lookups can never match or return them. The channel's
     * earlier list is overwritten, not merged.
     */
    public void set(int channelId, List<NewsItem> list) {
        Log.d(TAG, "set: " + channelId + ", " + list.size());
        List<Long> newsList = new ArrayList<Long>();
        for (NewsItem item : list) {
            if (item.getNewsId() != 0) {
                newsList.add(item.getNewsId());
            }
        }
        map.put(channelId, newsList);
    }

    public NewsItem getPrevious(int channelId, long newsId) {
        Log.d(TAG, "get previoous: " + channelId + ", " + newsId);
        List<Long> l = map.get(channelId);
        if (l != null) {
            // Stays -1 when newsId is the first entry, so the lookup is then made with -1.
            long pre = -1;
            for (Long id : l) {
                if (id == newsId) {
                    NewsItem ret = NewsEntityDAO.getNewsEntitybyNewsId(pre);
                    if (ret != null) {
                        ret.setChannelId(channelId);
                    }
                    return ret;
                } else {
                    pre = id;
                }
            }
        }
        return null;
    }

    public NewsItem getNext(int channelId, long newsId) {
        Log.d(TAG, "get next: " + channelId + ", " + newsId);
        boolean hit = false;
        List<Long> l = map.get(channelId);
        if (l != null) {
            // When the matched id is the last entry, the loop ends with hit set and null is
            // returned. With duplicate ids the first match wins.
            for (Long id : l) {
                if (hit) {
                    NewsItem ret = NewsEntityDAO.getNewsEntitybyNewsId(id);
                    if (ret != null) {
                        ret.setChannelId(channelId);
                    }
                    return ret;
                }

                if (id == newsId) {
                    hit = true;
                }
            }
        }
        return null;
    }

    public void destroy() {
        map.clear();
        instance = null;
    }

    public static class Constant {
        public static int CHANNEL_VIDEO = -1;
    }
}
