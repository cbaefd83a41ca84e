/*
 * Walks a FlatCommentViewAdapter's groups in order and creates and binds a holder for each group,
 * then for each of that group's children, passing a running flat position. For example, with
 * groups of 2 and 1 children, the positions are group 0 → 0, its children → 1 and 2, group 1 → 3,
 * its child → 4. The loop passes this view to the create methods as the parent and does not add
 * the holders itself.
 */
package com.mirotra.android.mnews.ui.news.comment.flatview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FlatCommentView extends LinearLayout {
    private FlatCommentViewAdapter mAdapter;

    public FlatCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FlatCommentViewAdapter adapter) {
        this.mAdapter = adapter;

        // The adapter is walked straight away on every call.
        inflate(adapter);
    }

    private void inflate(FlatCommentViewAdapter adapter) {
        int groupCount = adapter.getGroupCount();

        int position = 0;
        for (int i = 0; i < groupCount; i++) {
            // The view type is always 0 for both groups and children.
            Object holder = adapter.onCreateGroupViewHolder(this, 0);
            adapter.onGroupBindViewHolder(holder, position++, i);
            int childCount = adapter.getChildCount(i);

            for (int j = 0; j < childCount; j++) {
                Object childHolder = adapter.onCreateChildViewHolder(this,0);
                adapter.onChildBindViewHolder(childHolder, position++, i, j);
            }
        }

    }



}
