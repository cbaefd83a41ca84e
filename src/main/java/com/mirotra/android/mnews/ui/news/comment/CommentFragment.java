/*
 * Displays the comment list for one news item, with pull-to-refresh and a bottom bar for posting.
 * Arguments supply the news item and an optional comment. If that comment is present, it is added
 * to the list with addTop; otherwise the latest comments are loaded. The fragment registers on the
 * event bus in onCreateView and unregisters in onDestroyView. In between, login notifications are
 * forwarded to the post bar as success or failure.
 */
package com.mirotra.android.mnews.ui.news.comment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirotra.android.account.LoginNotification;
import com.mirotra.android.account.ThirdPartLoginResult;
import com.mirotra.android.core.uibase.BaseExtFragment;
import com.mirotra.android.core.uibase.TerminalIActivity;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsCommentItem;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.v22.comments.CommentPostView;
import com.tools.eventbus.EventBusMgr;

public class CommentFragment extends BaseExtFragment {
    private static final String TAG = "CommentFragment";

    public static final String VALUE_NEWS = "news_item";
    public static final String VALUE_TOP_COMMENT = "comment";


    protected NewsItem newsItem;
    private ViewGroup rootView;
    private CommentsView commentsView;
    private NewsCommentItem topItem = null;
    private CommentPostView comment;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        EventBusMgr.getInstance().register(this);
        // Arguments are read before the views are built, because newsItem is passed to both
        // CommentsView and CommentPostView. Without arguments, newsItem stays null.
        getArgs(getArguments());
        rootView = (ViewGroup)inflater.inflate(R.layout.news_comment_list, container, false);
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.theme);
        final RecyclerView commentListView = (RecyclerView)rootView.findViewById(R.id.lv_news_comment_list);
            commentsView =
                    new CommentsView(getActivity(), commentListView, swipeRefreshLayout);
        commentsView.setNewsItem(newsItem);
        // A top comment replaces the initial loadLatest call instead of being shown in addition to
        // it.
        if (topItem != null) {
            commentsView.addTop(topItem);
        }else{
            commentsView.loadLatest();
        }
        comment = new CommentPostView(getActivity(), rootView.findViewById(R.id.news_detail_bottom_control), false);
        // Links the post bar to the news item and to the list view, which setup returns for
        // chaining.
        comment.setup(newsItem).setup(commentsView);
        return this.rootView;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView. Also releases the post bar created there.
        EventBusMgr.getInstance().unregister(this);
        comment.onDestroy();
    }

    private void getArgs(Bundle bundle) {
        if (bundle != null) {
            this.newsItem = (NewsItem) bundle.getSerializable(VALUE_NEWS);
            // Null when the fragment was opened with the two-argument show overload, which never
            // puts this key.
            this.topItem = (NewsCommentItem) bundle.getSerializable(VALUE_TOP_COMMENT);
        }
    }

    // No onDisplayModeChanged here; the theme helper's unregister at onStop would also drop the
    // registration made in onCreateView, so the login result after a post was never received.
    @Override protected boolean isNeedMornitorThemeState() {
        return false;
    }

    /**
     * Both overloads open this fragment inside TerminalIActivity with a Bundle. Only the second
     * one adds a top comment.
     */
    public static void show(Context context, NewsItem newsItem) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(VALUE_NEWS, newsItem);

        TerminalIActivity.show(context, CommentFragment.class, bundle);
    }

    public static void show(Context context, NewsItem newsItem,NewsCommentItem comment) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(VALUE_NEWS, newsItem);
        bundle.putSerializable(VALUE_TOP_COMMENT,comment);

        TerminalIActivity.show(context, CommentFragment.class, bundle);
    }





    @Override public void onRightBtnClicked() {

    }

    /**
     * Every event delivered by EventBusMgr arrives here, and only LoginNotification is handled.
     * Any state other than SUCCESS counts as a failed login.
     */
    public void onEvent(Object event){
        if (event instanceof LoginNotification) {
            final ThirdPartLoginResult.LoginResultState resultState =
                    ((LoginNotification) event).getLoginResultState();
            switch (resultState) {
                case SUCCESS:
                    comment.onLoginSucceed();
                    break;
                default:
                    comment.onLoginFailed();
                    break;
            }
        }
    }







}
