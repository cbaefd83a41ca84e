/*
 * Lays out a fixed-height bar with three LinearLayout slots (left, middle, right), which the
 * constructor creates and setTitleBarListener fills from an ITitleBar that supplies one view per
 * slot. onMeasure sizes the left and right slots to their content. It gives the middle slot what
 * is left after reserving the wider side on both edges. onLayout then pins the left and right
 * slots to the edges and centres the middle one. Changing the provider calls requestLayout so the
 * new views are measured.
 */
package com.mirotra.android.core.uibase.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mirotra.android.mnews.R;

public class TitleBar extends ViewGroup {

    private static float SEPERATOR_HEIGHT;
	private static final String TAG = "TitleBar";

	/**
	 * Bar height in pixels. initTitleBar replaces this default with the titlebar_height dimension,
	 * and onMeasure and onLayout use it as the height of the bar and of every slot.
	 */
	public int titlebarheight = 100;

	private LinearLayout mLeftContainer;

	private LinearLayout mMidContainer;

	private LinearLayout mRightContainer;

	/**
	 * Current view provider; setTitleBarListener compares it by reference to skip rebuilding when
	 * the same instance is set again.
	 */
	private ITitleBar mITitleBar;
	private View mLeftView;
	private View mMiddleView;
	private View mRightView;

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTitleBar(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context) {
        this(context, null);
    }

	/**
	 * get left container, you can set a left view to it.
	 */
	public ViewGroup getLeftContainer() {
		return mLeftContainer;
	}

	/**
	 * get middle container, you can set a middle view to it.
	 */
	public ViewGroup getMiddleContainer() {
		return mMidContainer;
	}

	/**
	 * get right container, you can set a right view to it.
	 */
	public ViewGroup getRightContainer() {
		return mRightContainer;
	}

	/**
	 * Non-forced variant: setting the same provider instance again leaves the slots untouched.
	 */
	public void setTitleBarListener(ITitleBar l) {
		setTitleBarListener(l, false);
	}

	/**
	 * binding the ITitleBar to the TitleBar.
	 */
	public void setTitleBarListener(ITitleBar l, boolean forceSetting) {
		// Rebuilds when forced or when l is a different instance; passing null clears all three
		// slots and leaves them empty.
		boolean set = false;
		if (!forceSetting) {
			if (mITitleBar != l) {
				set = true;
			}
		} else {
			set = true;
		}
		if (set) {
			mLeftContainer.removeAllViews();
			mMidContainer.removeAllViews();
			mRightContainer.removeAllViews();
			mITitleBar = l;
			
			Context context = getContext();
			// Reset first so that a slot whose provider method returns null counts as empty in
			// onMeasure.
			mLeftView = mMiddleView = mRightView = null;
			if (mITitleBar != null) {
				mLeftView = mITitleBar.getLeftView(context, mLeftContainer);
				mMiddleView = mITitleBar.getMiddleView(context, mMidContainer);
				mRightView = mITitleBar.getRightView(context, mRightContainer);
			}

			if (mITitleBar != null) {
				// This hook runs after the views are obtained but before they are attached, so the
				// provider can still adjust them.
				mITitleBar.preTitleBar(this);
			}

			if (mLeftView != null) {
				// Clearing again drops anything put into the container during getLeftView or
				// preTitleBar, so only the returned view remains; the other two slots follow the
				// same rule.
				mLeftContainer.removeAllViews();
				mLeftContainer.addView(mLeftView);
			}
			if (mMiddleView != null) {
				mMidContainer.removeAllViews();
				mMidContainer.addView(mMiddleView);
			}

			if (mRightView != null) {
				mRightContainer.removeAllViews();
				mRightContainer.addView(mRightView);
			}

			if (mITitleBar != null) {
				mITitleBar.postTitleBar(this);
			}
			requestLayout();
		}
	}

	private void initTitleBar(Context context) {
		// The dimension is in pixels and the cast truncates it to an int.
		titlebarheight =  (int) context.getApplicationContext().getResources()
				.getDimension(R.dimen.titlebar_height);

		setBackgroundColor(context.getResources().getColor(R.color.title_view_bg));

		mLeftContainer = new LinearLayout(context);
		mMidContainer = new LinearLayout(context);
		mRightContainer = new LinearLayout(context);
		mLeftContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		mMidContainer.setGravity(Gravity.CENTER);
		mRightContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		// add sub title container
		addView(mLeftContainer);
		addView(mMidContainer);
		addView(mRightContainer);

		if (mITitleBar != null) {
			mLeftView = mITitleBar.getLeftView(context, mLeftContainer);
			mMiddleView = mITitleBar.getMiddleView(context, mMidContainer);
			mRightView = mITitleBar.getRightView(context, mRightContainer);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measurewidth = MeasureSpec.getSize(widthMeasureSpec);
		int resetWidth = measurewidth;
		Log.d(TAG, "onMeasure   left " + mLeftContainer + " mid "
				+ mMidContainer + " right " + mRightContainer);

		// A side slot is measured only when it holds a view. It gets the remaining width as an
		// AT_MOST bound and the bar height as an EXACTLY height, with the mode constant added to
		// the size to form each spec. The right slot gets whatever width the left slot did not
		// take.
		if (mLeftView != null) {
			mLeftContainer.measure(resetWidth + MeasureSpec.AT_MOST,
					titlebarheight + MeasureSpec.EXACTLY);
			resetWidth -= mLeftContainer.getMeasuredWidth();
		}

		if (mRightView != null) {
			mRightContainer.measure(resetWidth + MeasureSpec.AT_MOST,
					titlebarheight + MeasureSpec.EXACTLY);
			resetWidth -= mRightContainer.getMeasuredWidth();
		}

		if (mMiddleView != null) {
			// keep the middle view centered by reserving the wider side on both sides
			int widthoffset = Math.max(mLeftContainer.getMeasuredWidth(),
					mRightContainer.getMeasuredWidth());
			// Example: width 1080, left 200 and right 300 give an offset of 300 and a middle of
			// exactly 1080 - 600 = 480. If the sides need more than half the width, the middle
			// gets 0.
			mMidContainer.measure(Math.max(0, measurewidth - 2 * widthoffset)
					+ MeasureSpec.EXACTLY, titlebarheight
					+ MeasureSpec.EXACTLY);

		}
		// The height ignores heightMeasureSpec and is always titlebarheight.
		setMeasuredDimension(measurewidth, titlebarheight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		if (mLeftContainer != null) {
			mLeftContainer.layout(0, 0, mLeftContainer.getMeasuredWidth(),
					titlebarheight);
		}

		if (mRightContainer != null) {
			mRightContainer.layout(width - mRightContainer.getMeasuredWidth(),
					0, width, titlebarheight);
		}

		if (mMidContainer != null) {
			// Centres on width / 2. With width 1080 and a middle of 480, the slot spans 300 to
			// 780, which fits between the reserved 300 pixels on each edge. Integer halving can
			// lose one pixel for odd widths.
			mMidContainer.layout(width / 2 - mMidContainer.getMeasuredWidth()
					/ 2, 0, width / 2 + mMidContainer.getMeasuredWidth() / 2,
					titlebarheight);
		}
	}
	

}
