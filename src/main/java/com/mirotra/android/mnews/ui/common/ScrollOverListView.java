package com.mirotra.android.mnews.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView told by ListViewScrollListener where its first visible row is and when the list has
 * been scrolled to (or near) its bottom. Nothing in the app acts on either, so both are only taken.
 */
public class ScrollOverListView extends ListView {

    public ScrollOverListView(Context context) {
        super(context);
    }

    public ScrollOverListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFirstItemIndex(int firstItemIndex) {
    }

    public void onListViewBottomAndPullUp(int delta) {
    }
}
