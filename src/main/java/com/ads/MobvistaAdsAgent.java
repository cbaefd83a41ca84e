/*
 * Requests native ads through MvNativeHandler, picking the unit and placement strings from
 * resource tables by ad type and the news-language setting. The creating constructor first asks
 * the SDK to preload campaigns, then builds the handler with the same unit and ad count. Load and
 * click callbacks wrap the received campaigns, together with the shared handler, into new agents.
 * The accessors read the first campaign, which is cached on first use. getAll splits a
 * multi-campaign result into one agent per campaign, and equals/hashCode compare agents by title.
 */
package com.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.ads.AbsAdsAgent;
import com.mirotra.android.mnews.ui.ads.AdsManager;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobvistaAdsAgent implements AbsAdsAgent {
    private static final String TAG = "Mobvista";

    /**
     * Agents created by callbacks and getAll share this handler with the agent that loaded them.
     */
    private MvNativeHandler mNativeAd;
    /**
     * Filled only for agents built from callbacks or getAll. It is null on a freshly created
     * requesting agent and on error agents.
     */
    private List<Campaign> mCampaigns;
    /**
     * Caches the first campaign, so later changes to mCampaigns do not change what this agent
     * shows.
     */
    private Campaign mCampaign = null;

    // Indexed by ad type, then by news language.
    private static int[][] UNIT_ID = {
            new int[]{},
            new int[]{0, R.string.ad_unit_list_cn, R.string.ad_unit_list_en, R.string.ad_unit_list_my},
            new int[]{0, R.string.ad_unit_gif_cn, R.string.ad_unit_gif_en, R.string.ad_unit_gif_my},
            new int[]{0, R.string.ad_unit_news_cn, R.string.ad_unit_news_en, R.string.ad_unit_news_my},
            new int[]{0, R.string.ad_unit_loading_page, R.string.ad_unit_loading_page, R.string.ad_unit_loading_page},
            new int[]{0, R.string.ad_unit_wall, R.string.ad_unit_wall, R.string.ad_unit_wall}
    };
    /**
     * Same indexing as UNIT_ID; the chosen string is passed to preload as the facebook_placementid
     * entry.
     */
    private static int[][] FB_ID = {
            new int[]{},
            new int[]{0, R.string.ad_fb_list_cn, R.string.ad_fb_list_en, R.string.ad_fb_list_my},
            new int[]{0, R.string.ad_fb_gif_cn, R.string.ad_fb_gif_en, R.string.ad_fb_gif_my},
            new int[]{0, R.string.ad_fb_news_cn, R.string.ad_fb_news_en, R.string.ad_fb_news_my},
            new int[]{0, R.string.ad_fb_loading_page, R.string.ad_fb_loading_page, R.string.ad_fb_loading_page},
            new int[]{0, R.string.ad_fb_wall, R.string.ad_fb_wall, R.string.ad_fb_wall}
    };
    /**
     * Number of ads requested per ad type: index 5 asks for 10, indices 1 to 4 for one each.
     */
    private static final int[] AD_NUMS = new int[]{0, 1, 1, 1, 1, 10};

    public MobvistaAdsAgent(Context context, int adType) {
        // adType must be 1 to 5 and language 0 to 3, or these lookups fall outside the arrays.
        int language = SettingManager.getInstance().getNewsLanguage();
        String unitId = context.getResources().getString(UNIT_ID[adType][language]);

        String fbId = context.getResources().getString(FB_ID[adType][language]);

        // Preload runs before the handler is built, using the same unit id and ad count.
        preloadNative(adType, unitId, fbId);

        // Create Mobvista handler.
        int adNum = AD_NUMS[adType];
        // The SDK's default properties for the unit are kept, and only ad_num is overridden with
        // the per-type count.
        Map<String, Object> propertiesMap = MvNativeHandler.getNativeProperties(unitId);
        propertiesMap.put("ad_num", adNum);
        // Initialize Mobvista handler.
        mNativeAd = new MvNativeHandler(propertiesMap, context);

        // Every tracking callback is empty. The intercept hook returns false, so the SDK's own
        // loading dialog is left alone.
        mNativeAd.setTrackingListener(new MvNativeHandler.NativeTrackingListener() {
            @Override
            public void onStartRedirection(Campaign campaign, String s) {

            }

            @Override
            public void onRedirectionFailed(Campaign campaign, String s) {

            }

            @Override
            public void onFinishRedirection(Campaign campaign, String s) {

            }

            @Override
            public void onDownloadStart(Campaign campaign) {

            }

            @Override
            public void onDownloadFinish(Campaign campaign) {

            }

            @Override
            public void onDownloadProgress(int i) {

            }

            @Override
            public boolean onInterceptDefaultLoadingDialog() {
                return false;
            }

            @Override
            public void onShowLoading(Campaign campaign) {

            }

            @Override
            public void onDismissLoading(Campaign campaign) {

            }
        });
    }

    /**
     * Wrap already loaded campaigns with the handler that loaded them.
     *
     * @param nativeHandler native ad
     */
    public MobvistaAdsAgent(List<Campaign> campaigns, MvNativeHandler nativeHandler) {
        // campaigns may be null, as on the error path, in which case every accessor returns "".
        this.mCampaigns = campaigns;
        this.mNativeAd = nativeHandler;
    }


    private void preloadNative(int adType, String unitId, String fbId) {
        int adNum = AD_NUMS[adType];
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, Object> preloadMap = new HashMap<String, Object>();
        preloadMap.put("layout_type", 0);
        // Only the app-wall type adds the extra catetory entry to the preload request.
        if (adType == AdsManager.AD_TYPE_APP_WALL) {
            preloadMap.put("catetory", "2");
        }
        preloadMap.put("facebook_placementid", fbId);
        preloadMap.put("unit_id", unitId);
        // Images are not fetched during preload.
        preloadMap.put("isPreloadImg", false);
        preloadMap.put("ad_num", adNum);
        sdk.preload(preloadMap);
    }


    @Override
    public void setAdListener(final AbsAdsAgent.AdListener listener) {
        mNativeAd.setAdListener(new MvNativeHandler.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> campaigns, int i) {
                Log.d(TAG, "onAdLoaded: " + (campaigns == null ? "null" : campaigns.size() + ""));
                // A null or empty campaign list produces no listener call at all, so the caller
                // gets neither a load nor an error.
                if (campaigns != null && campaigns.size() > 0) {
                    listener.onAdLoaded(new MobvistaAdsAgent(campaigns, mNativeAd));
                }
            }

            @Override
            public void onAdLoadError(String s) {
                Log.d(TAG, "onAdLoadError: " + s);
                // The error agent has no campaigns, so its title, image and subtitle are all "".
                listener.onError(new MobvistaAdsAgent(null, mNativeAd), "Error,  " + s);
            }

            @Override
            public void onAdClick(Campaign campaign) {

                // The clicked campaign is wrapped alone, so getCampain on the click agent returns
                // exactly that campaign.
                List<Campaign> campaigns = new ArrayList<>();
                campaigns.add(campaign);
                listener.onAdClicked(new MobvistaAdsAgent(campaigns, mNativeAd));
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {
                Log.d(TAG, "onAdFramesLoaded: ");
            }
        });
    }

    /**
     * Remembered so unregisterView detaches the same view that was registered.
     */
    private View view;

    /**
     * Registers a View for user interaction with the current campaign.
     *
     * @param contentView A view that is an interactive element.
     */
    public void registerViewForInteraction(View contentView) {
        view = contentView;
        // Binds the view to the first campaign. An agent without campaigns passes null here.
        mNativeAd.registerView(view, getCampain());

    }

    /**
     * Unregisters the registered view from the current campaign.
     */
    public void unregisterView() {
        if (mNativeAd != null) {
            mNativeAd.unregisterView(view, getCampain());
        }
    }

    @Override
    public void onAdDisplayed(int position) {

    }

    /**
     * Get ad's Title.
     */
    public String getAdTitle() {
        Campaign campaign = getCampain();
        if (campaign == null) {
            return "";
        }
        Log.d(TAG, "getAdTitle: " + campaign.getAppName());
        return campaign.getAppName();
    }

    /**
     * Get ad's Banner image.
     */
    public String getAdBannerUrl() {
        return getAdImageUrl();
    }

    /**
     * Get ad's Middle image.
     */
    public String getAdImageUrl() {
        Campaign campaign = getCampain();
        return campaign == null ? "" : campaign.getImageUrl();
    }

    /**
     * Get ad's App Icon.
     */
    public String getAppIconUrl() {
        Campaign campaign = getCampain();
        return campaign == null ? "" : campaign.getIconUrl();
    }

    /**
     * Issue a network request for ad content.
     */
    public void loadAd() {
        Log.d(TAG, "loadAd: ");
        mNativeAd.load();
    }


    /**
     * Get ad's description.
     */
    public String getAdSubtitle() {
        Campaign campaign = getCampain();
        return campaign == null ? "" : campaign.getAppDesc();
    }

    @Override
    public boolean equals(Object obj) {
        // Two agents are equal when their titles match, so all agents without campaigns (title "")
        // compare equal.
        return obj != null && (obj instanceof MobvistaAdsAgent) && ((MobvistaAdsAgent) obj).getAdTitle().equals(this.getAdTitle());
    }

    @Override
    public int hashCode() {
        // Hashes the same title equals uses, keeping the two consistent.
        return getAdTitle().hashCode();
    }

    private Campaign getCampain() {
        if (mCampaign != null) {
            return mCampaign;
        } else if (mCampaigns != null && mCampaigns.size() > 0) {
            // A ConcurrentModificationException from reading the list is only logged, and the
            // method then returns null like the no-campaign case.
            try {
                mCampaign = mCampaigns.get(0);
                return mCampaign;
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public int getSize() {
        // Reports how many campaigns one load delivered. For example, an app-wall load with ad_num
        // 10 that returns 10 campaigns gives 10.
        return mCampaigns == null ? 0 : mCampaigns.size();
    }

    public List<MobvistaAdsAgent> getAll() {
        List<MobvistaAdsAgent> result = new ArrayList<>();

        // Needs non-null mCampaigns, so it is meant for agents from onAdLoaded; check getSize
        // first on others. Ten campaigns become ten agents, each holding one campaign and the
        // shared handler.
        for (Campaign campaign : mCampaigns) {
            List<Campaign> item = new ArrayList<>();
            item.add(campaign);
            result.add(new MobvistaAdsAgent(item, mNativeAd));
        }

        return result;
    }
}
