/*
 * Binds the like, comment and share controls of a news row, and the subclass maps a position to
 * its item through getItem. Views and the pop-up animation are looked up once, in the constructor.
 * Each bindData sets the like colour, icon and counts, and attaches one click listener bound to
 * that position. A like tap takes the new liked state from NewsEntityDAO, redraws the like control
 * from it, animates only when the item becomes liked, then passes the item to MASProvider.like.
 */
package com.mirotra.android.mnews.v22.base;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.dao.NewsEntityDAO;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.share.ShareManager;

import galvinex.com.commonlib.view.BaseViewHolder;

public abstract class BaseNewsItemViewHolder extends BaseViewHolder {
    protected View likeView;
    protected View commentView;
    protected View shareView;
    protected TextView likeTv;
    protected TextView commentTv;
    protected ImageView likeIcon;

    private Animation likeAnim;

    public BaseNewsItemViewHolder(View itemView) {
        super(itemView);

        initViews();
        initAnimation();
    }

    private void initViews() {
        // The like and comment texts are found inside their container views, so the layout must
        // nest them there.
        likeView = itemView.findViewById(R.id.news_item_like);
        likeTv = (TextView) likeView.findViewById(R.id.news_item_like_text);
        likeIcon = (ImageView) likeView.findViewById(R.id.news_item_like_icon);

        commentView = itemView.findViewById(R.id.news_item_comment);
        commentTv = (TextView) commentView.findViewById(R.id.news_item_comment_text);

        shareView = itemView.findViewById(R.id.news_item_share);
    }

    private void initAnimation() {
        // Loaded once and reused for every like on this holder.
        likeAnim = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.pop_up);
    }

    @Override
    public void bindData(int position) {
        NewsItem item = getItem(position);
        if (item.isLiked()) {
            likeTv.setTextColor(itemView.getResources().getColor(R.color.theme));
            likeIcon.setImageResource(R.drawable.ic_liked);
        } else {
            likeTv.setTextColor(itemView.getResources().getColor(R.color.news_item_gray));
            likeIcon.setImageResource(R.drawable.ic_like);
        }
        int like = item.getTotalLike();
        // A count of zero or less shows the label string instead of a number. For example, 0 likes
        // shows R.string.like and 3 likes shows "3".
        if (like > 0) {
            likeTv.setText(like + "");
        } else {
            likeTv.setText(R.string.like);
        }

        int comment = item.getTotalComment();
        if (comment > 0) {
            commentTv.setText(comment + "");
        } else {
            commentTv.setText(R.string.comment);
        }

        // like & share listener
        OnLikeClickListener listener = new OnLikeClickListener(position);
        shareView.setOnClickListener(listener);
        likeView.setOnClickListener(listener);
    }

    protected abstract NewsItem getItem(int position);

    /**
     * Keeps the position from the last bind, so a tap reads whatever item getItem returns for that
     * position at click time.
     */
    private class OnLikeClickListener implements View.OnClickListener {
        private int position;

        OnLikeClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.news_item_like:
                    toggleLike();
                    break;
                case R.id.news_item_share:
                    share();
                    break;
            }
        }

        private void share() {
            NewsItem item = getItem(position);
            ShareManager.showShareDialog(itemView.getContext(), item.getTitle() + " " + item.getUrl());
        }

        private void toggleLike() {
            NewsItem item = getItem(position);
            // The result of likeNews is taken as the new state. False redraws the plain icon and
            // grey text; true sets the liked icon and theme colour and starts the animation.
            boolean isLiked = NewsEntityDAO.likeNews(item);
            if (!isLiked) {
                likeIcon.setImageResource(R.drawable.ic_like);
                likeTv.setTextColor(itemView.getResources().getColor(R.color.news_item_gray));
            } else {
                likeIcon.setImageResource(R.drawable.ic_liked);
                likeTv.setTextColor(itemView.getResources().getColor(R.color.theme));

                likeIcon.startAnimation(likeAnim);
            }
            likeTv.setText(item.getTotalLike() + "");

            MASProvider.like(item);
        }
    }
}
