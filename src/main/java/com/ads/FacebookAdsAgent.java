package com.ads;

import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.mirotra.android.mnews.ui.ads.AbsAdsAgent;
import com.mirotra.android.mnews.ui.ads.AdsManager;

/**
 * Adapts a Facebook NativeAd to AbsAdsAgent.
 */
public class FacebookAdsAgent implements AbsAdsAgent {

    private NativeAd mNativeAd;

    /**
     * Create a native ad request for the placement configured for the given ad type.
     *
     * @param adType type of this ad.
     */
    public FacebookAdsAgent(Context context, int adType) {
        // The placement ID comes from AdsManager.getReplacementId for this ad type; the private
        // constructor builds the NativeAd from it.
        this(context, AdsManager.getReplacementId(context, adType));
    }


    /**
     * Wrap an existing native ad.
     *
     * @param nativeAd native ad
     */
    public FacebookAdsAgent(NativeAd nativeAd) {
        this.mNativeAd = nativeAd;
    }

    /**
     * Create a native ad request with a specific placement ID.
     *
     * @param PlacementId placement ID for app network.
     */
    private FacebookAdsAgent(Context context, String PlacementId) {
        mNativeAd = new NativeAd(context, PlacementId);
    }

    public NativeAd getAd() {
        return mNativeAd;
    }

    public void setAdListener(final AdListener listener) {
        // Each callback casts the reported Ad to NativeAd and wraps it in a new agent, so the
        // listener receives a new wrapper rather than this instance.
        mNativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                listener.onError(new FacebookAdsAgent((NativeAd) ad), adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                listener.onAdLoaded(new FacebookAdsAgent((NativeAd) ad));
            }

            @Override
            public void onAdClicked(Ad ad) {
                listener.onAdClicked(new FacebookAdsAgent((NativeAd) ad));
            }
        });
    }

    /**
     * Registers a View for user interaction with this ad.
     *
     * @param contentView A view that is an interactive element.
     */
    public void registerViewForInteraction(View contentView) {
        mNativeAd.registerViewForInteraction(contentView);
    }

    /**
     * Unregisters the registered views from this ad.
     */
    public void unregisterView() {
        mNativeAd.unregisterView();
    }

    @Override
    public void onAdDisplayed(int position) {

    }

    public String getAdTitle() {
        return mNativeAd.getAdTitle();
    }

    public String getAdBannerUrl() {
        // Banner and image both use the cover image; unlike the Baidu agent there is no icon
        // fallback.
        return getAdImageUrl();
    }

    public String getAdImageUrl() {
        // A missing cover image or icon yields an empty string instead of dereferencing null.
        NativeAd.Image img = mNativeAd.getAdCoverImage();
        return img == null ? "" : img.getUrl();
    }

    public String getAppIconUrl() {
        NativeAd.Image icon = mNativeAd.getAdIcon();
        return icon == null ? "" : icon.getUrl();
    }

    public void loadAd() {
        mNativeAd.loadAd();
    }

    @Override
    public String getAdSubtitle() {
        return mNativeAd.getAdSubtitle();
    }
}
