/*
 * A RelativeLayout that lets one child, found by the tag "dragable", be dragged sideways through
 * ViewDragHelper. Touch events pass from onInterceptTouchEvent and onTouchEvent into the helper.
 * The helper then asks the inner callback whether a child may be captured and where it may move.
 * On release the child settles at left 0 or at minus 30% of the layout's right coordinate,
 * depending on fling speed. computeScroll keeps that settle animation stepping frame by frame.
 */
package com.mirotra.android.mnews.v22.video;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class DragableRelativeLayout extends RelativeLayout {

    private ViewDragHelper mViewDragHelper;
    private View mDragView;

    /**
     * Replaced on every layout pass by 30% of the right coordinate, so 100 is only used if a
     * release comes before the first layout.
     */
    private int mDragRange = 100;

    public DragableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mViewDragHelper = ViewDragHelper.create(this, new ViewDragCallBack());
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Example: r = 1080 gives a range of 324, so a fling settles the drag view at left -324.
        mDragRange = (int) (r * 0.3f);
    }

    public DragableRelativeLayout(Context context) {
        this(context, null);
    }

    public DragableRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Cancelling on up or cancel drops the helper's tracked pointer state, so the next
                // gesture starts fresh.
                mViewDragHelper.cancel();
                break;
        }
        boolean s = mViewDragHelper.shouldInterceptTouchEvent(ev);
        Log.d(TAG, "onInterceptTouchEvent: "+s);
        return s;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouchEvent: ");
        mViewDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper can follow the
        // drag after capture.
        return true;
    }

    /**
     * 在onFinishInflate中获取拖动的View
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A child tagged "dragable" must exist, because tryCaptureView reads mDragView's id on
        // every capture attempt.
        mDragView = findViewWithTag("dragable");
    }

    @Override
    public void computeScroll() {
        // continueSettling returns true while the settle animation has frames left, and each
        // invalidate schedules the next computeScroll.
        if (mViewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private static final String TAG = "DragableRelativeLayout";

    private class ViewDragCallBack extends ViewDragHelper.Callback {

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A range above zero makes the helper treat children as horizontally draggable, so it
            // can intercept horizontal moves that start over clickable children.
            return 1;
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            Log.d(TAG, "tryCaptureView: "+mDragView.getId()+", "+child.getId());
            // Capture is decided by id, so any child with the same id as the drag view is accepted
            // too.
            return mDragView.getId() == child.getId();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            Log.d(TAG, "left:" + left + "++++" +
                    "dx:" + dx);
            // No horizontal clamp: the child follows the finger to any left offset.
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // The vertical position is pinned to 0, so dragging is horizontal only.
            return 0;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            switch (state) {
                default:
                    super.onViewDragStateChanged(state);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            Log.d(TAG, "onViewReleased: "+xvel);
            int finalLeft = 0;
            // A release faster than 0.3 px/s in either direction opens to -mDragRange. For
            // example, xvel = 500 gives -324 at r = 1080, while xvel = 0 snaps back to 0.
            if(Math.abs(xvel)>0.3f) {
                finalLeft = -mDragRange;
            }
            if (mViewDragHelper.settleCapturedViewAt(finalLeft, 0)) {
                ViewCompat.postInvalidateOnAnimation(DragableRelativeLayout.this);
            }
        }
    }
}
