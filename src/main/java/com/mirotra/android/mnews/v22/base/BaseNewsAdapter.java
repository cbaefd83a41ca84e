package com.mirotra.android.mnews.v22.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.mirotra.android.mnews.models.NewsItem;

import galvinex.com.commonlib.view.LoadMoreRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * The base-clase which is responsibility of lists-showing
 * and loading on scrolling to bottom.
 *
 */
public abstract class BaseNewsAdapter extends LoadMoreRecyclerViewAdapter {
    protected ArrayList<NewsItem> mNewsList = new ArrayList<>();
    protected Activity mContext;
    protected RecyclerView mRecyclerView;
    private static final String TAG = "BaseNewsAdapter";


    protected NewsItem getItem(int position) {
        // Returns null for any position outside the list instead of throwing.
        return mNewsList != null && position < mNewsList.size() && position >= 0 ? mNewsList.get(position) : null;
    }


    public BaseNewsAdapter(Activity context, RecyclerView recyclerView) {
        this.mContext = context;
        this.mRecyclerView = recyclerView;
    }

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void restoreSavedInstanceState(Bundle savedInstanceState);

    public abstract void onDestroy();

    /**
     * loadType is a mode: 1 replaces everything, 2 prepends and scrolls to the top, 3 appends. Other
     * values change nothing. A null or empty list also changes nothing, so replacing with an empty
     * list keeps the old items. Example: with 20 items, appending 10 notifies an insert at 20 with
     * count 10.
     */
    public void addNewsData(List<NewsItem> list, int loadType) {
        if (list == null || list.isEmpty()) {
            Log.d(TAG, "addNewsData: empty");
        } else
        {
            Log.d(TAG, "addNewsData: " + list.size() + ", " + loadType);
            switch (loadType){
                case BaseNewsFragment.FLAG_CLEAR:
                    // replace the whole list
                    mNewsList.clear();
                    mNewsList.addAll(list);
                    this.notifyDataSetChanged();
                    break;
                case BaseNewsFragment.FLAG_LOAD_LATEST:
                    // prepend at the top
                    mNewsList.addAll(0, list);
                    // Notify before scrolling, so position 0 is already the new first item.
                    this.notifyItemRangeInserted(0, list.size());
                    mRecyclerView.scrollToPosition(0);
                    break;
                case BaseNewsFragment.FLAG_LOAD_MORE:
                    // append at the bottom
                    int p = mNewsList.size();
                    mNewsList.addAll(list);
                    this.notifyItemRangeInserted(p, list.size());
                    break;
            }
        }
    }

    @Override
    public int getDataListCount() {
        return mNewsList == null ? 0 : mNewsList.size();
    }

    /**
     * Returns the live list. Changes made through it send no adapter notifications.
     */
    List<NewsItem> getDataList() {
        return mNewsList;
    }
}
