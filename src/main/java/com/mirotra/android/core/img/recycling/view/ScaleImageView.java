package com.mirotra.android.core.img.recycling.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view for a pager of pictures: the image is fitted and centred, can be zoomed by pinch or
 * double tap (up to MAX_SCALE times the fitted size) and panned while zoomed. It reports single
 * taps and whether a horizontal edge of the image is showing, so the pager knows when to take
 * over the swipe.
 */
public class ScaleImageView extends ImageView {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix mMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private float mFitScale = 1f;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    private OnSingleTapListener mOnSingleTapListener;
    private OnEdgeListener mOnEdgeListener;

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mOnSingleTapListener != null) {
                    mOnSingleTapListener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getScale() > mFitScale) {
                    fitImage();
                } else {
                    zoom(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        mOnSingleTapListener = listener;
    }

    public void setOnEdgeListener(OnEdgeListener listener) {
        mOnEdgeListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Called from ImageView's constructor too, before the fields exist.
        if (mGestureDetector != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            reportEdge();
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Lets a parent ViewPager leave horizontal drags to the image while it can still pan that way.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = getImageRect();
        return direction < 0 ? rect.left < 0 : rect.right > getWidth();
    }

    /**
     * Fits the whole image into the view, centred.
     */
    private void fitImage() {
        Drawable d = getDrawable();
        int width = getWidth();
        int height = getHeight();
        if (d == null || width == 0 || height == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        mFitScale = Math.min((float) width / d.getIntrinsicWidth(), (float) height / d.getIntrinsicHeight());
        mMatrix.setScale(mFitScale, mFitScale);
        applyMatrix();
    }

    private float getScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Scales by factor around (x, y), kept between the fitted size and MAX_SCALE times it.
     */
    private void zoom(float factor, float x, float y) {
        float scale = getScale();
        float target = Math.max(mFitScale, Math.min(scale * factor, mFitScale * MAX_SCALE));
        mMatrix.postScale(target / scale, target / scale, x, y);
        applyMatrix();
    }

    /**
     * Keeps the image on screen (centred on an axis where it is smaller than the view), shows it
     * and reports the edges.
     */
    private void applyMatrix() {
        RectF rect = getImageRect();
        float dx = 0, dy = 0;
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
        reportEdge();
    }

    private RectF getImageRect() {
        Drawable d = getDrawable();
        if (d == null) {
            mRect.setEmpty();
        } else {
            mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mMatrix.mapRect(mRect);
        }
        return mRect;
    }

    private void reportEdge() {
        if (mOnEdgeListener == null) {
            return;
        }
        RectF rect = getImageRect();
        if (rect.left >= -1) {
            mOnEdgeListener.onLeftEdge();
        } else if (rect.right <= getWidth() + 1) {
            mOnEdgeListener.onRightEdge();
        } else {
            mOnEdgeListener.noEdge();
        }
    }

    public interface OnSingleTapListener {
        void onSingleTap();
    }

    /**
     * Told after every change of the image position and at the start of every touch.
     */
    public interface OnEdgeListener {
        /** The left edge of the image is showing (also when the whole width fits). */
        void onLeftEdge();

        /** The right edge of the image is showing. */
        void onRightEdge();

        /** Neither edge is showing: the zoomed image covers the view's width. */
        void noEdge();
    }
}
