/*
 * ViewPager whose touch interception can be switched off. After letGo() it never intercepts, so
 * children receive every gesture; intercept() restores the default ViewPager handling.
 */
package com.mirotra.android.core.img.recycling.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AwareViewPager extends ViewPager {
	private boolean needLetGo = false;

	public AwareViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return needLetGo ? false : super.onInterceptTouchEvent(ev);
	}

	public void letGo() {
		needLetGo = true;
	}

	public void intercept() {
		needLetGo = false;
	}
}
