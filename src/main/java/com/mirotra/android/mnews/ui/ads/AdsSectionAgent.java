/*
 * Places one ad inside a news page, chooses which ad agent supplies it, and records when the ad is
 * fully seen. showNext builds either a BackendAdsAgent or a ThirdPartyAdsAgent, using a display
 * count kept under the "news" key in SettingManager, and starts loading. The shared listener keeps
 * the loaded agent, and setView binds it to the inflated view. A scroll listener checks visibility
 * and records one impression, which raises the persisted count that drives the next choice in
 * showNext.
 */
package com.mirotra.android.mnews.ui.ads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.ads.ThirdPartyAdsAgent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.mirotra.android.core.db.orm.util.Log;
import com.mirotra.android.core.img.recycling.view.AutoAttachRecyclingImageView;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsItem;

public class AdsSectionAgent {

	private static final String TAG = "AdsSectionAgent";

	/**
	 * Static factory; the constructor is private.
	 */
	public static AdsSectionAgent creatAdsAgent(Context context) {
		return new AdsSectionAgent(context);
	}

	private AdsSectionAgent(Context context) {
		this.context = context;
		// The persisted count carries the backend/third-party rotation across instances.
		adDisplayCount = SettingManager.getInstance().getAdDisplayCount("news");
	}

	/**
	 * 返回广告视图
	 * 
	 * @param parent
	 */
	public View getView(final ViewGroup parent) {
		// The view is inflated without attaching it; the caller adds the returned view to parent.
		adsSectionView = LayoutInflater.from(context).inflate(
				R.layout.ads_section_view, parent, false);
		// Every scroll re-checks whether the ad has become fully visible.
		adsSectionView.getViewTreeObserver().addOnScrollChangedListener(
				new ViewTreeObserver.OnScrollChangedListener() {

					@Override
					public void onScrollChanged() {
						checkViewDisplayed();

					}
				});

		adsImage = (AutoAttachRecyclingImageView) adsSectionView
				.findViewById(R.id.ads_section_image);
		adsTitleTv = (TextView) adsSectionView
				.findViewById(R.id.ads_section_title);
		adsTagTv = (TextView) adsSectionView.findViewById(R.id.ads_section_tag);
		// Binds an ad that finished loading before the view existed.
		setView();
		return adsSectionView;
	}

	private void setView() {
		if (adsAgent != null) {
			// The previous agent is unregistered before the new one is registered. For
			// BackendAdsAgent, unregistering hides the view and registering shows it again, so
			// this order leaves the new ad visible.
			if (registeredAgent != null) {
				registeredAgent.unregisterView();
			}
			registeredAgent = adsAgent;
			adsAgent.registerViewForInteraction(adsSectionView);

			GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(
					adsImage);
			Glide.with(context)
					.load(adsAgent.getAdImageUrl())
					.into(imageViewTarget);

			adsTitleTv.setText(adsAgent.getAdTitle());
		}
	}

