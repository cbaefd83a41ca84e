/*
 * Binds a recommended news item to a two-line row showing its title and its publish time.
 * initContent must run after inflation, because the text views are found in onFinishInflate; it
 * stores the item, colors both lines for the theme, then fills them.
 */
package com.mirotra.android.mnews.ui.news;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsItem;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewsDetailRcomNewsItemView extends LinearLayout {

	private TextView titleTv;
	private TextView srcAndTimeTv;
	private NewsItem newsItem;

	public NewsDetailRcomNewsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		titleTv = (TextView) findViewById(R.id.news_detial_recom_item_title);
		srcAndTimeTv = (TextView) findViewById(R.id.news_detial_recom_item_src_time);
	}

	public void initContent(NewsItem newsItem, boolean isNightTheme) {
		this.newsItem = newsItem;
		applyTheme(isNightTheme);
		titleTv.setText(newsItem.getTitle());
		// getPublicTime is treated as epoch milliseconds and formatted in the device's default
		// time zone; for example 0 gives 1970-01-01 00:00 in UTC.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String formatTime = format.format(new Date(newsItem.getPublicTime()));
		srcAndTimeTv.setText(formatTime);
	}

	/**
	 * Both lines share one color chosen on every call, so the row can be rebound under a different
	 * theme.
	 */
	private void applyTheme(boolean isNightTheme) {
		Resources res = getResources();
		int color;
		if (isNightTheme) {
			color = res.getColor(R.color.setting_item_title_night);
		} else {
			color = res.getColor(R.color.news_detail_news_content);
		}
		titleTv.setTextColor(color);
		srcAndTimeTv.setTextColor(color);
	}

}
