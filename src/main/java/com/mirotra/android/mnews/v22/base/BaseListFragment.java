/*
 * Base for pull-to-refresh news lists built on LoadMoreRecyclerView. onCreateView inflates the
 * shared layout, registers the fragment on the event bus, wires up the views and schedules the
 * first load. Subclasses supply load, loadLatest and loadMore. A swipe down or a tap on the blank
 * view calls loadLatest, and reaching the bottom calls loadMore unless the list reports no more
 * items. Subclasses report back through updateLoadingView, notifyRefreshCompleted and
 * notifyHasMore. ThemeChangedEvent recolours the views, and onDestroyView undoes both the
 * event-bus registration and the delayed first load.
 */
package com.mirotra.android.mnews.v22.base;

import android.app.Fragment;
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
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.news.SpacesItemDecoration;
import com.tools.eventbus.EventBusMgr;
import com.umeng.UmengUtils;

import galvinex.com.commonlib.view.LoadMoreRecyclerView;
import galvinex.com.commonlib.view.WrapLinearLayoutManager;

public abstract class BaseListFragment extends Fragment {

    private View loadingView;
    private LinearLayout blankLayout;
    protected LoadMoreRecyclerView mListView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected int flag;
    /**
     * While true, an empty list shows the loading view instead of the blank view. The first empty
     * report clears it, and reset() sets it again.
     */
    protected boolean firstCalled = true;
    /**
     * Kept so that onDestroyView can remove the delayed refresh before it runs.
     */
    private Runnable pendingLoadTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log("onCreateView");
        // Registration happens on every onCreateView and is matched by the unregister in
        // onDestroyView.
        EventBusMgr.getInstance().register(this);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.news_list_layout, null);
        initView(view, savedInstanceState);
        // applyTheme uses loadingView, mListView and swipeRefreshLayout, so it must run after
        // initView has assigned them.
        applyTheme();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page name is the concrete subclass's simple class name.
        if (needAnaylistics())
            UmengUtils.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (needAnaylistics())
            UmengUtils.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the delayed first refresh from running against a view that has been torn down.
        swipeRefreshLayout.removeCallbacks(pendingLoadTask);
        log("onCreateView");
        EventBusMgr.getInstance().unregister(this);
    }

    protected void reset() {
        firstCalled = true;
    }


    @SuppressWarnings({"ResourceType", "deprecation"})
    protected void initView(View rootview, Bundle savedInstance) {
        mListView = (LoadMoreRecyclerView) rootview.findViewById(R.id.pull_to_refresh_listview);
        mListView.setOnScrollToBottomListener(new LoadMoreRecyclerView.OnScrollToBottomListener() {
            @Override
            public void onScrollToBottom(boolean noMore) {
                // Once the list reports noMore, scrolling to the bottom no longer calls loadMore.
                if (!noMore) {
                    loadMore();
                }
            }
        });
        if (Variables.isTablet) {

            // two columns, the first item spans the whole row
            GridLayoutManager glm = new GridLayoutManager(getActivity(), 2);
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With two columns, position 0 fills the first row, positions 1 and 2 share
                    // the second row, and positions 3 and 4 share the third.
                    return position == 0 ? 2 : 1;
                }
            });
            mListView.setLayoutManager(glm);
            mListView.addItemDecoration(new SpacesItemDecoration((int) getActivity().getResources()
                    .getDimension(R.dimen.news_item_spacing)));
        } else {
            LinearLayoutManager llm = new WrapLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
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
                // Tapping the blank view hides it, shows the refresh spinner and reloads, just as
                // a swipe would.
                if (mListView != null) {
                    blankLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(true);
                    loadLatest();
                }
            }
        });
        // The first load is scheduled at the end of initView, so a subclass overriding initView
        // gets it when it calls super.
        loadWhenReady();
    }

    /**
     * If the list is not empty, both placeholder views are hidden. If it is empty, the first
     * report after creation or reset() shows the loading view, and later reports show the tappable
     * blank view.
     */
    protected void updateLoadingView(boolean isEmpty) {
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

    /**
     * Tablets give the list its own background colour. The loading view always takes the list-item
     * colour, and the refresh spinner's background follows the theme.
     */
    public void applyTheme() {
        Resources resources = getResources();
        int color;
        if (AppConfigManager.isNightTheme()) {
            color = resources.getColor(R.color.night_new_list_item_bg);
            if (Variables.isTablet) {
                mListView.setBackgroundColor(resources.getColor(R.color.night_tablet_news_list_bg));
            } else {
                mListView.setBackgroundColor(color);
            }

            loadingView.setBackgroundColor(color);
            swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.night_news_detail_progress);
        } else {
            color = resources.getColor(R.color.new_list_item_bg);
            if (Variables.isTablet) {
                mListView.setBackgroundColor(resources.getColor(R.color.tablet_news_list_bg));
            } else {
                mListView.setBackgroundColor(color);
            }
            loadingView.setBackgroundColor(color);
            swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.news_detail_progress);
        }
    }

    protected void log(String msg) {
        Log.d(getClass().getSimpleName(), msg);
    }

    /**
     * Receives ThemeChangedEvent through EventBusMgr while the fragment is registered, and
     * recolours the views in place.
     */
    public void onEvent(ThemeChangedEvent event) {
        applyTheme();
    }

    protected abstract void load();

    protected void notifyRefreshCompleted() {
        swipeRefreshLayout.setRefreshing(false);
    }

    protected void notifyHasMore() {
        // noMore is called only when finishLoading() returns true.
        if (mListView.finishLoading()) {
            mListView.noMore();
        }
    }

    /**
     * request data until this fragment has been ready
     */
    protected void loadWhenReady() {
        // load() runs at once, and one second later the spinner is shown and loadLatest runs. Each
        // call replaces pendingLoadTask, so only the most recently posted task can be removed in
        // onDestroyView.
        pendingLoadTask = new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                loadLatest();
            }
        };
        swipeRefreshLayout.postDelayed(pendingLoadTask, 1000);
        load();
    }

    protected abstract void loadMore();

    protected abstract void loadLatest();

    /**
     * Subclasses return false to skip page-start and page-end reporting in onResume and onPause.
     */
    protected boolean needAnaylistics() {
        return true;
    }
}
