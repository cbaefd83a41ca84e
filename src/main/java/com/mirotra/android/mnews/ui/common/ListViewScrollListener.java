package com.mirotra.android.mnews.ui.common;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;

public class ListViewScrollListener implements AbsListView.OnScrollListener, View.OnTouchListener {

    BaseAdapter adapter;

    Handler handler = new Handler(Looper.getMainLooper());

    public ListViewScrollListener(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     *
     * @param view The view whose scroll state is being reported scrollState
     * @param scrollState The current scroll state. One of SCROLL_STATE_TOUCH_SCROLL or SCROLL_STATE_IDLE.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                // Posted to the main looper, so the adapter refresh runs after this callback
                // returns, once scrolling has stopped.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });

                break;
        }
    }

    protected int mAheadPullUpCount = 0;// how many items before the bottom a pull up is already triggered
    /**
     * Starting at -1, the first onScroll never matches the stored index, so the first time the
     * bottom is reached counts as new.
     */
    int mLastVisibleIndex = -1;//helper field, record for last time's visible max index of list view
    int mLastItemCount = -1;//helper field, record for last time's item's size of list view

    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {// listener, add pager
        if (view instanceof ScrollOverListView) {
            ((ScrollOverListView) view).setFirstItemIndex(firstVisibleItem);

            // One past the last visible position. For example, first 10 plus 5 visible gives 15,
            // and a total of 15 means the bottom is shown.
            final int aheadVisibleMaxIndex = firstVisibleItem + visibleItemCount;
            // Fires when the bottom is newly reached, or when the list first enters the last
            // mAheadPullUpCount items. With ahead 3 and total 20, moving from 16 (16+3 < 20) to 17
            // (17+3 >= 20) fires once.
            if (aheadVisibleMaxIndex == totalItemCount && aheadVisibleMaxIndex != mLastVisibleIndex
                    || aheadVisibleMaxIndex + mAheadPullUpCount >= totalItemCount
                    && mLastVisibleIndex + mAheadPullUpCount < mLastItemCount) {
                ((ScrollOverListView) view).onListViewBottomAndPullUp(0);
            }

            // Stored after the check so the next call compares against this one.
            mLastVisibleIndex = aheadVisibleMaxIndex;
            mLastItemCount = totalItemCount;
        }
    }

    @Override public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
