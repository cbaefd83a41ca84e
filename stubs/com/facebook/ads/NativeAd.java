// Stand-in for Facebook Audience Network's NativeAd (audience-network-sdk is not usable here).
// Nothing is fetched: a load answers on the main looper with a placeholder ad whose title and
// subtitle come from the placement id and which has no images. A registered view reports its clicks
// to the listener as ad clicks.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class NativeAd implements Ad {

    private final String mPlacementId;
    private AdListener mAdListener;
    private View mView;

    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mAdListener.onAdLoaded(NativeAd.this);
            }
        });
    }

    public String getAdTitle() {
        return "Ad " + mPlacementId;
    }

    public String getAdSubtitle() {
        return "Placement " + mPlacementId;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public void registerViewForInteraction(View view) {
        mView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdListener.onAdClicked(NativeAd.this);
            }
        });
    }

    /**
     * Callers unregister before every register, so there may be no view yet.
     */
    public void unregisterView() {
        if (mView != null) {
            mView.setOnClickListener(null);
            mView = null;
        }
    }

    public static class Image {

        private String mUrl;

        public String getUrl() {
            return mUrl;
        }
    }
}
