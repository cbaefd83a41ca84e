/*
 * Shows the logged-in user's comments in a list with pull-to-refresh and load-more. On view
 * creation it reads the user id and shows the comments stored locally for that user, then starts a
 * server fetch 500 ms later. Pull-to-refresh fetches from the first row's time and inserts at the
 * head; reaching the bottom fetches from the last row's time and appends. Fetched rows not already
 * shown are added and saved, and a comment status event rebinds the matching row.
 */
package com.mirotra.android.mnews.v22.me.comment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.mirotra.android.account.AccountManager;
import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.core.uibase.ITerminalFragment;
import com.mirotra.android.core.uibase.TerminalIActivity;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.dao.NewsEntityDAO;
import com.mirotra.android.mnews.models.NewsCommentItem;
import com.mirotra.android.mnews.v22.events.CommentStatusChangeEvent;
import com.tools.eventbus.EventBusMgr;
import com.umeng.UmengHelper;

import galvinex.com.commonlib.view.LoadMoreRecyclerView;

import java.util.List;

public class MyCommentsFragment extends ITerminalFragment {
    private static final String EXTRA_COUNT = "count";

    private LoadMoreRecyclerView mRecyclerView;
    private LinearLayout mBlankLayout;
    private SwipeRefreshLayout mSwipeRefresh;
    protected MyCommentsAdapter mAdapter;
    private int count = 0;
    /**
     * Stays -1 when logged out; loadFromLocal loads nothing unless it is above zero.
     */
    private long userId = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        UmengHelper.reportSettingStatistic("me_comment");
        EventBusMgr.getInstance().register(this);
        View view = inflater.inflate(R.layout.fragment_fav_news, container, false);
        // Uses the same key that start writes and defaults to 0.
        count = getArguments().getInt("count", 0);
        // Order matters: the user id must be set before loadFromLocal checks it, and initViews
        // must create the adapter and refresh layout before the theme and loading steps use them.
        getUserId();
        initViews(view);
        updateUIByTheme(view);
        loadFromLocal();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusMgr.getInstance().unregister(this);
    }


    @SuppressWarnings("unused")
    public void onEvent(CommentStatusChangeEvent event) {
        // Finds the first row with the event's comment id and rebinds only that row, where the
        // adapter reads the like state again. A list that was never loaded is ignored.
        List<NewsCommentItem> dataList = mAdapter.getDataList();
        if (dataList == null) {
            return;
        }
        int i = 0;
        for (NewsCommentItem item : dataList) {
            if (event.item.getCommentId() == item.getCommentId()) {
                mAdapter.notifyItemChanged(i);
                break;
            }
            i++;
        }
    }

    private void loadFromServerIfNotScyned(final int countInLocal) {
        // After 500 ms the spinner is turned on and a tail fetch starts from the last locally
        // loaded row.
        mSwipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefresh.setRefreshing(true);
                loadFromServer(false);
            }
        }, 500);
    }

    private void getUserId() {
        AccountManager accountManager = AccountManager.getInstance();
        if (accountManager.isLogined()) {
            userId = accountManager.getUserInfo().getData().getUserId();
        }
    }

    private void initViews(View view) {
        mRecyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.fav_news_list);
        mBlankLayout = (LinearLayout) view.findViewById(R.id.fav_news_blank);
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.fav_news_refresh_layout);
        mAdapter = new MyCommentsAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFromServer(true);
            }
        });
        mRecyclerView.setOnScrollToBottomListener(new LoadMoreRecyclerView.OnScrollToBottomListener() {
            @Override
            public void onScrollToBottom(boolean noMore) {
                loadFromServer(false);
            }
        });
    }

    public void updateUIByTheme(View view) {
        if (AppConfigManager.isNightTheme()) {
            view.setBackgroundResource(R.color.news_favorite_backgound_night);
        } else {
            view.setBackgroundResource(R.color.news_favorite_backgound);
        }
        // Rebinds every row after the background is chosen by the night-theme setting.
        mAdapter.notifyDataSetChanged();
    }

    private void loadFromLocal() {
        // Logged-out users see only the blank view, and no server fetch is scheduled.
        if (userId > 0) {
            List<NewsCommentItem> list = NewsEntityDAO.getMyComments(userId);
            mAdapter.setData(list);
            loadFromServerIfNotScyned(list == null ? 0 : list.size());
        }
        notifyBlankView();
    }

    /**
     * The blank view appears for a null or empty list and hides once any row exists.
     */
    private void notifyBlankView() {
        List<NewsCommentItem> list = mAdapter.getDataList();
        if (list != null && !list.isEmpty()) {
            mBlankLayout.setVisibility(View.GONE);
        } else {
            mBlankLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadFromServer(final boolean getLatest) {
        AccountManager am = AccountManager.getInstance();
        // When logged out, no request is sent; only the refresh and loading state are cleared.
        if (!am.isLogined()) {
            notifyRefreshingView(getLatest);
        } else {
            // With no rows the time sent is the current time. With rows created at 900, 500 and
            // 100, a refresh sends 900 and a bottom fetch sends 100.
            long time = System.currentTimeMillis();
            List<NewsCommentItem> dataList = mAdapter.getDataList();
            if (dataList != null && dataList.size()>0){
                if(getLatest){
                    time = dataList.get(0).getCreatedTime();
                } else {
                    time = dataList.get(dataList.size()-1).getCreatedTime();
                }
            }
            MASProvider.getMyComments(userId, time, getLatest, new Response.Listener<MyCommentsResponse>() {
                @Override
                public void onResponse(MyCommentsResponse response) {
                    if (response.data != null){
                        List<NewsCommentItem> data = mAdapter.getDataList();
                        List<NewsCommentItem> list = response.data;
                        // list is the same object as response.data, so removing the rows already
                        // shown, by the items' equals, also keeps them out of the save loop below.
                        if (list != null && ! list.isEmpty() && data != null && !data.isEmpty()) {
                            list.removeAll(data);
                        }
                        mAdapter.addData(list, getLatest);
                        for (NewsCommentItem item : response.data) {
                            item.save();
                        }
                    }
                    notifyBlankView();
                    // Only a tail fetch can end paging: hasNext false marks the list as having no
                    // more.
                    if (!getLatest && !response.hasNext) {
                        mRecyclerView.noMore();
                    }
                    // The spinner and loading state are cleared whether or not data arrived.
                    notifyRefreshingView(getLatest);
                }
            });
        }
    }

    private void notifyRefreshingView(boolean getLatest) {
        mSwipeRefresh.setRefreshing(false);
        // When finishLoading returns true, noMore is called 200 ms later.
        if (mRecyclerView.finishLoading()) {
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.noMore();
                }
            }, 200);
        }
    }

    @Override
    public void onRightBtnClicked() {
    }

    /**
     * Opens this fragment in a TerminalIActivity with count in its arguments.
     */
    public static void start(Context context, int count) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_COUNT, count);
        TerminalIActivity.show(context, MyCommentsFragment.class, args);
    }
}
