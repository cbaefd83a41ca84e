/*
 * NestedScrollView that reports each scroll change in two forms. The raw offsets go to one
 * listener. Positions derived from the last child and the comment-list view go to a second
 * listener. That view is found by id once and cached.
 */
package com.mirotra.android.core.img.recycling.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.mirotra.android.mnews.R;

public class DetectableNestedScrollView extends NestedScrollView {
    public DetectableNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        log("scroll: " + t);
        super.onScrollChanged(l, t, oldl, oldt);
        // The raw listener is called after the superclass has handled the change.
        if (mOnScrollChangedListener != null) mOnScrollChangedListener.onScrollChanged(l, t, oldl, oldt);

        int count = getChildCount();
        if (count > 0) {
            View lastView = getChildAt(count - 1);
            //评论列表
            if (commentsListView == null)
                commentsListView = findViewById(R.id.news_detail_comment_list);
            // Example: with t = 500 and a view height of 800, visibleBottom is 1300. With a last
            // child 3000 high and a comment list 1000 high, heightAboveComments is 2000, so the
            // comments begin once visibleBottom passes 2000.
            int visibleBottom = t + getHeight();
            int heightAboveComments = lastView.getHeight() - commentsListView.getHeight();
            // The values are passed in the order visible bottom, height above the comments, and
            // comment-list height, whatever the parameter names say.
            if (mOnScrollListener != null) mOnScrollListener.onScroll(visibleBottom, heightAboveComments, commentsListView.getHeight());
        }
    }

    private void log(String msg) {
        Log.d("ScrollView", msg);
    }

    public void setOnScrollListener(OnScrollListener mOnScrollListener) {
        this.mOnScrollListener = mOnScrollListener;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    private OnScrollListener mOnScrollListener;
    private OnScrollChangedListener mOnScrollChangedListener;
    private View commentsListView;

    public interface OnScrollListener {
        void onScroll(int scrollY, int lastViewHeight, int commentViewHeight);
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
