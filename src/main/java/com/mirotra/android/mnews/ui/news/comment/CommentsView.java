/*
 * Loads a news item's comments from the server into a RecyclerView list, with an optional
 * pull-to-refresh layout and an optional empty-state view. Pull-to-refresh calls loadLatest with
 * the newest comment's created time, and scrolling to the bottom calls loadMore with the last
 * group's created time. reload clears the adapter and starts again from timestamp 1. The
 * usingLiveComments flag picks either the live or the normal MASProvider endpoint. Every response
 * or error ends in onLoadingFinish, which updates the empty view, stops the refresh spinner and
 * passes the adapter's list to the listener. setNewsItem must be called before any load, because
 * the request reads newsItem's id.
 */
package com.mirotra.android.mnews.ui.news.comment;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.mnews.models.NewsCommentBean;
import com.mirotra.android.mnews.models.NewsCommentItem;
import com.mirotra.android.mnews.models.NewsItem;
import com.tools.Tools;

import galvinex.com.commonlib.view.LoadMoreRecyclerView;
import galvinex.com.commonlib.view.WrapLinearLayoutManager;

import java.util.List;

public class CommentsView {
    private View noCommentsView;
    private CommentListAdapter commentListAdapter;
    private LoadMoreRecyclerView recyclerView;
    private NewsItem newsItem;
    /**
     * Read by loadCommentFromServer on every request to choose the live or the normal comment
     * endpoint.
     */
    private boolean usingLiveComments = false;//是否使用实况评论,默认不使用
    private SwipeRefreshLayout swipeRefreshLayout;

