/*
 * Adds a comment list, a comment posting bar and a bottom control to the news detail screen.
 * onCreateView registers the fragment on the event bus and lets the subclass build its layout
 * through createView. It then binds the comment views and bottom control to that layout and themes
 * the post bar; onDestroyView unregisters from the bus. When the base class reports the news item,
 * the comments view is pointed at it and loads the newest comments. Login notifications from the
 * bus are passed to the post bar.
 */
package com.mirotra.android.mnews.v22.news;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mirotra.android.account.LoginNotification;
import com.mirotra.android.account.ThirdPartLoginResult;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsDetailBean;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.news.comment.CommentBackAction;
import com.mirotra.android.mnews.ui.news.comment.CommentsView;
import com.mirotra.android.mnews.v22.comments.CommentPostView;
import com.mirotra.android.mnews.v22.detail.BottomControl;
import com.tools.eventbus.EventBusMgr;

public abstract class BaseCommentNewsDetailFragment extends BaseNewsDetailFragment {

    protected CommentPostView commentPostView;

    protected CommentsView commentsView;
    protected BottomControl bottomControl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroyView limit onEvent to the time the view
        // exists.
        EventBusMgr.getInstance().register(this);
        // createView must run first, because initViews looks up the comment and bottom-control
        // widgets in the view it returns.
        final View contentView = createView(inflater, container, savedInstanceState);
        initViews(contentView);
        applyTheme();
        return contentView;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusMgr.getInstance().unregister(this);
    }

    private void initViews(View view) {
        initCommentView(view);
        initBottomControl(view);
    }

    private void initBottomControl(View view) {
        bottomControl = new BottomControl(getActivity(), view, bottomControlHidden());
    }

    /**
     * A LoginNotification whose state is SUCCESS goes to commentPostView.onLoginSucceed, and every
     * other state goes to onLoginFailed. Event types other than the two checked are ignored.
     */
    public void onEvent(Object event) {
        if (event instanceof CommentBackAction) {

        } else if (event instanceof LoginNotification) {
            final ThirdPartLoginResult.LoginResultState resultState = ((LoginNotification) event).getLoginResultState();
            switch (resultState) {
                case SUCCESS:
                    commentPostView.onLoginSucceed();
                    break;
                default:
                    commentPostView.onLoginFailed();
                    break;
            }
        }
    }

    private void initCommentView(View view) {
        // Asks the host window to keep the soft keyboard hidden when it gains focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        commentPostView = new CommentPostView(getActivity(), view.findViewById(R.id.news_detail_bottom_control), true);
        commentsView = new CommentsView(getActivity(), (RecyclerView) view.findViewById(R.id.news_detail_comment_list), null);
    }

    private void applyTheme() {
        commentPostView.applyTheme();
    }

    @Override
    protected void onNewsInitiated(NewsItem news) {
        // loadData calls this before any detail is available, so comments start loading from the
        // list item alone. commentPostView is given both the item and the comments view.
        bottomControl.setup(news);
        commentsView.setNewsItem(news);
        commentsView.loadLatest();
        commentPostView.setup(news).setup(commentsView);
    }

    @Override
    protected boolean onNewsLoaded(NewsDetailBean.NewsDetailInfo news) {
        // Refreshes the bottom control with the full detail. Overriding subclasses call super
        // first.
        bottomControl.setup(news);
        return true;
    }

    /**
     * Subclasses override this to return true. The value is read once, when the BottomControl is
     * built in onCreateView.
     */
    protected boolean bottomControlHidden() {
        return false;
    }
}
