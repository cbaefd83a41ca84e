/*
 * Binds the logged-in user's own comments into a load-more recycler list; tapping a row opens the
 * related news, and each row has a like button. The owning fragment fills the list with setData
 * and addData and reads it back through getDataList. The adapter keeps that same list object, so
 * later inserts change the caller's list too. Like state comes from CommentsLikeManager: the icon
 * switches as soon as the button is tapped and the server is told, but only a successful reply
 * updates the stored flag, the item and its count.
 */
package com.mirotra.android.mnews.v22.me.comment;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.mnewsext.ImageLoaderUtils;
import com.mirotra.android.account.AccountManager;
import com.mirotra.android.core.db.orm.query.Select;
import com.mirotra.android.core.uibase.CircleImageView;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.manage.NewsUtils;
import com.mirotra.android.mnews.models.NewsCommentItem;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.v22.NewsDetailActivity;
import com.mirotra.android.mnews.v22.base.BaseResponse;

import galvinex.com.commonlib.view.BaseViewHolder;
import galvinex.com.commonlib.view.LoadMoreRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyCommentsAdapter extends LoadMoreRecyclerViewAdapter {
    private List<NewsCommentItem> mDataList;
    private Activity mContext;
    private Animation likeAnim;
    private CommentsLikeManager likeManager;
    /**
     * Captured at construction and shown as the avatar of every row; null when no user is logged
     * in.
     */
    private String userImgUrl;

    public MyCommentsAdapter(Activity context) {
        mContext = context;
        likeManager = new CommentsLikeManager(context);

        // One animation instance is loaded here and reused for every like tap.
        likeAnim = AnimationUtils.loadAnimation(mContext, R.anim.pop_up);
        AccountManager accountManager = AccountManager.getInstance();
        if (accountManager.isLogined()) {
            userImgUrl = accountManager.getUserInfo().getData().getUserImg();
        }
    }

    public void setData(List<NewsCommentItem> mDataList) {
        this.mDataList = mDataList;
        notifyDataSetChanged();
    }

    /**
     * Inserts at index 0 when adding to the head, otherwise at the end; with 5 rows, appending 3
     * inserts at index 5 and notifies positions 5 to 7. A null list is first replaced by an empty
     * one.
     */
    public void addData(List<NewsCommentItem> list, boolean addToHead) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        int i;
        if (addToHead) {
            i = 0;
        } else {
            i = mDataList.size();
        }
        mDataList.addAll(i, list);
        notifyItemRangeInserted(i, list.size());
    }

    public List<NewsCommentItem> getDataList() {
        return mDataList;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A holder returned by the base class is used as it is; a comment row is inflated only
        // when the base class returns null.
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        return holder == null
                ? new MyCommentsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_comment_new, parent, false))
                : holder;
    }

    public NewsCommentItem getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public int getDataListCount() {
        // A list that was never set counts as zero rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    class MyCommentsViewHolder extends BaseViewHolder {
        private CircleImageView avatar;
        private TextView userNameTv;
        private TextView timeTv;
        private TextView contentTv;
        private TextView titleTv;
        private View likeBtn;
        private ImageView likeIcon;
        private TextView likeCountTv;

        public MyCommentsViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.item_comment_avatar);
            likeIcon = (ImageView) itemView.findViewById(R.id.item_comment_like_icon);
            titleTv = (TextView) itemView.findViewById(R.id.item_comment_title);
            userNameTv = (TextView) itemView.findViewById(R.id.item_comment_username);
            contentTv = (TextView) itemView.findViewById(R.id.item_comment_content);
            timeTv = (TextView) itemView.findViewById(R.id.item_comment_time);
            likeCountTv = (TextView) itemView.findViewById(R.id.item_comment_like_count);
            likeBtn = itemView.findViewById(R.id.item_comment_like_btn);
        }

        @Override
        public void bindData(final int position) {
            final NewsCommentItem item = getItem(position);
            // Read from the stored preferences, so the icon shows the last confirmed like rather
            // than the item's own liked field.
            final boolean liked = likeManager.isLiked(item.getCommentId());
            ImageLoaderUtils.getInstance().displayImage(userImgUrl, avatar);
            userNameTv.setText(item.getUserNick());
            titleTv.setText(item.getTitle());
            contentTv.setText(item.getContent());
            likeCountTv.setText("" + item.getLikeNum());
            String time = NewsUtils.getNewsDateDifference(mContext, item.getCreatedTime());
            timeTv.setText(time);
            likeIcon.setImageResource(liked ? R.drawable.ic_liked : R.drawable.ic_like);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The related news is looked up in the local database by the comment's reply
                    // id as news_id. If it is absent, a news item is built from the comment itself
                    // so the detail screen still opens.
                    NewsItem newsItem = new Select().from(NewsItem.class)
                            .where("news_id = ?", item.getReplyId())
                            .executeSingle();
                    if (newsItem == null) {
                        Log.d("NewsDetailActivity", "onClick: get null from DB: " + item.getType());
                        newsItem = NewsItem.from(item);
                    }
                    NewsDetailActivity.start(mContext, newsItem);
                }
            });
            likeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Re-read at tap time instead of using the bound value, so a change stored
                    // since binding is respected.
                    final boolean liked = likeManager.isLiked(item.getCommentId());
                    // The icon flips before the request returns; the pop animation runs only when
                    // liking.
                    if (liked) {
                        likeIcon.setImageResource(R.drawable.ic_like);
                    } else {
                        likeIcon.setImageResource(R.drawable.ic_liked);
                        likeIcon.startAnimation(likeAnim);
                    }
                    // Disabled until a reply or an error arrives, so a second tap cannot send
                    // another request for the same comment.
                    v.setEnabled(false);
                    // The current flag is passed, the same value the success branch uses to choose
                    // between decrementing and incrementing the count.
                    MASProvider.like(liked, item.getCommentId(), new Response.Listener<BaseResponse>() {
                        @Override
                        public void onResponse(BaseResponse baseResponse) {
                            // Count, stored flag and item are updated only on a confirmed success.
                            // Either way the button comes back and the row is rebound, so the
                            // icon shows the stored flag again.
                            if (baseResponse != null && baseResponse.status > 0) {
                                // Example: a liked comment with 5 likes becomes unliked with 4 and
                                // stores false.
                                if (liked) {
                                    item.setLikeNum(item.getLikeNum() - 1);
                                    likeManager.like(item.getCommentId(), false);
                                } else {
                                    item.setLikeNum(item.getLikeNum() + 1);
                                    likeManager.like(item.getCommentId(), true);
                                }
                                item.setLiked(!liked);
                            }
                            v.setEnabled(true);
                            notifyItemChanged(position);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Only the button and the icon come back. The stored flag and the
                            // count are left unchanged.
                            v.setEnabled(true);
                            notifyItemChanged(position);
                        }
                    });
                }
            });
        }
    }
}
