/*
 * ViewPager that intercepts touches only for single-pointer events while not told to let go.
 * letGo() and intercept() switch the flag, and each interception decision is logged.
 */
package com.mirotra.android.core.img.recycling.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class DetectableViewPager extends ViewPager {
	public DetectableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean needLetGo = false;

	private void log(String msg) {
		Log.d("DetectableViewPager", msg);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		log("on intercept");
		if (needLetGo)
			return false;
		int count = ev.getPointerCount();
		log("pointer count: " + count);
		// Multi-pointer events are never intercepted, so children such as zoomable images receive
		// them. An IllegalArgumentException raised by the superclass is printed and treated as no
		// interception.
		if (count <= 1)
			try {
				return super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			}
		return false;
	}

	public void letGo() {
		needLetGo = true;
	}

	public void intercept() {
		needLetGo = false;
	}
}
