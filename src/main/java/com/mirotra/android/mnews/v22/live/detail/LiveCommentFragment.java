/*
 * Shows the comment list of one live news item inside a fragment. getInstance stores the item in
 * the arguments, and onCreateView inflates the layout, reads the item back and calls initView.
 * initView wraps the recycler list in a CommentsView in live mode, starts loading the latest
 * comments, and shows or hides the empty view as results arrive. A listener set beforehand is told
 * once these views exist.
 */
package com.mirotra.android.mnews.v22.live.detail;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsCommentItem;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.news.comment.CommentsView;

import galvinex.com.commonlib.view.LoadMoreRecyclerView;

import java.util.List;

public class LiveCommentFragment extends Fragment {

    private static final String EXTRA_NEWS = "news";

    private CommentsView commentsView;
    private View noCommentView;
    private NewsItem newsItem;

    /**
     * Puts the item in the arguments bundle so that onCreateView can read it back through
     * loadData.
     */
    public static LiveCommentFragment getInstance(NewsItem newsItem) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_NEWS, newsItem);

        LiveCommentFragment fragment = new LiveCommentFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private void loadData(Bundle data) {
        newsItem = (NewsItem) data.getSerializable(EXTRA_NEWS);
    }

    private void initView(View rootView) {

        noCommentView = rootView.findViewById(R.id.lv_news_comment_nothing);
        commentsView = new CommentsView(getActivity(), (LoadMoreRecyclerView) rootView.findViewById(R.id.lv_news_comment_list), null);
        commentsView.useLiveComments(true);
        commentsView.setNewsItem(newsItem);
        commentsView.loadLatest();
        commentsView.setOnCommentsLoadedListener(new CommentsView.OnCommentsLoadedListener() {
            @Override
            public void onCommentsLoaded(List<NewsCommentItem> comments) {
                // A null list and an empty list both show the placeholder, and any comment hides
                // it.
                if (comments == null || comments.isEmpty()) {
                    noCommentView.setVisibility(View.VISIBLE);
                } else {
                    noCommentView.setVisibility(View.GONE);
                }
            }
        });

        // This runs last, after commentsView is built, so the listener can already use
        // soCallThisMethodMaybeQuestionMark. The listener must be set before onCreateView to be
        // told.
        if (mOnViewInitiatedListener != null) {
            mOnViewInitiatedListener.onViewInitiated();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_live_detail_comment, container, false);
        // The arguments must be read before initView, which hands newsItem to CommentsView.
        loadData(getArguments());
        initView(root);
        return root;
    }

    /**
     * Returns null until onCreateView has run.
     */
    public CommentsView soCallThisMethodMaybeQuestionMark() {
        return commentsView;
    }

    private OnViewInitiatedListener mOnViewInitiatedListener;

    public void setOnViewInitiatedListener(OnViewInitiatedListener onViewInitiatedListener) {
        mOnViewInitiatedListener = onViewInitiatedListener;
    }

    interface OnViewInitiatedListener {
        void onViewInitiated();
    }
}
