/*
 * Chooses a concrete ad-network agent once, at construction, and forwards each AbsAdsAgent call to
 * it. App-wall ads always go to MobvistaAdsAgent. Other types use MobvistaAdsAgent when the
 * ad-agent setting is 1 and BaiduAdsAgent otherwise.
 */
package com.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.ui.ads.AbsAdsAgent;
import com.mirotra.android.mnews.ui.ads.AdsManager;

public class ThirdPartyAdsAgent implements AbsAdsAgent {

    private static final String TAG = "ThirdPartyAd";

    /**
     * Every constructor branch assigns this, so it is set for the agent's whole life.
     */
    private AbsAdsAgent trueAgent;

    public ThirdPartyAdsAgent(Context mContext, int adType) {

        // The setting is read only here, so changing it later does not reroute existing agents.
        int agentType = SettingManager.getInstance().getAdAgent();

        Log.d(TAG, "adType: " + adType);
        Log.d(TAG, "agentType: " + agentType);
        // Checked before the setting so that no agentType value can send app-wall ads to
        // BaiduAdsAgent.
        if(adType == AdsManager.AD_TYPE_APP_WALL) {
            trueAgent = new MobvistaAdsAgent(mContext, adType);
        } else if(agentType == 1) {
            trueAgent = new MobvistaAdsAgent(mContext, adType);
        } else {
            // Any agentType other than 1, including unknown values, falls back to this agent.
            trueAgent = new BaiduAdsAgent(mContext, adType);
        }
    }

    @Override
    public void setAdListener(AdListener listener) {
        if(trueAgent != null) {
            // The listener is handed straight through, so callbacks deliver the inner network's
            // agents rather than this wrapper.
            trueAgent.setAdListener(listener);
        }
    }

    @Override
    public void registerViewForInteraction(View contentView) {
        if(trueAgent != null) {
            trueAgent.registerViewForInteraction(contentView);
        }
    }

    @Override
    public void unregisterView() {
        if(trueAgent != null) {
            trueAgent.unregisterView();
        }
    }

    @Override
    public void onAdDisplayed(int position) {
        if(trueAgent != null) {
            trueAgent.onAdDisplayed(position);
        }
    }

    @Override
    public String getAdTitle() {
        // Returns "" only when there is no inner agent.
        return trueAgent != null ? trueAgent.getAdTitle() : "";
    }

    @Override
    public String getAdBannerUrl() {
        return trueAgent.getAdBannerUrl();
    }

    @Override
    public String getAdImageUrl() {
        return trueAgent != null ? trueAgent.getAdImageUrl() : "";
    }

    @Override
    public String getAppIconUrl() {
        return trueAgent != null ? trueAgent.getAppIconUrl() : "";
    }

    @Override
    public void loadAd() {
        if(trueAgent != null) {
            trueAgent.loadAd();
        }
    }

    @Override
    public String getAdSubtitle() {
        return trueAgent != null ? trueAgent.getAdSubtitle() : "";
    }
}
