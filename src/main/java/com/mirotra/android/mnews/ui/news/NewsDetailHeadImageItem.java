/*
 * Shows a news detail header made of an optional image and an optional title, inflated from XML.
 * The two child views are looked up in onFinishInflate, so setImageAndTitle only works once
 * inflation has finished. Image visibility is driven by the load listener rather than by the
 * setter: a failed or cancelled load hides the image and a completed one shows it.
 */
package com.mirotra.android.mnews.ui.news;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotra.android.core.img.recycling.BaseImageLoadingListener;
import com.mirotra.android.core.img.recycling.FailReason;
import com.mirotra.android.core.img.recycling.LoadOptions;
import com.mirotra.android.core.img.recycling.view.AutoAttachRecyclingImageView;
import com.mirotra.android.core.img.recycling.view.RecyclingImageView;
import com.mirotra.android.mnews.R;

public class NewsDetailHeadImageItem extends LinearLayout {

	private AutoAttachRecyclingImageView imageIv;
	private TextView titleTv;

	public NewsDetailHeadImageItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		imageIv = (AutoAttachRecyclingImageView) findViewById(R.id.iv_news_detail_head_image);
		titleTv = (TextView) findViewById(R.id.tv_news_detail_head_image_title);
	}

	public void setImageAndTitle(String imageUrl, String title) {
		// An empty or null URL hides the image without starting a load; a non-empty URL leaves
		// visibility to the listener callbacks below.
		if (TextUtils.isEmpty(imageUrl)) {
			imageIv.setVisibility(View.GONE);
		} else {
			imageIv.loadImage(imageUrl, null, imageLoaderListener);
		}
		titleTv.setText(title);

		// The title text is set even when empty and then hidden, so a later call with a non-empty
		// title makes it visible again.
		if (TextUtils.isEmpty(title)) {
			titleTv.setVisibility(View.GONE);
		} else {
			titleTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * One listener serves every load of this header; it acts only on the view passed to each
	 * callback, and being static it holds no reference to this layout.
	 */
	private CustomImageLoaderListener imageLoaderListener = new CustomImageLoaderListener();

	private static class CustomImageLoaderListener extends
			BaseImageLoadingListener {

		@Override
		public void onLoadingCancelled(String imageUri,
				RecyclingImageView view, LoadOptions loadOptions) {
			super.onLoadingCancelled(imageUri, view, loadOptions);
			view.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingFailed(String imageUri, RecyclingImageView view,
				LoadOptions loadOptions, FailReason failReason) {
			super.onLoadingFailed(imageUri, view, loadOptions, failReason);
			view.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingComplete(String imageUri, RecyclingImageView view,
				LoadOptions loadOptions, Drawable loadedDrawable,
				boolean aquiredFromNet) {
			super.onLoadingComplete(imageUri, view, loadOptions, loadedDrawable,
					aquiredFromNet);
			view.setVisibility(View.VISIBLE);
		}
	};

}