	/**
	 * Returns true whenever the view has been inflated, whether or not an impression is recorded.
	 * An impression needs a loaded agent, a non-zero height, and a local visible rect that starts
	 * at top 0 and spans the full height.
	 */
	private boolean checkViewDisplayed() {
		boolean ret = false;
		Rect r2 = new Rect();
		if (adsSectionView != null) {
			adsSectionView.getLocalVisibleRect(r2);

			// 视图完整可见时记录一次展示
			if (!isAdDisplayed && adsAgent != null
					&& adsSectionView.getHeight() != 0
					&& r2.top == 0
					&& r2.bottom - r2.top == adsSectionView.getHeight()) {
				// The flag is not reset anywhere in this class, so each AdsSectionAgent records at
				// most one impression.
				isAdDisplayed = true;
				// 更新广告展示次数
				adsAgent.onAdDisplayed(0);

				adDisplayCount++;
				Log.d("AdsSectionAgent", "ad displayed: " + adDisplayCount);

				SettingManager.getInstance().setAdDisplayCount("news",
						adDisplayCount);
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * Number of third-party slots in each rotation cycle, placed after the backend slots.
	 */
	private static final int COUNTS_TO_LOAD_BACKEND = 6;
	private Context context;
	private View adsSectionView;
	private AutoAttachRecyclingImageView adsImage;
	private TextView adsTitleTv;
	private TextView adsTagTv;
	private boolean isAdDisplayed = false;
	private int adDisplayCount = 0;
	private AbsAdsAgent adsAgent;
	private AbsAdsAgent registeredAgent;

	/**
	 * Picks the ad source for the next slot, starts loading it, and always returns true. The
	 * loaded ad is delivered through mAdListener.
	 */
	public boolean showNext(boolean useThirdPartyAd, NewsItem newsItem) {
		if (useThirdPartyAd) {

			Log.d("AdsSectionAgent", "adDisplayCount: " + adDisplayCount);
			int backendAdsSize = BackendAdsAgent.getAdSize();
			// Example: with 3 backend ads the cycle length is 9. Counts 0 to 2 pick backend and 3
			// to 8 pick third party. With 0 backend ads the remainder is never below 0, so a
			// third-party ad is always chosen.
			if (adDisplayCount % (backendAdsSize + COUNTS_TO_LOAD_BACKEND) < backendAdsSize) {
				adsAgent = new BackendAdsAgent(context, 2);
			} else {

				adsAgent = new ThirdPartyAdsAgent(context, 2);
			}
		} else {
			// When third-party ads are off, backend ads are always used, even if none are stored.
			adsAgent = new BackendAdsAgent(context, 2);
		}

		if (adsAgent instanceof BackendAdsAgent) {
			((BackendAdsAgent) adsAgent).setNewsItem(newsItem);
		}

		adsAgent.setAdListener(mAdListener);

		adsAgent.loadAd();
		return true;
	}

	private AbsAdsAgent.AdListener mAdListener = new AbsAdsAgent.AdListener() {
		@Override
		public void onError(AbsAdsAgent ad, String error) {
			Log.d(TAG, "onError:" + error);
		}

		@Override
		public void onAdLoaded(AbsAdsAgent ad) {

			// Replaces the current agent with the one that just loaded, so later impressions are
			// credited to it.
			adsAgent = ad;
			String url = ad.getAdImageUrl();
			String title = ad.getAdTitle();
			Log.d(TAG, "onAdLoaded:" + url + "\n" + title);

			// 有新广告，判断之前的广告是否展示了，如果展示了，则更新adsSectionView
			if (checkViewDisplayed()) {
				setView();
			}
		}

		@Override
		public void onAdClicked(AbsAdsAgent ad) {
		}
	};

	/**
	 * Both colour methods dereference the inflated view, so getView must run first.
	 */
	public void userDarkTheme() {
		Resources r = adsSectionView.getContext().getResources();
		adsTitleTv.setTextColor(r
				.getColor(R.color.news_detial_ads_title_night));
		adsTagTv.setTextColor(r.getColor(R.color.news_detial_ads_tag_night));
		adsSectionView.setBackgroundColor(r.getColor(R.color.black));
	}

	public void setNighMode(boolean status) {
		Resources r = adsSectionView.getContext().getResources();
		if (status) {
			adsTitleTv.setTextColor(r
					.getColor(R.color.news_detial_ads_title_night));
			adsTagTv.setTextColor(r.getColor(R.color.news_detial_ads_tag_night));
			adsSectionView.setBackgroundColor(r
					.getColor(R.color.news_detial_ads_backgound_night));
		} else {
			adsTitleTv.setTextColor(r.getColor(R.color.news_detial_ads_title));
			adsTagTv.setTextColor(r.getColor(R.color.news_detial_ads_tag));
			adsSectionView.setBackgroundColor(r
					.getColor(R.color.news_detial_ads_backgound));
		}
	}

	/**
	 * Hides only the current agent's view, through unregisterView.
	 */
	public void onDestroy() {

		if (adsAgent != null) {
			adsAgent.unregisterView();
		}
	}
}
