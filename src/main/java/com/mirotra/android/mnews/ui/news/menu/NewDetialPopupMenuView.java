/*
 * A RelativeLayout subclass that adds no behaviour of its own and only passes the inflation
 * constructor to its parent.
 */
package com.mirotra.android.mnews.ui.news.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class NewDetialPopupMenuView extends RelativeLayout {
    public NewDetialPopupMenuView(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
