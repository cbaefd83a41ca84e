/*
 * Shows the signed-in user's collected news in a list with pull-to-refresh and load-more, filling
 * it first from a local collection and then, 500 ms later, from the server. Subclasses supply the
 * local items through getCollection, the conversion through fromNewsItem, the request URL through
 * getUrl, and a hook that sees each server batch. Server paging uses the createTime of the
 * adapter's first or last item as its cursor, so the adapter list is the shared state between
 * local loading, refresh and load-more. onCreateView must build the views and adapter before the
 * theme and local load use them.
 */
package com.mirotra.android.mnews.v22.me.collection;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mirotra.android.account.AccountManager;
import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.core.db.orm.query.Select;
import com.mirotra.android.core.uibase.ITerminalFragment;
import com.mirotra.android.core.uibase.TerminalIActivity;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.news.utils.NewsHelper;

import galvinex.com.commonlib.view.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCollectionNewsFragment extends ITerminalFragment {

    /**
     * Bundle key written by start and read back in onCreateView.
     */
    private static final String EXTRA_COUNT = "count";
    protected LoadMoreRecyclerView mRecyclerView;
    protected CollectionNewsAdapter mAdapter;
    protected SwipeRefreshLayout mSwipeRefresh;
    private LinearLayout mBlankLayout;
    /**
     * Taken from the fragment arguments and left for subclasses; it is 0 when the key is missing.
     */
    protected int count;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fav_news, container, false);
        // Expects an arguments bundle such as the one start builds, since getArguments gives null
        // for a fragment created without one.
        count = getArguments().getInt(EXTRA_COUNT, 0);
        // Must run first, because updateUIByTheme and loadFromLocal both use mAdapter and the
        // views found here.
        initViews(view);

        updateUIByTheme(view);

        loadFromLocal();
        return view;
    }

    /**
     * The count travels in the bundle under EXTRA_COUNT, and target is the class handed on to
     * TerminalIActivity.show.
     */
    public static void start(Context context, Class target, int count) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_COUNT, count);
        TerminalIActivity.show(context, target, bundle);
    }

    private void initViews(View view) {
        mRecyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.fav_news_list);
        mBlankLayout = (LinearLayout) view.findViewById(R.id.fav_news_blank);
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.fav_news_refresh_layout);

        mAdapter = new CollectionNewsAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        mAdapter.setOnNewsItemClickListener(new CollectionNewsAdapter.OnNewsItemClickListener() {
            @Override
            public void onNewsClicked(CollectionNewsItem item, RecyclerView.ViewHolder holder) {
                // Prefers the full NewsItem stored locally under the same id, and falls back to
                // one built from the collection entry only when none is stored.
                NewsItem news = new Select().from(NewsItem.class).where("news_id = ?", item.getNewsId()).executeSingle();
                if (news == null) {
                    news = NewsItem.from(item);
                }
                NewsHelper.goToNewsDetail(getActivity(), news, false);
            }
        });
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh asks for items newer than the current head of the list.
                loadFromServer(true);
            }
        });
        mRecyclerView.setOnScrollToBottomListener(new LoadMoreRecyclerView.OnScrollToBottomListener() {
            @Override
            public void onScrollToBottom(boolean noMore) {
                // Reaching the bottom asks for items older than the current tail, whatever the
                // noMore flag says.
                loadFromServer(false);
            }
        });
    }

    /**
     * Only the background colour changes here; the adapter is then rebound so that every row is
     * drawn again.
     */
    public void updateUIByTheme(View view) {
        if (AppConfigManager.isNightTheme()) {
            view.setBackgroundResource(R.color.news_favorite_backgound_night);
        } else {
            view.setBackgroundResource(R.color.news_favorite_backgound);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A null local collection is treated as empty. The server sync is scheduled before setData,
     * but it runs 500 ms later, so its cursor comes from these local items.
     */
    private void loadFromLocal() {
        List<CollectionNewsItem> favNews = new ArrayList<>();
        List<NewsItem> list = getCollection();
        if (list != null) {
            for (NewsItem item : list) {
                favNews.add(fromNewsItem(item));
            }
        }
        loadFromServerIfNotScyned(list == null ? 0 : list.size());
        mAdapter.setData(favNews);
        notifyBlankView();
    }

    protected abstract CollectionNewsItem fromNewsItem(NewsItem newsItem);

    protected abstract List<NewsItem> getCollection();

    /**
     * After 500 ms it shows the refresh spinner and fetches the newest items, exactly as a manual
     * pull would.
     */
    private void loadFromServerIfNotScyned(int countInLocal) {
        mSwipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefresh.setRefreshing(true);
                loadFromServer(true);
            }
        }, 500);
    }

    /**
     * The blank placeholder shows when the adapter list is null or empty, and hides otherwise.
     */
    private void notifyBlankView() {
        List<CollectionNewsItem> list = mAdapter.getDataList();
        if (list == null || list.isEmpty()) {
            mBlankLayout.setVisibility(View.VISIBLE);
        } else {
            mBlankLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A signed-out user gets no request, only the loading indicators stopped.
     */
    private void loadFromServer(final boolean getLatest) {
        AccountManager am = AccountManager.getInstance();
        if (!am.isLogined()) {
            notifyRefreshingView(getLatest);
            return;
        }
        // An empty list forces isLatest to false with the current time as the cursor, which asks
        // for the first page of older items. For list createTimes 900, 500, 100, a refresh sends
        // 900 with isLatest true and load-more sends 100 with false. getLatest still decides where
        // results go and whether paging can end.
        boolean isLatest = getLatest;
        long time = System.currentTimeMillis();
        List<CollectionNewsItem> dataList = mAdapter.getDataList();
        if (dataList == null || dataList.size() <= 0) {
            isLatest = false;
        } else {
            if (getLatest) {
                time = dataList.get(0).createTime;
            } else {
                time = dataList.get(dataList.size() - 1).createTime;
            }
        }
        MASProvider.getCollectionNews(am.getUserInfo().getData().getUserId(),
                time,
                isLatest,
                getUrl(),
                new Response.Listener<CollectionNewsResponse>() {
                    @Override
                    public void onResponse(CollectionNewsResponse favNewsResponse) {
                        // Ends the load-more state before the results are handled.
                        mRecyclerView.finishLoading();

                        List<CollectionNewsItem> list = favNewsResponse.data;
                        List<CollectionNewsItem> data = mAdapter.getDataList();
                        if (list != null && !list.isEmpty()) {
                            if (data != null && !data.isEmpty()) {
                                // Drops items already shown, using CollectionNewsItem equality by
                                // newsId, so an item that sits on the cursor boundary is not
                                // listed twice.
                                list.removeAll(data);
                            }
                        }
                        if (list != null) {
                            // The subclass sees the de-duplicated batch before it is inserted, at
                            // the head for a refresh or at the tail for load-more.
                            onDataLoadedFromServer(list);
                            mAdapter.addData(list, getLatest);
                        }
                        notifyBlankView();
                        // Only a load-more page can end paging, when the server reports no next
                        // page.
                        if (!getLatest && !favNewsResponse.hasNext) {
                            mRecyclerView.noMore();
                        }
                        notifyRefreshingView(getLatest);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a network error the list stays unchanged and only the indicators
                        // stop.
                        notifyRefreshingView(getLatest);
                    }
                });
    }

    protected abstract String getUrl();

    protected abstract void onDataLoadedFromServer(List<CollectionNewsItem> list);

    /**
     * Always stops the pull spinner. If finishLoading returns true, the list is marked as having
     * no more items 200 ms later.
     */
    protected void notifyRefreshingView(boolean getLatest) {
        log("notifyRefreshingView: ");
        mSwipeRefresh.setRefreshing(false);
        if (mRecyclerView.finishLoading()) {
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.noMore();
                }
            }, 200);
        }
    }
}
