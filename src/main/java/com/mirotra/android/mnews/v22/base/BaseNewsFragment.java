/*
 * Drives one channel's news list. Channel id and name come from the fragment arguments. load()
 * installs the subclass adapter, and refresh() fills the list from loadDefaultData.
 * Pull-to-refresh and scrolling to the end ask the subclass to fetch from the server. Every batch
 * goes through onDataLoaded, which merges it into the adapter according to flag, stores the merged
 * list in NewsCache under channelId, and updates the empty, refresh and load-more views. flag is
 * the state shared between the request methods and onDataLoaded.
 */
package com.mirotra.android.mnews.v22.base;

import android.os.Bundle;
import android.view.View;

import com.mirotra.android.appconfig.ThemeChangedEvent;
import com.mirotra.android.mnews.models.ChannelItem;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.v22.news.cache.NewsCache;

import java.util.List;

/**
 * 新闻列表基类
 */
public abstract class BaseNewsFragment extends BaseListFragment {
    public static final String PARAM_CHANNEL = "channel";
    public static final String PARAM_NEED_UP = "needUP";

    protected BaseNewsAdapter mAdapter;
    protected int channelId = -1;
    protected String channelName = "";
    /**
     * Merge modes handed to addNewsData: refresh and loadLatest pick FLAG_CLEAR or
     * FLAG_LOAD_LATEST, and loadMore picks FLAG_LOAD_MORE.
     */
    public static final int FLAG_CLEAR = 1;
    public static final int FLAG_LOAD_LATEST = 2;
    public static final int FLAG_LOAD_MORE = 3;
    protected int flag;
    protected boolean needUserPreference = false;

    protected static Bundle getArgs(ChannelItem channel, boolean needPreferences) {
        Bundle data = new Bundle();
        data.putSerializable(PARAM_CHANNEL, channel);
        data.putBoolean(PARAM_NEED_UP, needPreferences);
        return data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments or a channel, channelId stays -1 and becomes the NewsCache key, and
        // channelName stays "". A missing needUP entry reads as false.
        Bundle args = getArguments();
        if (args != null) {
            ChannelItem channel = (ChannelItem) args.getSerializable(PARAM_CHANNEL);
            if (channel != null) {
                channelId = channel.getChannelId();
                channelName = channel.getName();
            }
            needUserPreference = args.getBoolean(PARAM_NEED_UP);
        }
    }

    @Override
    public void load() {
        // mAdapter is only assigned here, so the restore, save, destroy and theme handlers below
        // all need load() to have run first.
        mAdapter = getAdapter();

        mListView.setAdapter(mAdapter);

        // The local items go through the same onDataLoaded path that a server batch uses.
        refresh();
    }

    @Override
    protected void initView(View rootview, Bundle savedInstance) {
        super.initView(rootview, savedInstance);
        if (savedInstance != null) {
            log("savedInstance not null");
            mAdapter.restoreSavedInstanceState(savedInstance);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        log("onSaveInstanceState");
        mAdapter.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        log("onViewStateRestored");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mAdapter.onDestroy();
    }

    /**
     * The whole merged list is written to the cache, not just the new items, and the empty-state
     * view follows its size.
     */
    protected void onDataLoaded(List<NewsItem> newDatas) {
        mAdapter.addNewsData(newDatas, flag);
        List<NewsItem> datas = mAdapter.getDataList();
        NewsCache.getInstance().set(channelId, datas);

        updateLoadingView(datas.isEmpty());
        notifyRefreshCompleted();
        notifyHasMore();
    }

    /**
     * Handles a load that yields no items: the views are updated from the current list and the
     * spinner stops, but notifyHasMore is not called.
     */
    protected void onNothing() {
        List<NewsItem> datas = mAdapter.getDataList();
        updateLoadingView(datas.isEmpty());
        notifyRefreshCompleted();
    }

    public void refresh() {
        log("refresh");
        // Local data always replaces the list.
        flag = FLAG_CLEAR;
        List<NewsItem> datas = loadDefaultData();
        for (NewsItem item : datas) {
            log("load from local: " + item.getTitle() + ": " + item.getPublicTime());
        }

        onDataLoaded(datas);
    }

    public void loadLatestWithLoadingView() {
        // Does nothing until the refresh layout exists. Otherwise it jumps to the top and shows
        // the spinner before requesting.
        if (swipeRefreshLayout != null) {
            mListView.scrollToPosition(0);
            swipeRefreshLayout.setRefreshing(true);
            loadLatest();
        }
    }


    @Override
    protected void loadLatest() {
        List<NewsItem> datas = mAdapter.getDataList();
        long top;
        boolean have;
        // The newest shown item anchors the request. For example, a head item published at 1000
        // gives getDataFromServer(true, 1000), while an empty list passes the current time and
        // false.
        if (null != datas && datas.size() > 0) {
            NewsItem top_item = datas.get(0);
            log("loadLatest: " + top_item.getTitle() + "," + top_item.getPublicTime());
            top = top_item.getPublicTime();
            have = true;
        } else {
            top = System.currentTimeMillis();
            have = false;
        }
        boolean hasTop = getDataFromServer(have, top);

        // The subclass's boolean decides whether the next batch replaces the list (FLAG_CLEAR) or
        // is added with FLAG_LOAD_LATEST.
        if (hasTop) {
            flag = FLAG_CLEAR;
        } else {
            flag = FLAG_LOAD_LATEST;
        }
    }

    @Override
    protected void loadMore() {
        List<NewsItem> datas = mAdapter.getDataList();
        // An empty list never requests more; the last item's publish time is passed as endTime.
        // While a refresh runs nothing is requested, as the refresh's batch reads flag when it
        // arrives; the list stops loading, so the next scroll to the bottom asks again.
        if (swipeRefreshLayout.isRefreshing()) {
            mListView.finishLoading();
        } else if (null != datas && datas.size() > 0) {
            NewsItem last_item = datas.get(datas.size() - 1);
            getDataFromServer(false, last_item.getPublicTime());
            flag = FLAG_LOAD_MORE;
        }
    }


    @Override
    public void onEvent(ThemeChangedEvent event) {
        super.onEvent(event);

        // Rebinds every row so the rows are drawn again after the theme change.
        mAdapter.notifyDataSetChanged();
    }

    protected abstract BaseNewsAdapter getAdapter();

    protected abstract boolean getDataFromServer(boolean hasTop, long endTime);

    protected abstract List<NewsItem> loadDefaultData();

}
