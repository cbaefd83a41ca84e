/*
 * Keeps up to ten app-wall ads in the shared AdsCache. preLoadAll starts ten separate loads, and
 * each stores its result at its own slot index when it arrives. getAds later reads slots 0 to 9
 * back and skips empty ones. destroy clears the AdsCache and drops the singleton, so a load that
 * finishes afterwards is not stored unless getInstance has been called again.
 */
package com.mirotra.android.mnews.v22.appwall;

import android.content.Context;

import com.ads.ThirdPartyAdsAgent;
import com.mirotra.android.mnews.ui.ads.AbsAdsAgent;
import com.mirotra.android.mnews.ui.ads.AdsManager;
import com.mirotra.android.mnews.ui.news.adapter.AdsCache;

import java.util.ArrayList;
import java.util.List;

public class AppWallCacheLoader {

    /**
     * Passed as the channel on every putAd and getAd, so the loads and getAds address the same
     * slots.
     */
    private static final int CHANNEL = -1110;

    private static AppWallCacheLoader mInstance;
    private static final int MAX = 10;

    private AppWallCacheLoader() {
    }

    public static AppWallCacheLoader getInstance() {
        if (mInstance == null) {
            mInstance = new AppWallCacheLoader();
        }
        return mInstance;
    }

    public void preLoadAll(Context context) {
        for (int i = 0; i < MAX; i++) {
            // Each listener captures its own index, so every load writes to a fixed slot. Slots
            // fill in the order the loads finish, not in index order.
            final int position = i;
            ThirdPartyAdsAgent adsAgent = new ThirdPartyAdsAgent(context, AdsManager.AD_TYPE_APP_WALL);
            adsAgent.setAdListener(new AbsAdsAgent.AdListener() {
                @Override
                public void onError(AbsAdsAgent ad, String errorMsg) {

                }

                @Override
                public void onAdLoaded(AbsAdsAgent ad) {
                    if (mInstance != null) {
                        AdsCache.getInstance().putAd(CHANNEL, position, ad);
                    }
                }

                @Override
                public void onAdClicked(AbsAdsAgent ad) {

                }
            });
            adsAgent.loadAd();
        }
    }

    public List<AbsAdsAgent> getAds() {
        // The result follows slot order and can be shorter than MAX. For example, if only slots 2
        // and 7 loaded, the list holds those two ads in that order.
        List<AbsAdsAgent> ret = new ArrayList<>();
        for (int i = 0; i < MAX; i++) {
            AbsAdsAgent ad = AdsCache.getInstance().getAd(CHANNEL, i);
            if (ad != null) {
                ret.add(ad);
            }
        }
        return ret;
    }

    public void destroy() {
        // destroy is called on the AdsCache as a whole, with no channel passed.
        AdsCache.getInstance().destroy();
        if (mInstance != null) {
            mInstance = null;
        }
    }
}
