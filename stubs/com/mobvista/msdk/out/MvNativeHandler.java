// Stand-in for the Mobvista SDK's MvNativeHandler (not served by any registry here). Nothing is
// fetched: a load answers on the main looper with as many placeholder Campaigns as the "ad_num"
// property asks (one without it), numbered, for the handler's unit id. A registered view reports
// its clicks to the listener as clicks on its campaign.
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MvNativeHandler {

    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int template);

        void onAdLoadError(String message);

        void onAdClick(Campaign campaign);

        void onAdFramesLoaded(List<Frame> frames);
    }

    public interface NativeTrackingListener {
        void onStartRedirection(Campaign campaign, String url);

        void onRedirectionFailed(Campaign campaign, String url);

        void onFinishRedirection(Campaign campaign, String url);

        void onDownloadStart(Campaign campaign);

        void onDownloadFinish(Campaign campaign);

        void onDownloadProgress(int progress);

        boolean onInterceptDefaultLoadingDialog();

        void onShowLoading(Campaign campaign);

        void onDismissLoading(Campaign campaign);
    }

    private final Map<String, Object> mProperties;
    private NativeAdListener mListener;

    public MvNativeHandler(Map<String, Object> properties, Context context) {
        mProperties = properties;
    }

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setAdListener(NativeAdListener listener) {
        mListener = listener;
    }

    /**
     * A click here opens nothing and downloads nothing, so there is nothing to track.
     */
    public void setTrackingListener(NativeTrackingListener listener) {
    }

    public void load() {
        final List<Campaign> campaigns = new ArrayList<Campaign>();
        Object adNum = mProperties.get("ad_num");
        for (int n = 1; n <= (adNum == null ? 1 : (Integer) adNum); n++) {
            campaigns.add(new Campaign((String) mProperties.get("unit_id"), n));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Template 0: placeholder ads come in no layout template.
                mListener.onAdLoaded(campaigns, 0);
            }
        });
    }

    public void registerView(View view, final Campaign campaign) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClick(campaign);
            }
        });
    }

    /**
     * The view is null when the caller never registered one.
     */
    public void unregisterView(View view, Campaign campaign) {
        if (view != null) {
            view.setOnClickListener(null);
        }
    }
}
