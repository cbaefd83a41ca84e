/*
 * Lays out the adapter's views side by side, one page per adapter page, each page split into
 * columnCount() equal columns, with every row as tall as the tallest cell. Child views are added
 * in page order and then item order, and onMeasure, onLayout and pageAndItem all map child indexes
 * back to pages through that order. A drag goes from onLongClick, which sets mDragged, to
 * onInterceptTouchEvent taking over the gesture, to onTouchEvent moving the cell, and ends in
 * drop. onLayout uses the cell height that onMeasure stores, so a measure pass must come first.
 */
package com.mirotra.android.mnews.ui.news.channel.pdgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Grid of the adapter's views, page after page from left to right, columnCount() cells across
 * each page. A long-pressed cell (onLongClick) follows the finger; dropped on another cell of the
 * same page, the two items are swapped through the adapter.
 */
public class PagedDragDropGrid extends ViewGroup implements View.OnLongClickListener {

    /**
     * Null until setAdapter; onMeasure and onLayout do nothing while it is null, but
     * notifyDataSetChanged needs it set.
     */
    private PagedDragDropGridAdapter mAdapter;
    /**
     * The cell being dragged, or null when no drag is under way; while it is set, every touch
     * event goes to this grid.
     */
    private View mDragged;
    /**
     * Position of the last ACTION_DOWN, in this grid's coordinates; the dragged cell is shifted by
     * how far the finger has moved from it.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Height of the tallest child, found in onMeasure and used by onLayout for every row of every
     * page.
     */
    private int mCellHeight;

    public PagedDragDropGrid(Context context) {
        super(context);
    }

    public PagedDragDropGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagedDragDropGridAdapter adapter) {
        mAdapter = adapter;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds every cell from the adapter.
     */
    public void notifyDataSetChanged() {
        // The dragged view is removed with the others, so the drag state is cleared with it.
        removeAllViews();
        mDragged = null;
        for (int page = 0; page < mAdapter.pageCount(); page++) {
            for (int item = 0; item < mAdapter.itemCountInPage(page); item++) {
                addView(mAdapter.view(page, item));
            }
        }
        requestLayout();
    }

    @Override
    public boolean onLongClick(View v) {
        mDragged = v;
        v.setAlpha(0.7f);
        // Keeps an enclosing scroll view from taking the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the down position is kept; the move and up events are measured from it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        }
        // Once a cell is picked up, the rest of the gesture comes here instead of to the cell.
        return mDragged != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragged == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // With a down at (100,50) and a move to (130,80), the cell is shifted by (30,30).
                mDragged.setTranslationX(ev.getX() - mDownX);
                mDragged.setTranslationY(ev.getY() - mDownY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel also drops, so the cell is never left shifted or faded.
                drop(ev.getX(), ev.getY());
                break;
        }
        return true;
    }

    private void drop(float x, float y) {
        View dragged = mDragged;
        // Cleared first, so later events in the same gesture are no longer treated as a drag.
        mDragged = null;
        dragged.setTranslationX(0);
        dragged.setTranslationY(0);
        dragged.setAlpha(1f);
        int from = indexOfChild(dragged);
        for (int i = 0; i < getChildCount(); i++) {
            View target = getChildAt(i);
            // Hit testing uses the layout bounds, which ignore the translation; the dragged cell's
            // own slot is skipped by index.
            if (i != from && x >= target.getLeft() && x < target.getRight()
                    && y >= target.getTop() && y < target.getBottom()) {
                int[] a = pageAndItem(from);
                int[] b = pageAndItem(i);
                // A drop on another page's cell, or on no cell, changes nothing; the cell just
                // goes back to its slot.
                if (a[0] == b[0]) {
                    mAdapter.swapItems(a[0], a[1], b[1]);
                    // The views are rebuilt, so child order matches the adapter's new order.
                    notifyDataSetChanged();
                }
                return;
            }
        }
    }

    /**
     * {page, item in page} of a child index.
     */
    private int[] pageAndItem(int index) {
        int page = 0;
        // For pages of 6 and 4 items, index 8 is past the first page: it becomes 2 on page 1,
        // giving {1,2}.
        while (index >= mAdapter.itemCountInPage(page)) {
            index -= mAdapter.itemCountInPage(page);
            page++;
        }
        return new int[]{page, index};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        mCellHeight = 0;
        int rows = 0;
        int index = 0;
        if (mAdapter != null) {
            int columns = mAdapter.columnCount();
            for (int page = 0; page < mAdapter.pageCount(); page++) {
                // Integer division, so 1080/3 gives 360. Any remainder is left empty at the page's
                // right edge.
                int cellWidth = mAdapter.getPageWidth(page) / columns;
                int count = mAdapter.itemCountInPage(page);
                for (int item = 0; item < count; item++, index++) {
                    View child = getChildAt(index);
                    // The width is fixed to the column and the height is left free, so each child
                    // reports its own height.
                    child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    mCellHeight = Math.max(mCellHeight, child.getMeasuredHeight());
                }
                width += mAdapter.getPageWidth(page);
                // Rounds up, so 7 items in 3 columns need (7+2)/3 = 3 rows. Pages sit side by
                // side, so the height comes from the page with the most rows.
                rows = Math.max(rows, (count + columns - 1) / columns);
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(rows * mCellHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mAdapter == null) {
            return;
        }
        int columns = mAdapter.columnCount();
        int pageLeft = 0;
        int index = 0;
        for (int page = 0; page < mAdapter.pageCount(); page++) {
            int cellWidth = mAdapter.getPageWidth(page) / columns;
            for (int item = 0; item < mAdapter.itemCountInPage(page); item++, index++) {
                View child = getChildAt(index);
                // Item 4 on a second page 1080 wide with 3 columns lands in column 1, row 1: left
                // = 1080 + 360 = 1440, top = mCellHeight.
                int left = pageLeft + (item % columns) * cellWidth;
                int top = (item / columns) * mCellHeight;
                child.layout(left, top, left + cellWidth, top + mCellHeight);
            }
            pageLeft += mAdapter.getPageWidth(page);
        }
    }
}
