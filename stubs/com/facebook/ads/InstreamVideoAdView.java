// Stand-in for Facebook Audience Network's InstreamVideoAdView (audience-network-sdk is not usable
// here): a view of the given size labelled with the placement id; nothing is fetched, a load
// answers on the main looper with this view as the placeholder ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class InstreamVideoAdView extends View implements Ad {

    private InstreamVideoAdListener mAdListener;

    public InstreamVideoAdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(adSize.width, adSize.height));
        setContentDescription("Ad " + placementId);
    }

    public void setAdListener(InstreamVideoAdListener listener) {
        mAdListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mAdListener.onAdLoaded(InstreamVideoAdView.this);
            }
        });
    }
}
