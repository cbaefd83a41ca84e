/*
 * ImageView in matrix scale mode that, when scaling is enabled, toggles between doubling and
 * halving the image matrix scale on each double tap and reports the new state to a listener.
 * initialize runs from each constructor and again after every setImageBitmap or setImageResource.
 * It re-applies matrix mode, registers the view as its own touch listener once a drawable exists,
 * and builds a fresh GestureDetector. onTouchEvent feeds events to that detector only while
 * scaling is enabled.
 */
package com.mirotra.android.core.img.recycling.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class NewScaleImageView extends ImageView implements View.OnTouchListener {
	private boolean isScaleEnable = false;

	/**
	 * The two flags are opposite signs, so negating flag toggles between them.
	 */
	private static final int FLAG_SCALE = -1, FLAG_NORM = 1;
	private int flag = FLAG_NORM;
	/**
	 * A shared buffer filled by getValue; it holds the nine matrix entries.
	 */
	private final float[] mMatrixValues = new float[9];
	private Context mContext;
	private GestureDetector mDetector;
	private OnScaleChangeListener mOnScaleChangeListener;

	public NewScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}

	public NewScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initialize();
	}

	public void setScaleEnable(boolean isScaleEnable) {
		this.isScaleEnable = isScaleEnable;
	}

	public NewScaleImageView(Context context) {
		super(context);
		mContext = context;
		initialize();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		initialize();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		initialize();
	}

	private void initialize() {
		this.setScaleType(ScaleType.MATRIX);
		Drawable d = getDrawable();
		if (d != null) {
			OnTouchListener l = (OnTouchListener) this;
			setOnTouchListener(l);
		}
		mDetector = new GestureDetector(mContext,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						log("double tap");
						maxZoomTo();
						return super.onDoubleTap(e);
					}
				});
	}

	/**
	 * whichValue is one of the Matrix index constants, such as MSCALE_X.
	 */
	protected float getValue(Matrix matrix, int whichValue) {
		matrix.getValues(mMatrixValues);
		return mMatrixValues[whichValue];
	}

	/**
	 * Starting at scale 1.0 with flag FLAG_NORM, the first call sets 2.0, flips flag to FLAG_SCALE
	 * and reports true. The next call halves back to 1.0 and reports false. setScale replaces the
	 * whole matrix, so any translation in the current image matrix is dropped.
	 */
	protected void maxZoomTo() {
		Matrix matrix = new Matrix(getImageMatrix());
		float x = getValue(matrix, Matrix.MSCALE_X);
		float y = getValue(matrix, Matrix.MSCALE_Y);
		if (flag == FLAG_NORM) {
			x = x * 2;
			y = y * 2;
		} else {
			x = x * 0.5F;
			y = y * 0.5F;
		}
		matrix.setScale(x, y);
		flag = -flag;
		setImageMatrix(matrix);
		if (null != mOnScaleChangeListener) {
			mOnScaleChangeListener.onScaleChange(flag == FLAG_SCALE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		log("event:" + e.getAction());
		if (!isScaleEnable) {
			return super.onTouchEvent(e);
		} else {
			// While scaling is enabled every event is consumed, whatever the detector returns.
			return !mDetector.onTouchEvent(e) ? true : true;
		}
	}

	public void setOnScaleChangeListener(OnScaleChangeListener onScaleChangeListener) {
		mOnScaleChangeListener = onScaleChangeListener;
	}

	private void log(String msg) {
		Log.d("ScaleImageView", msg);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Calls ImageView's handler directly, bypassing this class's onTouchEvent and its gesture
		// detector.
		return super.onTouchEvent(event);
	}

	public interface OnScaleChangeListener {
		void onScaleChange(boolean isScale);
	}
}
