/*
 * A LinearLayout for recommended image news items whose size comes from LinearLayout's own
 * measurement; it also keeps a divider width derived from the screen density.
 */
package com.mirotra.android.mnews.ui.news.imagenews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The <i>RecommendImageNewsItem</i> View.
 */
public class RecommendListItemView extends LinearLayout {

	private int dividerWidth;

	public RecommendListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	private void init() {
		// Three times the density in dots per inch; for example, 480 dpi gives 1440.
		dividerWidth = getContext().getResources().getDisplayMetrics().densityDpi * 3;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		View.MeasureSpec.getSize(widthMeasureSpec);
		View.MeasureSpec.getMode(widthMeasureSpec);

		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
		}
	}
}
