/*
 * WebView that forwards raw scroll offsets to one optional listener. When it has child views, it
 * also reports to a second listener the visible bottom edge, the height of its last child minus
 * the comment list's height, and that list's height. The comment list view is found by id on first
 * use and cached.
 */
package com.mirotra.android.core.img.recycling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.mirotra.android.mnews.R;

public class DetectableWebView extends WebView {
	public DetectableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		log("scroll: " + t);
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedListener != null)
			mOnScrollChangedListener.onScrollChanged(l, t, oldl, oldt);

		// The derived report is made only when the WebView holds at least one child view.
		int count = this.getChildCount();
		if (count > 0) {
			View lastView = this.getChildAt(count - 1);
			// 评论列表
			if (commentsListView == null)
				commentsListView = findViewById(R.id.news_detail_comment_list);
			// Example: t = 300 and height 900 give a visible bottom of 1200. A last child of 4000
			// and a comment list of 1500 give 2500.
			int visibleBottom = t + this.getHeight();
			int heightAboveComments = lastView.getHeight() - commentsListView.getHeight();
			if (mOnScrollListener != null)
				mOnScrollListener.onScroll(visibleBottom, heightAboveComments, commentsListView.getHeight());
		}
	}

	private void log(String msg) {
		Log.d("WebScrollView", msg);
	}

	public void setOnScrollListener(OnScrollListener mOnScrollListener) {
		this.mOnScrollListener = mOnScrollListener;
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		mOnScrollChangedListener = listener;
	}

	private OnScrollListener mOnScrollListener;
	private OnScrollChangedListener mOnScrollChangedListener;
	private View commentsListView;

	public interface OnScrollListener {
		void onScroll(int scrollY, int lastViewHeight, int commentViewHeight);
	}

	public interface OnScrollChangedListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}
}
