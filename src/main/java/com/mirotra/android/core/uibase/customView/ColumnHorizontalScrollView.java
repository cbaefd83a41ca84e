package com.mirotra.android.core.uibase.customView;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Scrollable channel tab strip. The left shade shows while tabs are hidden off the left edge, the
 * right shade while tabs are hidden off the right edge.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

    private View mContent;
    private ImageView mLeftShade;
    private ImageView mRightShade;

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * content is the row of tabs inside this view. The activity, screen width, "more" button and
     * column bar are not needed: the visible width is this view's own width.
     */
    public void setParam(Activity activity, int screenWidth, LinearLayout content, ImageView leftShade,
                         ImageView rightShade, LinearLayout moreColumns, RelativeLayout column) {
        mContent = content;
        mLeftShade = leftShade;
        mRightShade = rightShade;
        updateShades();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateShades();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateShades();
    }

    private void updateShades() {
        // Nothing to show until setParam has named the tabs and shades.
        if (mContent == null) {
            return;
        }
        int scrollX = getScrollX();
        mLeftShade.setVisibility(scrollX > 0 ? View.VISIBLE : View.INVISIBLE);
        mRightShade.setVisibility(scrollX + getWidth() < mContent.getWidth() ? View.VISIBLE : View.INVISIBLE);
    }
}
