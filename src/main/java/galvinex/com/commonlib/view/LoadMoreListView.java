/*
 * ListView that inflates a load-more footer and watches scrolling to decide when to show it and
 * when to ask for more rows. The scroll listener hides the footer when there is no adapter, the
 * adapter is empty, or every row already fits on screen. Otherwise it shows the footer and, once
 * the last row (the footer) comes into view, fires OnScrollToBottomListener once. isLoading blocks
 * further callbacks until the caller calls finishLoading after new data arrives.
 */
package galvinex.com.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import galvinex.com.commonlib.R;

public class LoadMoreListView extends ListView {

    private View mFootView;
    /**
     * Set when a load is requested and cleared only by finishLoading, so repeated scroll events at
     * the bottom send one request.
     */
    private boolean isLoading;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFootView = LayoutInflater.from(context).inflate(R.layout.layout_more_footer, this, false);
        addFooterView(mFootView);
        setOnScrollListener(mOnScrollListener);
    }

    public void setFooterView(View view) {
        // The old footer is detached first so the list never holds two, then mFootView tracks the
        // new one for showing and hiding.
        removeFooterView();
        addFooterView(view);
        mFootView = view;
    }

    public void showFooterView() {
        if (mFootView != null && mFootView.getVisibility() != VISIBLE) {
            mFootView.setVisibility(VISIBLE);
        }
    }

    public void hideFooterView() {
        if (mFootView != null && mFootView.getVisibility() != GONE) {
            mFootView.setVisibility(GONE);
        }
    }

    public void removeFooterView() {
        if (mFootView != null) {
            removeFooterView(mFootView);
        }
    }

    private void log(String msg){
        Log.d(this.getClass().getSimpleName(), msg);
    }

    private OnScrollListener mOnScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            log("onScroll");
            if (view.getAdapter() == null) {
                hideFooterView();
            } else if (view.getAdapter().getCount() == 0) {
                hideFooterView();
            } else if (visibleItemCount == totalItemCount) {
                hideFooterView();
            } else {
                showFooterView();
                // Index just past the last visible row; e.g. first 10 and 5 visible out of 15
                // gives 15, reaching the end.
                int l = visibleItemCount + firstVisibleItem;
                if (l >= totalItemCount) {
                    if (!isLoading) {
                        isLoading = true;
                        Log.d(this.getClass().getSimpleName(), "Load More...");
                        if (mOnScrollToBottomListener != null) {
                            mOnScrollToBottomListener.onScrollToBottom();
                        }
                    }
                }
            }
        }
    };

    public void finishLoading() {
        isLoading = false;
    }

    public static interface OnScrollToBottomListener {
        void onScrollToBottom();
    }

    private OnScrollToBottomListener mOnScrollToBottomListener;

    public void setOnScrollToBottomListener(OnScrollToBottomListener listener) {
        mOnScrollToBottomListener = listener;
    }
}
