/*
 * Holds the intent action names for news refresh broadcasts and sends the text-size one through
 * the given activity, so registered receivers can re-render.
 */
package com.mirotra.android.mnews.manage;

import android.app.Activity;
import android.content.Intent;

public class NewsBroadCastManager {

	public static final String ACTION_REFRESH_NEWS_FAVORITE = "action_refresh_news_favorite";
	public static final String ACTION_REFRESH_NEWS_TEXT_SIZE = "action_refresh_news_text_size";
	public static void SendTextSizeChangeBroadCast(final Activity context) {
		Intent intent = new Intent(ACTION_REFRESH_NEWS_TEXT_SIZE);
		context.sendBroadcast(intent);
	}
}
