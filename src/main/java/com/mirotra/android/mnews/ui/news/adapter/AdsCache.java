/*
 * Keeps one lazily created, process-wide map from a channel and index pair to an ad agent. putAd
 * drops one entry before adding when the map already holds more than MAX_CACHE, and destroy
 * empties the map and discards the instance, so the next getInstance call builds a new one.
 */
package com.mirotra.android.mnews.ui.news.adapter;

import android.util.Log;

import com.mirotra.android.mnews.ui.ads.AbsAdsAgent;

import java.util.HashMap;
import java.util.Iterator;

public class AdsCache {
    private static final String TAG = "AdsCache";
    private static final int MAX_CACHE = 15;
    private static AdsCache cache;
    private HashMap<String, AbsAdsAgent> ads = new HashMap<>();

    private AdsCache() {
    }

    public static AdsCache getInstance() {
        if (cache == null) {
            cache = new AdsCache();
        }
        return cache;
    }

    public AbsAdsAgent getAd(int channelId, int index) {
        Log.d(TAG, "getAd: " + index);
        // The key joins the two numbers with a separator, e.g. channel 3, index 12 gives "3_12".
        AbsAdsAgent absAdsAgent = ads.get("" + channelId + "_" + index);
        Log.d(TAG, "getAd: get");
        return absAdsAgent;
    }

    public void putAd(int channelId, int index, AbsAdsAgent agent) {
        // Eviction starts only above 15, so the map can reach 16 entries. The key removed is the
        // first in HashMap iteration order, not the oldest.
        if (ads.size() > MAX_CACHE) {
            Iterator<String> iterator = ads.keySet().iterator();
            String first = iterator.next();
            ads.remove(first);
        }
        ads.put("" + channelId + "_" + index, agent);
    }

    public void destroy() {
        ads.clear();
        cache = null;
    }
}
