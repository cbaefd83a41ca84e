/*
 * Stacks its children vertically with a fixed gap between neighbours and draws a semi-transparent
 * gray line across the middle of each gap. onMeasure adds one divider per gap, plus the child
 * margins and the padding, to the total height. onLayout first lets LinearLayout place the
 * children, then moves each child after the first below its predecessor. onDraw draws the lines at
 * the same positions. Night mode is passed on to children that implement INightMode, and the
 * hot-comment "more" button gets its colour set directly.
 */
package com.mirotra.android.mnews.ui.news.comment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.news.INightMode;

public class NewsAttachmentContentView extends LinearLayout implements INightMode {

    /**
     * Divider thickness in dp. It is turned into pixels using the screen density and stored in
     * DIVIDER_HEIGHT.
     */
    private int dividerWidthDp = 1; // dp
    private static final int dividerLineMargin = 0; // dp

    private Paint dividerPaint;
    private float DENSITY;
    private float DIVIDER_HEIGHT;

    public NewsAttachmentContentView(Context context) {
        super(context);
        init();
    }

    public NewsAttachmentContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        DENSITY = getContext().getResources().getDisplayMetrics().density;
        // For example, 1 dp at a density of 3 gives a 3 px divider and stroke.
        DIVIDER_HEIGHT = dividerWidthDp * DENSITY;
        // init paint
        dividerPaint = new Paint();
        // 分隔线颜色
        dividerPaint.setColor(0x508f8f8f);
        dividerPaint.setStrokeWidth(DIVIDER_HEIGHT);

        // Without this, a LinearLayout with no background skips onDraw, and no dividers would
        // appear.
        setWillNotDraw(false);
    }

    public void setDividerWidthDp(int dividerWidthDp) {
        this.dividerWidthDp = dividerWidthDp;
        // The divider is part of the measured height, so a new thickness needs both a new stroke
        // and a new layout.
        DIVIDER_HEIGHT = dividerWidthDp * DENSITY;
        dividerPaint.setStrokeWidth(DIVIDER_HEIGHT);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height is the sum of the children's heights and margins, plus one divider per gap, plus
        // the padding. For example, three 100 px children with no margins, a 3 px divider and no
        // padding give 306.
        int hight = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (i > 0) {
                hight += DIVIDER_HEIGHT;
            }

            View child = getChildAt(i);
            hight += getChildAt(i).getMeasuredHeight();
            hight += getMarginTop(child) + getMarginBottom(child);
        }

        hight += getPaddingBottom() + getPaddingTop();

        // Keeps the parent's measure mode and replaces only the size.
        int hightSepc = MeasureSpec.makeMeasureSpec(hight,
                MeasureSpec.getMode(heightMeasureSpec));

        setMeasuredDimension(widthMeasureSpec, hightSepc);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are moved in index order, so each child is placed below its predecessor's
        // already adjusted bottom. The left and right edges set by LinearLayout are kept.
        super.onLayout(changed, l, t, r, b);
        int childCount = getChildCount();
        if (childCount > 1) {
            for (int i = 1; i < childCount; i++) {
                View preChild = getChildAt(i- 1);
                View child = getChildAt(i);

                // Gap = divider + previous bottom margin + this top margin. For example, a
                // previous bottom of 100 with a 3 px divider and no margins puts the child's top
                // at 103.
                int offset = (int) (DIVIDER_HEIGHT + getMarginBottom(preChild) + getMarginTop(child));
                if (child != null) {
                    child.layout(child.getLeft(), preChild.getBottom() + offset,
                            child.getRight(), preChild.getBottom() + offset + child.getHeight());
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int childCount = getChildCount();
        if (childCount > 1) {
            for (int i = 1; i < childCount; i++) {
                View preChild = getChildAt(i - 1);
                // Centre of the gap: the previous child's bottom plus its bottom margin plus half
                // the divider. For example, 100 + 0 + 1.5 is truncated to 101.
                int topLocaion = (int) (preChild.getBottom() + getMarginBottom(preChild) + DIVIDER_HEIGHT / 2);
                // With a dividerLineMargin of 0, the line runs the full width of the view.
                canvas.drawLine(DENSITY * dividerLineMargin, topLocaion,
                        getWidth() - DENSITY * dividerLineMargin, topLocaion, dividerPaint);
            }
        }
    }

    @Override
    public void setNightMode(boolean isNightMode) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // INightMode children switch themselves. The view with the more-button id gets one of
            // two text colours. All other children are left as they are.
            if (child instanceof INightMode) {
                ((INightMode) child).setNightMode(isNightMode);
            } else if (child.getId() == R.id.news_detail_hot_comment_more_btn) {
                if (isNightMode) {
                    ((Button) child).setTextColor(
                            getResources().getColor(R.color.news_detail_hc_comment_night));
                } else {
                    ((Button) child).setTextColor(
                            getResources().getColor(R.color.news_detail_hc_comment));
                }
            }
        }
    }

    /**
     * Returns 0 when the child's params carry no margins; getMarginBottom follows the same rule.
     */
    private int getMarginTop(View view) {
        int ret = 0;
        if (view.getLayoutParams() instanceof MarginLayoutParams) {
            ret = ((MarginLayoutParams) view.getLayoutParams()).topMargin;
        }
        return ret;
    }

    private int getMarginBottom(View view) {
        int ret = 0;
        if (view.getLayoutParams() instanceof MarginLayoutParams) {
            ret = ((MarginLayoutParams) view.getLayoutParams()).bottomMargin;
        }
        return ret;
    }
}
