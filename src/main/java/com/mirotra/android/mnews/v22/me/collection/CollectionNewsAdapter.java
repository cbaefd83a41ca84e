/*
 * RecyclerView adapter for collection rows, built on LoadMoreRecyclerViewAdapter, which gets the
 * first chance to create a holder. A news row is inflated only when the base adapter returns null.
 * The fragment replaces the list with setData and grows it with addData. An edit mode shows
 * checkboxes whose selection lives in mSelectedItems, and removeSelected drops those items from
 * the list. Selection and removal rely on CollectionNewsItem equality, which compares only newsId.
 */
package com.mirotra.android.mnews.v22.me.collection;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.android.mnews.R;

import galvinex.com.commonlib.view.BaseViewHolder;
import galvinex.com.commonlib.view.LoadMoreRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class CollectionNewsAdapter extends LoadMoreRecyclerViewAdapter {

    private static final String TAG = "CollectionNews";
    private List<CollectionNewsItem> mDataList;
    private Context mContext;
    private OnNewsItemClickListener mOnNewsItemClickListener;
    private boolean inEditMode = false;

    private HashSet<CollectionNewsItem> mSelectedItems = new HashSet<>();

    public CollectionNewsAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list object as the backing list rather than a copy, and logs each entry.
     */
    public void setData(List<CollectionNewsItem> list) {
        for (CollectionNewsItem item : list) {
            Log.d(TAG, "setData: " + item.getNewsId() + ", " + item.createTime);
        }
        mDataList = list;
        notifyDataSetChanged();
    }

    public void addData(CollectionNewsItem favNewsItem, boolean addToHead) {
        List<CollectionNewsItem> list = new ArrayList<>();
        list.add(favNewsItem);
        addData(list, addToHead);
    }

    /**
     * With headToTail true the items go to position 0, otherwise they are appended. For a list of
     * 3 with 2 appended, positions 3 and 4 are reported as inserted.
     */
    public void addData(List<CollectionNewsItem> list, boolean headToTail) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        for (CollectionNewsItem item : list) {
            Log.d(TAG, "addData: " + item.getTitle() + ", " + item.createTime);
        }
        int position = headToTail ? 0 : mDataList.size();
        mDataList.addAll(position, list);
        notifyItemRangeInserted(position, list.size());
    }

    public List<CollectionNewsItem> getDataList() {
        return mDataList;
    }

    /**
     * A list that was never set counts as empty.
     */
    @Override
    public int getDataListCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh = super.onCreateViewHolder(parent, viewType);
        if (vh != null) {
            return vh;
        }

        View favNewsView = LayoutInflater.from(mContext).inflate(R.layout.news_fav_item, parent, false);
        return new FavNewsViewHolder(favNewsView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bindData(position);
    }

    /**
     * Has no null check, so it is valid only after setData or addData.
     */
    public CollectionNewsItem getItem(int position) {
        return mDataList.get(position);
    }

    void setOnNewsItemClickListener(OnNewsItemClickListener listener) {
        mOnNewsItemClickListener = listener;
    }

    /**
     * Rebinds every row so the checkboxes appear or disappear, and returns the new mode.
     */
    public boolean switchEditMode() {
        inEditMode = !inEditMode;
        notifyDataSetChanged();
        return inEditMode;
    }

    /**
     * Returns the live set, so changes the caller makes reach the adapter.
     */
    public HashSet<CollectionNewsItem> getSelectedItems() {
        return mSelectedItems;
    }

    /**
     * i follows adapter positions after earlier removals, because a removed row shifts the rows
     * below it up. For ids 5, 7, 5, removing 5 reports position 0, then position 1.
     */
    public void removeById(long newsId) {
        int i = 0;
        Iterator<CollectionNewsItem> iterator = mDataList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getNewsId() == newsId) {
                iterator.remove();
                notifyItemRemoved(i);
            } else {
                ++i;
            }
        }
    }

    class FavNewsViewHolder extends BaseViewHolder {

        private ImageView newsTypeIcn;
        private TextView newsTitle;
        private CheckBox checkBox;

        public FavNewsViewHolder(View itemView) {
            super(itemView);
            newsTypeIcn = (ImageView) itemView.findViewById(R.id.fav_news_icon);
            newsTitle = (TextView) itemView.findViewById(R.id.fav_news_title);
            checkBox = (CheckBox) itemView.findViewById(R.id.fav_news_cb);
        }

        /**
         * Indexed by item type from 0 to 6. bindData maps any other type to collect_type1.
         */
        private int[] iconIds = new int[] {
                R.drawable.collect_type1,
                R.drawable.collect_type1,
                R.drawable.collect_type2,
                R.drawable.collect_type3,
                R.drawable.collect_type1,
                R.drawable.collect_type3,
                R.drawable.collect_type6,
        };

        @Override
        public void bindData(int position) {
            final CollectionNewsItem item = getItem(position);
            newsTitle.setText(item.title);
            int resId = R.drawable.collect_type1;
            if (item.type >= 0 && item.type < iconIds.length) {
                resId = iconIds[item.type];
            }
            newsTypeIcn.setImageResource(resId);

            if (inEditMode) {
                checkBox.setVisibility(View.VISIBLE);
                // Detaches the old listener before setChecked, so a recycled holder does not
                // change the selection of the item it showed before.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(mSelectedItems.contains(item));
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            mSelectedItems.add(item);
                        } else {
                            mSelectedItems.remove(item);
                        }
                    }
                });
            } else {
                checkBox.setVisibility(View.GONE);
            }
            // In edit mode a tap on the row goes through performClick, which toggles the checkbox
            // and fires its listener above. Outside edit mode the tap is passed to the click
            // listener.
            if (mOnNewsItemClickListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!inEditMode) {
                            mOnNewsItemClickListener.onNewsClicked(item, FavNewsViewHolder.this);
                        } else {
                            checkBox.performClick();
                        }
                    }
                });
            }
        }
    }

    interface OnNewsItemClickListener {
        void onNewsClicked(CollectionNewsItem item, RecyclerView.ViewHolder vh);
    }

    /**
     * Removes selected items by newsId equality and clears the selection. switchEditMode toggles
     * the mode, so this leaves edit mode when called from within it.
     */
    public void removeSelected() {
        for (CollectionNewsItem item : mSelectedItems) {
            mDataList.remove(item);
        }
        mSelectedItems.clear();
        switchEditMode();
        notifyDataSetChanged();
    }
}
