/*
 * Extends the news list adapter so that ad placeholders are spliced into the list every few items
 * and filled in later by ad agents. When third-party ads are enabled, addNewsData inserts
 * placeholders through addAdReplacement. Binding an ad row calls loadAds, whose listener writes
 * the ad's title, brief and image into the placeholder and posts a change notice. Several
 * position-keyed collections share the ad state, and a generation counter, mIndex, is raised on
 * each refresh so that callbacks from older loads are dropped. Each item's type packs both the row
 * layout and the agent kind into one integer.
 */
package com.mirotra.android.mnews.ui.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.ThirdPartyAdsAgent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.AdNewsItem;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.ads.AbsAdsAgent;
import com.mirotra.android.mnews.ui.ads.AdsManager;
import com.mirotra.android.mnews.ui.ads.BackendAdsAgent;
import com.mirotra.android.mnews.v22.base.BaseNewsAdapter;
import com.mirotra.android.mnews.v22.base.BaseNewsFragment;
import com.mirotra.android.mnews.v22.comments.list.Attachable;

import galvinex.com.commonlib.view.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public abstract class BaseAdNewsAdapter extends BaseNewsAdapter implements Attachable {
    private static final String TAG = "BaseAdNewsAdapter";

    private final static int VIEW_TYPE_AD_1 = 10;
    private final static int VIEW_TYPE_AD_2 = 11;

    private static final int AGENT_THIRD_PARTY = 1;
    private static final int AGENT_BACKEND = 2;
    private int firstAdDisplayCount = 0;
    /**
     * Running count of placeholders created. It is read from and written back to the stored "list"
     * display count, so the agent rotation in getAgentType carries on across adapter instances.
     */
    private int adIndex = 0;
    /**
     * Agent that filled the ad at each list position. displayAd registers it with the row view and
     * onDetached unregisters it.
     */
    private SparseArray<AbsAdsAgent> mAdMap = new SparseArray<>();
    /**
     * Positions whose load has started, so that repeated binds of the same row start only one
     * load.
     */
    private HashSet<Integer> mLoadingAds = new HashSet<>();
    /**
     * Filled ad items by position. addAdReplacement inserts one again when its slot holds an item
     * of a different type.
     */
    private HashMap<Integer, NewsItem> mLoadedAds = new HashMap<>();
    /**
     * Positions whose first display has already been counted and reported. This set is kept across
     * saved instance state.
     */
    private HashSet<Integer> mDisplayedAds = new HashSet<>();
    /**
     * Generation number raised by clearAdsData. Each load remembers the value it started with.
     */
    private int mIndex = 0;
    /**
     * Created on the constructing thread, so list notifications posted from ad callbacks run on
     * that thread's looper.
     */
    private Handler mHandler;
    protected boolean useAllLargeAd(){
        return false;
    }
    // Ad news types are 4000 + agent * 100 + view type; anything below 1000 is a plain item.
    private int getViewType(int adNewsType){
        if(adNewsType < 1000){
            return 1;
        }else{
            return adNewsType % 100;
        }
    }
    /**
     * Keeps the view type and swaps the agent: for example, 4211 with agent 1 gives 4111.
     */
    private int changeAgentType(int adNewsType,int agentType){
        int viewType = getViewType(adNewsType);
        return getAdNewsType(viewType,agentType);
    }

    /**
     * Hundreds digit of the encoded type: for example, 4211 % 1000 = 211, and 211 / 100 = 2, the
     * backend agent.
     */
    private int getAgentFromType(int adNewsType) {
        return adNewsType%1000/100;
    }

    private int getAdNewsType(int viewType, int agentType) {
        return 4000 + 100 * agentType + viewType;
    }

    public BaseAdNewsAdapter(Activity context, RecyclerView recyclerView) {
        super(context, recyclerView);
        mHandler = new Handler();
        adIndex = SettingManager.getInstance().getAdDisplayCount("list");
        Log.d(TAG, "BaseAdNewsAdapter: ");
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState: " + mAdMap.size());
        outState.putSerializable("news", mNewsList);
        outState.putSerializable("displayedAds", mDisplayedAds);
    }

    @Override
    public void restoreSavedInstanceState(Bundle savedInstance) {
        Log.d(TAG, "restoreSavedInstanceState: " + mAdMap.size());
        // Restoring replaces the list and the displayed set, while the other ad collections keep
        // their current contents.
        mNewsList = (ArrayList<NewsItem>) savedInstance.getSerializable("news");
        mDisplayedAds = (HashSet<Integer>) savedInstance.getSerializable("displayedAds");

    }

    protected int getAdGap(){
        return AD_GAP;
    }

    @Override
    public void addNewsData(List<NewsItem> newData, int loadType) {
        // The size is taken before super adds the data, so the append range below starts at the
        // old end of the list.
        int size = mNewsList.size();
        super.addNewsData(newData, loadType);
        // Clearing loads and latest loads count as a refresh, which discards all ad state before
        // placeholders are laid out again.
        boolean refresh = loadType == BaseNewsFragment.FLAG_CLEAR || loadType == BaseNewsFragment.FLAG_LOAD_LATEST;
        if (SettingManager.getInstance().getThirdPartyAd()) {
            if(refresh) {
                clearAdsData();
            }
            addAdReplacement();
        }
        // An append notifies only the new tail, which includes any placeholders just inserted. A
        // refresh or first load may change the count, so the whole list is reported changed.
        if (refresh || size == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(size, mNewsList.size() - size);
        }

    }

    private void clearAdsData() {
        // Raising the generation makes onAdLoaded ignore loads still in flight from the old list.
        mIndex++;
        mAdMap.clear();
        mLoadingAds.clear();
        mLoadedAds.clear();
        mDisplayedAds.clear();
        // Placeholders from the old layout are taken out of the list so that addAdReplacement can
        // insert fresh ones.
        tryClearAd();
    }

    private void tryClearAd() {
        for (int i = 0; i < mNewsList.size(); i++) {
            NewsItem newsItem = mNewsList.get(i);
            // Items with a news id of 0 are treated as placeholders and removed.
            if (newsItem.getNewsId() == 0) {
                mNewsList.remove(i);
            }
        }
    }

    private static final int AD_GAP = 9;
    private static final int AD_THIRD_PARTY_COUNT = 4;

    private void addAdReplacement() {
        Log.d(TAG, "addAdReplacement: " + mIndex);
        // The bound is recomputed on each pass, so it grows as placeholders are inserted. With 20
        // news items and a gap of 9, an ad goes in at 9 (size becomes 21) and then at 18, leaving
        // eight news items between the two ads.
        for (int i = 1; i <= mNewsList.size() / getAdGap(); i++) {
            int position = i * getAdGap();
            if (position >= mNewsList.size()) {
                break;
            }
            NewsItem actualItem = mNewsList.get(position);
            NewsItem adItem = mLoadedAds.get(position);
            if (adItem == null) {
                // A placeholder not yet bound (id 0, as tryClearAd tells) is neither loading nor
                // loaded, and stays as it is.
                if (mLoadingAds.contains(position) || actualItem.getNewsId() == 0) {
                    Log.d(TAG, "in loading: " + position);
                    continue;
                }
                Log.d(TAG, "add ad replacement at: " + position);
                adItem = new NewsItem();
                // Each new placeholder advances and stores the rotation counter before its agent
                // is chosen.
                adIndex++;
                SettingManager.getInstance().setAdDisplayCount("list", adIndex);
                int agentType = getAgentType(adIndex);
                int viewType;
                if (useAllLargeAd()) {
                    viewType = VIEW_TYPE_AD_1;
                } else {
                    viewType = VIEW_TYPE_AD_2;
                }
                int type;
                // Every second slot (18 and 36 with a gap of 9) uses layout 10. The other slots
                // use 11 unless a subclass asks for all large ads, and onAdLoaded matches this by
                // giving the even slots the banner image.
                if (i % 2 == 0) {
                    type = getAdNewsType(VIEW_TYPE_AD_1, agentType);
                } else {
                    type = getAdNewsType(viewType, agentType);
                }
                Log.d(TAG, String.format("add replacement at %d, agent: %d, type %d", position, agentType, type));

                // The placeholder starts empty; its title, brief and image are filled in when the
                // agent reports a load.
                adItem.setType(type);
                adItem.setTitle("");
                adItem.setBrief("");
                adItem.setHeadImg("");
            } else {
                // A loaded ad is inserted again only when the item now at its slot has a different
                // type.
                if (actualItem.getType() == adItem.getType()) {
                    Log.d(TAG, "already loaded: " + position);
                    continue;
                }
            }
            // Insertion shifts later items by one. Because the loop reads the current list, the
            // next ad still lands a full gap after this one.
            mNewsList.add(position, adItem);
        }
        Log.d(TAG, "news size: " + mNewsList.size());
    }

    /**
     * Switches the placeholder at this position to the third-party agent while keeping its layout.
     * The loading mark is removed first, so loadAds does not return early.
     */
    private void reloadAds(int position) {
        Log.d(TAG, "reload ads: " + position);
        mLoadingAds.remove(position);
        NewsItem adItem = getItem(position);
        int agentType = AGENT_THIRD_PARTY;
        int type = changeAgentType(adItem.getType(),agentType);
        adItem.setType(type);
        loadAds(position);
    }

    private void loadAds(final int position) {
        Log.d(TAG, "loadAds: " + position);
        if (mLoadingAds.contains(position)) {
            Log.d(TAG, "loadAds return");
            return;
        }
        // The position is marked before the agent is created. A type whose agent is neither 1 nor
        // 2 stays marked and loads nothing.
        mLoadingAds.add(position);
        NewsItem adItem = getItem(position);
        int agentType = getAgentFromType(adItem.getType());
        // Captures the generation so the result can be checked against any later refresh.
        final int index = mIndex;
        if (agentType == AGENT_BACKEND) {
            loadNormalAd(new BackendAdsAgent(mContext, AdsManager.AD_TYPE_LIST), position, index);
        } else if (agentType == AGENT_THIRD_PARTY) {
            loadNormalAd(new ThirdPartyAdsAgent(mContext, AdsManager.AD_TYPE_LIST), position, index);
        }
        Log.d(TAG, String.format("loading ad at %d, using %d. ", position, agentType));
    }

    private void loadNormalAd(final AbsAdsAgent adsAgent, final int position, final int index) {
        adsAgent.setAdListener(new AbsAdsAgent.AdListener() {
            @Override
            public void onError(AbsAdsAgent absAdsAgent, String adError) {
                Log.d(TAG, adError);
                // Only a failed backend load removes the placeholder row; a third-party failure
                // leaves the empty placeholder in place.
                if (absAdsAgent instanceof BackendAdsAgent) {
                    mNewsList.remove(position);
                    // The removal notice is posted to the handler instead of being sent from
                    // inside the callback.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyItemRemoved(position);
                        }
                    });
                    Log.d(TAG, "onError: no more ads");
                }
            }

            @Override
            public void onAdLoaded(AbsAdsAgent absAdsAgent) {
                Log.d(TAG, "onAdLoaded: " + position);
                Log.d(TAG, "onAdLoaded: " + index + ", " + mIndex);
                // Ignore results from a load started before the list was rebuilt
                if (index == mIndex) {
                    String adTitle = absAdsAgent.getAdTitle();
                    NewsItem newsItem = mNewsList.get(position);
                    newsItem.setTitle(adTitle);
                    Log.d(TAG, "ad image url: " + absAdsAgent.getAdImageUrl());
                    String url;
                    // A gif image URL is used as it is. Otherwise, slots at multiples of twice the
                    // gap (18, 36) get the banner and the rest (9, 27) get the app icon, matching
                    // the layouts chosen in addAdReplacement.
                    if(absAdsAgent.getAdImageUrl().endsWith("gif")){
                        url = absAdsAgent.getAdImageUrl();
                    } else if(position % (getAdGap()*2) == 0){
                        url = absAdsAgent.getAdBannerUrl();
                    }else{

                        url = absAdsAgent.getAppIconUrl();
                    }
                    newsItem.setPublicTime(0);
                    newsItem.setHeadImg(url);
                    newsItem.setBrief(absAdsAgent.getAdSubtitle());
                    mNewsList.set(position, newsItem);
                    Log.d(TAG, "set news list at adIndex");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyItemChanged(position);
                        }
                    });
                    Log.d(TAG, "put ad in:" + position + "," + adTitle);
                    // Recording the item and its agent lets addAdReplacement keep the ad across
                    // appends, and lets displayAd and onDetached reach the agent.
                    mLoadedAds.put(position, newsItem);
                    mAdMap.put(position, absAdsAgent);
                }
            }

            @Override
            public void onAdClicked(AbsAdsAgent absAdsAgent) {
                Log.d(TAG, "click ad");
            }
        });
        adsAgent.loadAd();
    }

    private int getAgentType(int index) {
        // Cycles over the remaining backend ads plus four third-party slots. With 2 backend ads,
        // index % 6 of 0 or 1 uses the backend and 2 to 5 use the third party; with none left,
        // every index is third party.
        int backendLeft = BackendAdsAgent.getAdSize();
        Log.d(TAG, "getAgentType: " + index + ", " + backendLeft);
        int index2 = index % (AD_THIRD_PARTY_COUNT + backendLeft);
        if (index2 < backendLeft) {
            return AGENT_BACKEND;
        }
        return AGENT_THIRD_PARTY;
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        // Only when the base adapter reports type 1 does the item's encoded type decide, giving 1
        // for plain items or 10 or 11 for ads.
        if (type == 1) {
            NewsItem newsItem = mNewsList.get(position);
            type = getViewType(newsItem.getType());
        }
        return type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        BaseViewHolder vh = super.onCreateViewHolder(parent,viewType);
        // The base adapter is asked first, and ad holders are built only when it returns null. Any
        // other unknown type still returns null.
        if(vh == null) {
            switch (viewType) {
                case VIEW_TYPE_AD_1:
                    return new ViewHolderAd(inflater.inflate(R.layout.news_list_item_type_3ad_1, parent, false));
                case VIEW_TYPE_AD_2:
                    return new ViewHolderAd(inflater.inflate(R.layout.news_list_item_type_3ad_2, parent, false));
            }
        }
        return vh;
    }

    @Override
    public void onAttached(int position) {

    }

    @Override
    public void onDetached(int position) {
        // Unregistering on detach releases the agent's hold on a row view that may be recycled for
        // another item.
        AbsAdsAgent absAdsAgent = mAdMap.get(position);
        if (absAdsAgent != null) {
            Log.d(TAG, "onDetached: " + position + ", " + absAdsAgent.getAdTitle());
            absAdsAgent.unregisterView();
        }
    }

    class ViewHolderAd extends BaseViewHolder {
        View rootView;
        View normal_news_content;
        TextView item_title;
        TextView item_abstract;
        ImageView item_normal_image;

        public ViewHolderAd(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.item_ad_root);
            normal_news_content = itemView.findViewById(R.id.normal_news_content);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            item_abstract = (TextView) itemView.findViewById(R.id.item_abstract);
            item_normal_image = (ImageView) itemView.findViewById(R.id.item_normal_image);
        }

        public void applyTheme(Context context) {
            if (AppConfigManager.isNightTheme()) {
                rootView.setBackgroundResource(R.drawable.night_news_list_item_bg_selector);
                item_title.setTextColor(context.getResources().getColor(R.color.night_new_list_item_title));
            } else {
                rootView.setBackgroundResource(R.drawable.news_list_item_bg_selector);
                item_title.setTextColor(context.getResources().getColor(R.color.new_list_item_title));
            }
        }

        @Override
        public void bindData(int position) {
            itemView.setTag(position);
            NewsItem newsItem = getItem(position);
            applyTheme(itemView.getContext());
            // Called on every bind, but the loading set lets only the first bind start a load. The
            // row shows empty fields until the load's change notice rebinds it.
            loadAds(position);
            displayAd(position, newsItem);
        }

        private void displayAd(int position, NewsItem newsItem) {
            Log.d(TAG, "displayAd at " + position + ", " + newsItem.getTitle());
            AbsAdsAgent absAdsAgent = mAdMap.get(position);
            // Each position is counted and reported to its agent once, until a refresh clears the
            // set.
            if (!mDisplayedAds.contains(position)) {
                mDisplayedAds.add(position);
                if (absAdsAgent != null) {
                    absAdsAgent.onAdDisplayed(position);
                }
                // AdNewsItem rows count only when their needCountingAds flag is set; every other
                // item counts.
                if (newsItem instanceof AdNewsItem) {
                    if (((AdNewsItem) newsItem).needCountingAds) {
                        firstAdDisplayCount++;
                    }
                } else {
                    firstAdDisplayCount++;
                }
                SettingManager settingManager = SettingManager.getInstance();
                // This count starts at 0 in each adapter and is stored under a language-specific
                // key, separate from the "list" key used for adIndex.
                settingManager.setAdDisplayCount("list" + settingManager.getLangStr(), firstAdDisplayCount);
            }
            item_title.setText(newsItem.getTitle());
            item_abstract.setText(newsItem.getBrief());
            GlideDrawableImageViewTarget target = new GlideDrawableImageViewTarget(item_normal_image);
            Glide.with((Activity) mContext).load(newsItem.getHeadImg()).into(target);

            if (absAdsAgent != null) {
                Log.d(TAG, "register view");
                // Unregistering before registering keeps the agent bound only to the current row
                // view when the row is rebound.
                absAdsAgent.unregisterView();
                absAdsAgent.registerViewForInteraction(itemView);
            } else {
                Log.d(TAG, "displayAd agent is null");
            }
        }
    }
}
