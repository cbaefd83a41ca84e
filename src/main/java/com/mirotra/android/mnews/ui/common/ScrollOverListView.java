package com.mirotra.android.mnews.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView told by ListViewScrollListener where its first visible row is and when the list has
 * been scrolled to (or near) its bottom; the bottom is passed on to the OnPullUpListener.
 */
public class ScrollOverListView extends ListView {

    public interface OnPullUpListener {
        void onBottomPullUp(int delta);
    }

    private int mFirstItemIndex;
    private OnPullUpListener mOnPullUpListener;

    public ScrollOverListView(Context context) {
        super(context);
    }

    public ScrollOverListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFirstItemIndex(int firstItemIndex) {
        mFirstItemIndex = firstItemIndex;
    }

    public void setOnPullUpListener(OnPullUpListener listener) {
        mOnPullUpListener = listener;
    }

    public void onListViewBottomAndPullUp(int delta) {
        if (mOnPullUpListener != null) {
            mOnPullUpListener.onBottomPullUp(delta);
        }
    }
}
