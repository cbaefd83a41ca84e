// Stand-in for the DU Ad Platform's DuNativeAd (DU's SDK is not served by any registry here).
// Nothing is fetched: a load answers on the main looper with a placeholder ad whose title,
// description and image and icon urls (on the ad network's own host) come from the placement id. A
// registered view reports its clicks to the listener.
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class DuNativeAd {

    /** Source name and channel type of the placeholder ads made here. */
    private static final String SOURCE = "placeholder";
    private static final int CHANNEL_TYPE = 0;

    private final int mPid;
    private DuAdListener mListener;
    private View mView;

    public DuNativeAd(Context context, int pid) {
        mPid = pid;
    }

    public void setMobulaAdListener(DuAdListener listener) {
        mListener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdLoaded(DuNativeAd.this);
            }
        });
    }

    public String getTitle() {
        return "Ad " + mPid;
    }

    public String getShortDesc() {
        return "Placement " + mPid;
    }

    public String getImageUrl() {
        return "http://cdn.duapps.example/img/du-" + mPid + ".png";
    }

    public String getIconUrl() {
        return "http://cdn.duapps.example/img/du-" + mPid + "-icon.png";
    }

    public String getSource() {
        return SOURCE;
    }

    public int getAdChannelType() {
        return CHANNEL_TYPE;
    }

    public void registerViewForInteraction(View view) {
        mView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(DuNativeAd.this);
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
}
