/*
 * Serves ads stored in the local AdsDataInfo table for the current language, rotating through them
 * in turn. loadAd reads the rows, picks one using a persisted index modulo the row count, and
 * reports success or failure to the listener, so setAdListener must come first. onAdDisplayed
 * advances that index and reports an impression. A click opens the ad link in WebFragment and
 * reports the click. The getters read the chosen row and need a successful loadAd.
 */
package com.mirotra.android.mnews.ui.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.mirotra.android.core.db.orm.query.Select;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.AdsDataInfo;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.web.WebFragment;
import com.umeng.UmengHelper;

import java.util.ArrayList;
import java.util.List;

public class BackendAdsAgent implements AbsAdsAgent {

	private List<AdsDataInfo> mAdInfoList;
	private AdListener mAdListener;

	private AdsDataInfo mAdInfo;

	private Context context;

	private View rootView;

	private int placement;

	private String suffix;

	private NewsItem newsItem = null;

	public BackendAdsAgent(Context context, int placement) {
		mAdInfoList = new ArrayList<AdsDataInfo>();
		this.context = context;
		this.placement = placement;
		// The suffix for this placement, joined with the language, forms the key of the persisted
		// rotation index.
		suffix = SettingManager.SUFFIXES[placement];
	}

	public void setNewsItem(NewsItem newsItem) {
		this.newsItem = newsItem;
	}

	@Override
	public void setAdListener(AdListener l) {
		mAdListener = l;
	}

	private boolean hasDisplayed = false;

	/**
	 * Counts the stored ads for the current language string with a fresh query on each call;
	 * AdsSectionAgent uses this count to size the backend part of its rotation.
	 */
	public static int getAdSize() {
		String language = SettingManager.getInstance().getLangStr();

		int adSize = new Select().from(AdsDataInfo.class).where("lang = ?", language).execute().size();
		log("ad size: " + adSize);
		return adSize;
	}

	public static boolean isVideo() {
		return false;
	}

	@Override
	public void registerViewForInteraction(View rootView) {
		log("register event");

		// A child with id R.id.wtf is preferred as the clickable area; otherwise the whole view is
		// used.
		this.rootView = rootView.findViewById(R.id.wtf);
		if (this.rootView == null) {
			this.rootView = rootView;
		}
		this.rootView.setVisibility(View.VISIBLE);
		this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				log("click ad WTF");
				if (mAdInfo != null) {
					WebFragment.show(context, mAdInfo.getLinkUrl());
					UmengHelper
							.reportUmengStatistic(UmengHelper.UmengEventReportTag.ADS_OPEN);

					int position = 0;
					// The tag is read from the view passed in, not from the chosen child, and
					// defaults to position 0.
					Object tag = rootView.getTag();
					if (tag != null && (tag instanceof Integer)) {
						position = (Integer) tag;
					}

					MASProvider
							.callbackOnAdActivity(MASProvider.ACTIVITY_CLICK,
									position, position % 18,
									mAdInfo, newsItem, placement);
				}
			}
		});
	}

	@Override
	public void unregisterView() {
		log("unregister event");

		// Hides the registered view, but the click listener stays attached.
		if (this.rootView != null) {
			this.rootView.setVisibility(View.GONE);
		}
	}

	@Override
	public String getAdSubtitle() {
		// Every getter dereferences mAdInfo, which is null until loadAd finds at least one ad.
		return mAdInfo.getAdsTag();
	}

	@Override
	public void onAdDisplayed(int position) {

		SettingManager setManager = SettingManager.getInstance();
		String language = setManager.getLangStr();
		// The rotation index is advanced on display, so the next loadAd in this language and
		// placement picks the following ad.
		setManager.addBackendAdIndex(suffix + language);

		UmengHelper.reportUmengStatistic(UmengHelper.UmengEventReportTag.ADS_DISPLAY);

		if (mAdInfo != null) {
			MASProvider.callbackOnAdActivity(MASProvider.ACTIVITY_IMPRESSION,
					position, position % 18, mAdInfo, newsItem,
					placement);
		}

	}

	@Override
	public String getAdTitle() {
		return mAdInfo.getAdsTitle();
	}

	@Override
	public String getAdBannerUrl() {
		return mAdInfo.getAdsImgLargeUrl();
	}

	@Override
	public String getAdImageUrl() {
		return mAdInfo.getAdsImgUrl();
	}

	@Override
	public String getAppIconUrl() {
		return mAdInfo.getAdsImgSmallUrl();
	}

	private static void log(String msg) {
		Log.d("BackendAdsAgent", msg);
	}

	@Override
	public void loadAd() {

		String language = SettingManager.getInstance().getLangStr();
		log("load ad. Language: " + language);

		// Example: with 3 stored ads and an index of 7, 7 % 3 gives 1, so the second ad is chosen.
		mAdInfoList = new Select().from(AdsDataInfo.class).where("lang = ?", language).execute();
		if (mAdInfoList == null || mAdInfoList.isEmpty()) {
			log("get nothing ya");
			// mAdListener must be set before this call, on both the error path and the success
			// path.
			mAdListener.onError(this, "No ad to display.");
			return;
		}
		// 按已展示次数轮询广告
		int adPos = SettingManager.getInstance().getBackendAdIndex(suffix + language);
		adPos = adPos % mAdInfoList.size();
		log("get ad. List size = " + mAdInfoList.size());
		mAdInfo = mAdInfoList.get(adPos);
		mAdListener.onAdLoaded(this);

	}

}
