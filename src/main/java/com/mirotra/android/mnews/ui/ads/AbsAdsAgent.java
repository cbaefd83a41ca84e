/*
 * Common contract for an ad source: loadAd reports its outcome to the registered AdListener,
 * getters expose the ad's text and image URLs, and views are bound for interaction.
 */
package com.mirotra.android.mnews.ui.ads;

import android.view.View;

public interface AbsAdsAgent {
    void setAdListener(AdListener listener);

    String getAdTitle();

    String getAdSubtitle();

    String getAdBannerUrl();

    String getAdImageUrl();

    String getAppIconUrl();

    void onAdDisplayed(int position);

    void loadAd();

    void registerViewForInteraction(View view);

    void unregisterView();

    public interface AdListener {
        void onAdLoaded(AbsAdsAgent ads);

        void onError(AbsAdsAgent ads, String message);

        void onAdClicked(AbsAdsAgent ads);
    }
}
