// Stand-in for askerov DynamicGrid's DynamicGridView (not served by any registry here): a GridView with
// an edit mode in which an item dragged over another cell is moved there in the adapter
// (BaseDynamicGridAdapter.reorderItems). The dragged cell is shown half transparent.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

public class DynamicGridView extends GridView {
    private boolean mEditMode;
    private int mDownPosition = INVALID_POSITION;
    private int mDragPosition = INVALID_POSITION;
    private boolean mDragged;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the column count from the adapter, which must be a BaseDynamicGridAdapter. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        setNumColumns(((BaseDynamicGridAdapter<?>) adapter).getColumnCount());
    }

    /** From now on items can be dragged; an item pressed at this moment is dragged at once. */
    public void startEditMode() {
        mEditMode = true;
        mDragPosition = mDownPosition;
        requestLayout();
    }

    public void stopEditMode() {
        mEditMode = false;
        mDragPosition = INVALID_POSITION;
        requestLayout();
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                mDragPosition = mEditMode ? mDownPosition : INVALID_POSITION;
                mDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragPosition != INVALID_POSITION) {
                    int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                    if (target != INVALID_POSITION && target != mDragPosition) {
                        ((BaseDynamicGridAdapter<?>) getAdapter()).reorderItems(mDragPosition, target);
                        mDragPosition = target;
                        mDragged = true;
                    }
                    // The grid neither scrolls nor presses cells while an item is dragged.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDownPosition = INVALID_POSITION;
                if (mDragPosition != INVALID_POSITION) {
                    mDragPosition = INVALID_POSITION;
                    requestLayout();
                }
                if (mDragged) {
                    // A drop is not a click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(getFirstVisiblePosition() + i == mDragPosition ? 0.5f : 1f);
        }
    }
}
