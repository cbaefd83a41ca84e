/*
 * Inflates the video ad item layout using the parent for layout params but without attaching it;
 * the caller must add the returned view.
 */
package com.mirotra.android.mnews.v22.youtube;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirotra.android.mnews.R;

public class AdPlacementInflater {

	public static View inflateView(Context context, ViewGroup parent){
		return LayoutInflater.from(context).inflate(R.layout.news_item_video_ad, parent, false);
	}

}
