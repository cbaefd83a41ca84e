/*
 * Caption panel for the image pager, holding a title, a page counter and a description. The three
 * TextViews are found in onFinishInflate, so the setters work only after the layout with those
 * child ids has been inflated.
 */
package com.mirotra.android.mnews.ui.news.imagenews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotra.android.mnews.R;

public class ImageNewsDetailView extends LinearLayout {

	private TextView imageNewsTitleTv;
	private TextView imageNewsPNTv;
	private TextView imageNewsContentTv;

	public ImageNewsDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		imageNewsTitleTv = (TextView) findViewById(R.id.news_imagenews_text_detail_title);
		imageNewsPNTv = (TextView) findViewById(R.id.news_imagenews_text_detail_pagenumber);
		imageNewsContentTv = (TextView) findViewById(R.id.news_imagenews_text_detail_content);
	}

	public void setTitle(String title) {
		imageNewsTitleTv.setText(title);
	}

	/**
	 * Writes pageNumber/totalPages as given, so callers pass a 1-based number: (3, 10) shows
	 * "3/10".
	 */
	public void setPageNumber(int pageNumber, int totalPages) {
		imageNewsPNTv.setText(pageNumber + "/" + totalPages);
	}

	public void setContent(String content) {
		imageNewsContentTv.setText(content);
	}
}
