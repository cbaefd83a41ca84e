/*
 * Turns two-finger pinch gestures into zoom-in or zoom-out calls, leaving what a zoom does to
 * subclasses through zoom. onTouch counts pointers in mode, records the finger distance when
 * another finger lands, and on moves compares the new distance with it. At most one zoom fires
 * until a finger lifts, and only events that reach zoom can be reported as consumed.
 */
package com.mirotra.android.mnews.ui.news;

import android.view.MotionEvent;
import android.view.View;

public abstract class ZoomListener implements View.OnTouchListener {
	/** 两点的距离 **/
	float oldDist;
	private boolean isWorked;

	/**
	 * Counts fingers down: 1 after the first, one more per extra finger, back to 0 when the last
	 * lifts.
	 */
	private int mode;

	public ZoomListener() {
		mode = 0;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean isConsumed = false;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = 1;
			break;
		case MotionEvent.ACTION_UP:
			mode = 0;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);

			mode += 1;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode -= 1;
			// Lifting any finger re-arms the gesture so the next pinch can zoom again.
			isWorked = false;
			break;
		case MotionEvent.ACTION_MOVE:

			if (mode >= 2 && isWorked == false) {
				float newDist = spacing(event);
				// The distance must change by more than 50 pixels; for example going from 100 to
				// 151 zooms in, while 100 to 140 does nothing.
				if ((newDist > (oldDist + 50))) {
					isConsumed = zoom(v, ZoomTag.ZOOM_IN);// 放大操作
					oldDist = newDist;
					isWorked = true;
				}
				if ((newDist < (oldDist - 50))) {
					isConsumed = zoom(v, ZoomTag.ZOOM_OUT);// 缩小操作
					oldDist = newDist;
					isWorked = true;
				}
			}
			break;

		}
		return isConsumed;
	}

	/**
	 * Measures only the first two pointers; the move branch reaches it only with mode at 2 or
	 * more.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	public enum ZoomTag {
		ZOOM_OUT, ZOOM_IN
	}

	protected abstract boolean zoom(View view, ZoomTag operator);
}
