/*
 * Defines what FlatCommentView needs from an adapter: the number of groups, the number of children
 * per group, and create and bind steps for group and child holders of type VH. The methods are
 * package-private, so only subclasses in this package can implement them.
 */
package com.mirotra.android.mnews.ui.news.comment.flatview;

import android.view.ViewGroup;

public abstract class FlatCommentViewAdapter<VH> {
    abstract int getGroupCount();

    abstract int getChildCount(int groupPosition);

    abstract VH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    abstract VH onCreateChildViewHolder(ViewGroup parent, int viewType);

    abstract void onGroupBindViewHolder(VH holder, int position, int groupIndex);

    abstract void onChildBindViewHolder(VH holder, int position, int groupIndex, int childIndex);
}
