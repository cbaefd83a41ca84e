/*
 * Base fragment for a swipe-back news list. onCreateView registers with the event bus and inflates
 * the list layout. It then wires the list, pull-to-refresh and blank view in initView, applies day
 * or night colours, and returns the view wrapped by attachToSwipeBack. initView ends in
 * loadWhenReady, which calls the subclass load() at once and posts a task that calls loadLatest a
 * second later. Pull-to-refresh, a tap on the blank view and that task all lead to loadLatest.
 * Reaching the bottom leads to loadMore unless the list reports no more.
 */
package com.mirotra.android.mnews.v22.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.appconfig.ThemeChangedEvent;
import com.mirotra.android.base.Variables;
import com.mirotra.android.core.uibase.ITerminalFragment;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.news.SpacesItemDecoration;
import com.tools.eventbus.EventBusMgr;

import galvinex.com.commonlib.view.LoadMoreRecyclerView;
import galvinex.com.commonlib.view.WrapLinearLayoutManager;

/**
 * 新闻列表的fragment
 */
public abstract class BaseSwipebackListFragment extends ITerminalFragment {
    protected LoadMoreRecyclerView mListView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    private View loadingView;
    private LinearLayout blankLayout;

    protected int flag;
    protected boolean firstCalled = true;
    /**
     * Kept so onDestroyView can remove it if the view is torn down before the one-second delay
     * ends.
     */
    private Runnable pendingLoadTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        log("onCreateView");

        // Paired with the unregister in onDestroyView.
        EventBusMgr.getInstance().register(this);
        View mainContent = LayoutInflater.from(getActivity()).inflate(R.layout.news_list_layout,
                null);
        // initView must come before applyTheme, which uses the list, loading view and refresh
        // layout that initView looks up.
        initView(mainContent, savedInstanceState);
        applyTheme();
        return attachToSwipeBack(mainContent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        swipeRefreshLayout.removeCallbacks(pendingLoadTask);
        log("onCreateView");
        EventBusMgr.getInstance().unregister(this);
    }

    /**
     * Lets the next empty list show the loading view again instead of the blank view.
     */
    protected void reset() {
        firstCalled = true;
    }

    protected void initView(View rootview, Bundle savedInstance) {
        mListView = (LoadMoreRecyclerView) rootview.findViewById(R.id.pull_to_refresh_listview);
        mListView.setOnScrollToBottomListener(new LoadMoreRecyclerView.OnScrollToBottomListener() {
            @Override
            public void onScrollToBottom(boolean noMore) {
                if (!noMore) {
                    BaseSwipebackListFragment.this.loadMore();
                }
            }
        });
        // 如果是平板， 采用GridLayout，需要在gradle中启用v7 recycle view
        if (Variables.isTablet) {
            // On tablets there are two columns: position 0 spans both, so the first item fills its
            // own row and the rest sit two per row.
            GridLayoutManager glm = new GridLayoutManager(getActivity(), 2);
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position == 0 ? 2 : 1;
                }
            });
            mListView.setLayoutManager(glm);

            mListView.addItemDecoration(
                    new SpacesItemDecoration(
                            (int)getActivity().getResources().getDimension(R.dimen.news_item_spacing)));
        } else {
            LinearLayoutManager llm = new WrapLinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false);
            mListView.setLayoutManager(llm);
        }

        swipeRefreshLayout = (SwipeRefreshLayout) rootview.findViewById(R.id.swiperefresh);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLatest();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.theme);

        loadingView = rootview.findViewById(R.id.news_list_loading_view);
        blankLayout = (LinearLayout) rootview.findViewById(R.id.wish_list_blank_layout);
        blankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListView != null) {
                    // Retrying from the blank view hides it and shows the spinner before asking
                    // for the latest items.
                    blankLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(true);
                    loadLatest();
                }
            }
        });

        // Runs last, after every view is looked up, because the subclass load() starts at once
        // inside it.
        loadWhenReady();
    }

    /**
     * 显示列表为空时的loading效果
     */
    protected void updateLoadingView(boolean isEmpty) {
        // Example after creation or reset(): the first empty result shows the loading view and
        // clears firstCalled. A second empty result shows the blank view instead, and any
        // non-empty result hides both.
        if (isEmpty) {
            log("news list is empty" + firstCalled);

            if (firstCalled) {
                firstCalled = false;
                loadingView.setVisibility(View.VISIBLE);
                blankLayout.setVisibility(View.GONE);
            } else {
                blankLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        } else {
            log("news list is not empty");
            loadingView.setVisibility(View.GONE);
            blankLayout.setVisibility(View.GONE);
        }
    }

    public void applyTheme() {
        Resources resources = getResources();
        // Night and day differ only in colours. On tablets the list gets its own background, while
        // the loading view keeps the item colour.
        if (AppConfigManager.isNightTheme()) {
            int color = resources.getColor(R.color.night_new_list_item_bg);
            if (Variables.isTablet) {
                mListView.setBackgroundColor(resources.getColor(R.color.night_tablet_news_list_bg));
            } else {
                mListView.setBackgroundColor(color);
            }
            loadingView.setBackgroundColor(color);
            swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.night_news_detail_progress);
        } else {
            int color = resources.getColor(R.color.new_list_item_bg);
            if (Variables.isTablet) {
                mListView.setBackgroundColor(resources.getColor(R.color.tablet_news_list_bg));
            } else {
                mListView.setBackgroundColor(color);
            }
            loadingView.setBackgroundColor(color);
            swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.news_detail_progress);
        }
    }


    @Override
    protected void log(String msg) {
        Log.d(getClass().getSimpleName(), msg);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(ThemeChangedEvent themeChangedEvent) {
        applyTheme();
    }

    /**
     * 刷新完成时通用的UI处理, 具体的业务由子类实现
     * 1, 关闭Refresh的UI
     */
    protected void notifyRefreshCompleted() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 加载更多完成时通用的UI处理
     * 1, 恢复在底部的更多UI
     * 2, 显示没有更多提醒
     */
    protected void notifyHasMore() {
        // The list switches to its no-more state only when finishLoading returns true.
        if (mListView.finishLoading()) {
            // helper method for "No More Notification"
            mListView.noMore();
        }
    }

    /**
     * 在View准备好之后执行加载逻辑
     * 1, 在SwipeRefreshLayout显示loading的效果
     * 2, 执行子类的load（）
     */
    protected void loadWhenReady() {
        pendingLoadTask = new Runnable() {
            @Override
            public void run() {
                BaseSwipebackListFragment.this.swipeRefreshLayout.setRefreshing(true);
                loadLatest();
            }
        };
        // load() runs now. The spinner and loadLatest follow about 1000 ms later, unless
        // onDestroyView removes the task first.
        swipeRefreshLayout.postDelayed(pendingLoadTask, 1000);

        load();
    }

    protected abstract void load();

    protected abstract void loadLatest();

    protected abstract void loadMore();
}