    public CommentsView(Context context, RecyclerView recyclerView,
                        SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;

        commentListAdapter = new CommentListAdapter(context, recyclerView);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(commentListAdapter);

        // Load-more is only wired for a LoadMoreRecyclerView; for any other view the field stays
        // null, and the later noMore and finishLoading calls are skipped.
        if (recyclerView instanceof LoadMoreRecyclerView) {
            this.recyclerView = (LoadMoreRecyclerView) recyclerView;

            this.recyclerView.setOnScrollToBottomListener(new LoadMoreRecyclerView.OnScrollToBottomListener() {
                @Override
                public void onScrollToBottom(boolean noMore) {
                    // The view reports whether it already knows there is no more data; in that
                    // case no request is made and the end state is only reapplied.
                    if (!noMore) {
                        loadMore();
                    } else {
                        noMore();
                    }
                }
            });
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadLatest();
                }
            });
        }
    }

    public void setNoCommentsView(View noCommentsView) {
        this.noCommentsView = noCommentsView;
    }

    /**
     * 是否使用实况评论接口,默认为普通评论
     *
     * @param liveComments true为使用实况接口, false使用普通评论接口
     */
    public void useLiveComments(boolean liveComments) {
        usingLiveComments = liveComments;

        // Live comments hide the secondary part and disable replies; normal comments get both.
        commentListAdapter.needSecondary(!liveComments);
        commentListAdapter.setNoReply(liveComments);//实况评论均不需要回复处理
    }

    public void setNewsItem(NewsItem newsItem) {
        this.newsItem = newsItem;

        commentListAdapter.setNewsItem(newsItem);
    }

    /**
     * Sets the adapter's cap and marks the adapter as having no more data, without touching the
     * RecyclerView's own end state.
     */
    public void setMaxCount(int count) {
        commentListAdapter.setMaxCount(count);
        commentListAdapter.noMore();
    }

    /**
     * 从服务器加载评论
     *
     * @param startTime 起始时间戳,首次加载为1
     * @param isNew     是否是最新评论
     */
    private void loadCommentFromServer(final long startTime, final boolean isNew) {

        // A null bean or a bean without a next page marks the list end. Data is added only if the
        // hot list or the regular list has entries, and startTime == 1 tells the adapter this is a
        // first load. For example, a bean with two empty lists and hasNext true adds nothing but
        // still ends loading.
        Response.Listener<NewsCommentBean> listener = new Response.Listener<NewsCommentBean>() {
            @Override
            public void onResponse(NewsCommentBean commentBean) {
                if (commentBean == null) {
                    //no next
                    noMore();

                } else {
                    if (!commentBean.hasNext()) {
                        //no next
                        noMore();
                    }
                    if (Tools.isListValid(commentBean.getHotData()) || Tools.isListValid(commentBean.getData()))
                        //有评论数据则装载到列表中
                        commentListAdapter.addData(startTime == 1, isNew, commentBean);
                }
                onLoadingFinish();
            }
        };

        // On an error the request is not retried; only the loading state is cleared.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onLoadingFinish();
            }
        };

        // This throws if setNewsItem was never called, since newsItem is dereferenced here.
        if (usingLiveComments) {
            MASProvider.getLiveComments(newsItem.getNewsId(), startTime, isNew, listener, errorListener);

        } else {
            MASProvider.getNormComments(newsItem.getNewsId(), startTime, isNew, listener, errorListener);
        }
    }

    private void noMore() {
        if (recyclerView != null)
            recyclerView.noMore();
    }

    private void notifyNoCommentsView() {
        if (noCommentsView != null) {
            // A null latest comment is taken to mean the list is empty.
            if (commentListAdapter.getLatest() == null)
                noCommentsView.setVisibility(View.VISIBLE);
            else
                noCommentsView.setVisibility(View.GONE);
        }
    }

    private void onLoadingFinish() {
        notifyNoCommentsView();
        if (recyclerView != null) {
            // When finishLoading returns true, both the adapter and the view are marked as having
            // no more data after a 200 ms delay.
            if (recyclerView.finishLoading()) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentListAdapter.noMore();
                        recyclerView.noMore();
                    }
                }, 200);
            }
        }

        // The spinner is stopped on success and on error alike.
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);

        // The listener receives the adapter's whole list after each load, not just the new page.
        if (mOnCommentsLoadedListener != null) {
            mOnCommentsLoadedListener.onCommentsLoaded(commentListAdapter.getCommentList());
        }
    }

    public void setOnReplyActionListener(OnReplyActionListener onReplyActionListener) {
        commentListAdapter.setOnReplyActionListener(onReplyActionListener);
    }

    public void addCommentToThreads(long groupId, NewsCommentItem comment) {
        commentListAdapter.addCommentToThreads(groupId, comment);
    }

    /**
     * Adds a comment locally, with no server call, then refreshes the empty view and the listener
     * the same way a load does.
     */
    public void addComment(NewsCommentItem item) {
        commentListAdapter.addComment(item);
        notifyNoCommentsView();
        if (mOnCommentsLoadedListener != null) {
            mOnCommentsLoadedListener.onCommentsLoaded(commentListAdapter.getCommentList());
        }
    }

    /**
     * Turns on the adapter's secondary mode, pins the comment at the top and disables
     * pull-to-refresh so it is not refreshed away.
     */
    void addTop(NewsCommentItem display) {
        commentListAdapter.setSecondary(true);
        commentListAdapter.addTop(display);
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setEnabled(false);
    }

    /**
     * 重新加载
     */
    public void reload() {
        // The adapter is emptied first, so the startTime of 1 makes the response replace the list
        // as a first load.
        commentListAdapter.removeAll();
        loadCommentFromServer(1, true);
    }


    public void loadLatest() {
        // Passes the newest comment's created time, or 1 when the adapter has none, with isNew
        // true.
        loadCommentFromServer(commentListAdapter.getLatest() == null ? 1 :
                commentListAdapter.getLatest().getCreatedTime(), true);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Starts at 1 when the list is empty. Otherwise it uses the created time of the group at
        // index size - 1, so with 20 groups group 19's time is sent, with isNew false.
        long createdTime = 1;

        if (commentListAdapter.getLatest() != null) {
            int cnt = commentListAdapter.getCommentListSize();
            createdTime = commentListAdapter.getGroup(cnt - 1).getCreatedTime();
        }
        loadCommentFromServer(createdTime, false);
    }

    public interface OnReplyActionListener {
        void onReply(NewsCommentItem newsCommentItem);
    }

    public interface OnCommentsLoadedListener {
        void onCommentsLoaded(List<NewsCommentItem> comments);
    }

    /**
     * When this is null, loads and local additions notify no one.
     */
    private OnCommentsLoadedListener mOnCommentsLoadedListener;

    public void setOnCommentsLoadedListener(OnCommentsLoadedListener onCommentsLoadedListener) {
        mOnCommentsLoadedListener = onCommentsLoadedListener;
    }
}
