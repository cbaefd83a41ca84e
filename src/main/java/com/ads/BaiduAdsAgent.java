/*
 * Adapts a DuNativeAd to the AbsAdsAgent interface so callers can load, show and track a native ad
 * without using the SDK type directly. One constructor creates a new ad from the id AdsManager
 * gives for the ad type. The other wraps an ad the SDK hands back in its callbacks.
 */
package com.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.mirotra.android.mnews.ui.ads.AbsAdsAgent;
import com.mirotra.android.mnews.ui.ads.AdsManager;
import com.mirotra.android.utils.StringUtils;

public class BaiduAdsAgent implements AbsAdsAgent {

    /**
     * Every accessor and action delegates to this ad, so it must be non-null.
     */
    private DuNativeAd mNativeAd;

    public BaiduAdsAgent(Context context, int adType) {
        mNativeAd = new DuNativeAd(context, AdsManager.getDuadId(context, adType));
    }

    public BaiduAdsAgent(DuNativeAd nativeAd) {
        this.mNativeAd = nativeAd;
    }

    public DuNativeAd getAd() {
        return mNativeAd;
    }


    @Override
    public void setAdListener(final AdListener listener) {
        // Each callback wraps the SDK's ad in a new agent, so the listener receives a separate
        // BaiduAdsAgent rather than this one.
        mNativeAd.setMobulaAdListener(new DuAdListener() {
            @Override
            public void onError(DuNativeAd duNativeAd, AdError adError) {
                // Only the SDK error's message text is passed on.
                listener.onError(new BaiduAdsAgent(duNativeAd), adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(DuNativeAd duNativeAd) {
                String source = duNativeAd.getSource();
                int channel = duNativeAd.getAdChannelType();
                Log.d("ThirdPartyAds", "onAdLoaded: " + source + ", " + channel);
                Log.d("ThirdPartyAds", "onAdLoaded: " + duNativeAd.getImageUrl());
                listener.onAdLoaded(new BaiduAdsAgent(duNativeAd));

            }

            @Override
            public void onClick(DuNativeAd duNativeAd) {
                listener.onAdClicked(new BaiduAdsAgent(duNativeAd));
            }
        });
    }

    @Override
    public void registerViewForInteraction(View contentView) {
        mNativeAd.registerViewForInteraction(contentView);
    }

    @Override
    public void unregisterView() {
        mNativeAd.unregisterView();
    }

    /**
     * Display position is ignored for this network.
     */
    @Override
    public void onAdDisplayed(int position) {

    }

    @Override
    public String getAdTitle() {
        return mNativeAd.getTitle();
    }

    @Override
    public String getAdBannerUrl() {
        return mNativeAd.getImageUrl();
    }

    @Override
    public String getAdImageUrl() {
        // If the main image URL is empty, the icon URL is used instead, so an ad with only an icon
        // still has a picture.
        String url = mNativeAd.getImageUrl();
        if(StringUtils.isEmpty(url)) {
            url = mNativeAd.getIconUrl();
        }
        return url;
    }

    @Override
    public String getAppIconUrl() {
        return mNativeAd.getIconUrl();
    }

    @Override
    public void loadAd() {
        mNativeAd.load();
    }

    @Override
    public String getAdSubtitle() {
        return mNativeAd.getShortDesc();
    }
}
