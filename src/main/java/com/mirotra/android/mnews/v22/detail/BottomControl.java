/*
 * Binds the news detail bottom bar buttons to one listener. It keeps the favourite icon in step
 * with local storage and, when the user is logged in, with the server. setup supplies the data the
 * clicks act on, so it must run before any click. A favourite tap disables the button and calls
 * the server when the user is logged in. Every outcome ends in updateInLocal, which writes
 * locally, animates the icon and posts a change event.
 */
package com.mirotra.android.mnews.v22.detail;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mirotra.android.account.AccountManager;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.dao.NewsEntityDAO;
import com.mirotra.android.mnews.models.NewsDetailBean;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.news.comment.CommentFragment;
import com.mirotra.android.mnews.v22.base.BaseResponse;
import com.mirotra.android.mnews.v22.events.NewsStatusChangeEvent;
import com.mirotra.android.share.ShareManager;
import com.tools.eventbus.EventBusMgr;

/**
 * Bottom bar of the news detail screen. onClick handles share, write comment, favourite and like.
 * The comment view also gets this listener, but its clicks fall to default.
 */
public class BottomControl implements View.OnClickListener {

    private Context context;
    /**
     * Filled by setup: share reads newsDetail, while comment, like and favourite read newsItem.
     */
    private NewsItem newsItem;
    private NewsDetailBean.NewsDetailInfo newsDetail;
    private ImageView favView;
    /**
     * Loaded once and retargeted to the favourite icon on every toggle.
     */
    private Animator flipAnim;
    private ImageView shareImgView;

    public BottomControl(Context context, View root, boolean needHidden) {
        this.context = context;

        // needHidden only hides the root; the click listeners are still attached.
        if (needHidden) {
            root.setVisibility(View.GONE);
        }

        root.findViewById(R.id.news_detail_bottom_control_write_comment).setOnClickListener(this);
        favView = (ImageView) root.findViewById(R.id.news_detail_bottom_control_fave);
        favView.setOnClickListener(this);
        root.findViewById(R.id.news_detail_bottom_control_comment_ll).setOnClickListener(this);
        shareImgView = (ImageView) root.findViewById(R.id.news_detail_bottom_control_share);
        shareImgView.setOnClickListener(this);
        root.findViewById(R.id.news_detail_bottom_control_like).setOnClickListener(this);
        flipAnim = AnimatorInflater.loadAnimator(context, R.animator.flip);
    }


    /**
     * Each call fills only one of the two fields. A NewsDetailInfo sets newsDetail and the share
     * button's visibility; any other item sets newsItem and refreshes its collected state. Both
     * kinds of call are therefore needed before every button works.
     */
    public void setup(NewsItem item) {
        if (item instanceof NewsDetailBean.NewsDetailInfo) {
            newsDetail = (NewsDetailBean.NewsDetailInfo) item;
            if (!TextUtils.isEmpty(newsDetail.getShareUrl())) {
                shareImgView.setVisibility(View.VISIBLE);
            } else {
                shareImgView.setVisibility(View.GONE);
            }
        } else {
            newsItem = item;
            // The collected state is read from local storage and overwrites whatever the item
            // carried.
            newsItem.setCollect(NewsEntityDAO.isCollected(newsItem));
            if (newsItem.isCollect()) {
                favView.setImageResource(R.drawable.btn_faved);
            } else {
                favView.setImageResource(R.drawable.btn_fav);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_detail_bottom_control_share: {
                ShareManager.showShareDialog(context, newsDetail.getTitle() + "\n" + newsDetail.getShareUrl());
                break;
            }
            case R.id.news_detail_bottom_control_write_comment:
                CommentFragment.show(context, newsItem);
                break;
            case R.id.news_detail_bottom_control_fave:
                // The button stays disabled until updateInLocal re-enables it. Every path through
                // collectNews reaches updateInLocal, so repeated taps cannot start overlapping
                // requests.
                v.setEnabled(false);
                collectNews(v);

                break;
            case R.id.news_detail_bottom_control_like:
                likeNews();
                break;
            default:
                break;
        }
    }

    private void likeNews() {
        NewsEntityDAO.likeNews(newsItem);
        MASProvider.like(newsItem);
    }

    private void collectNews(final View v) {
        final int flag;
        // A flag of 1 asks the server to add the favourite and -1 to remove it, based on
        // newsItem's current collected state.
        if (newsItem.isCollect()) {
            flag = -1;
        } else {
            flag = 1;
        }
        AccountManager am = AccountManager.getInstance();
        if (am.isLogined()) {
            // The detail object is sent when present, otherwise the plain item.
            MASProvider.collect(newsDetail == null ? newsItem : newsDetail, am.getUserInfo().getData().getUserId(), flag, new Response.Listener<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse resp) {
                    // A null response, or a status of zero or below, is treated like a network
                    // error.
                    if (resp == null || resp.status <= 0) {
                        updateInLocal(v, false);
                    } else {
                        updateInLocal(v, true);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    updateInLocal(v, false);
                }
            });
        } else {
            updateInLocal(v, false);
        }
    }

    private void updateInLocal(final View v, boolean saveToServer) {
        v.setEnabled(true);
        // The icon follows the DAO's return value rather than the requested flag. The second
        // argument is true exactly when the server did not confirm.
        boolean b = NewsEntityDAO.collectNews(newsItem, !saveToServer);
        flipAnim.setTarget(favView);
        flipAnim.start();
        if (b) {
            favView.setImageResource(R.drawable.btn_faved);
        } else {
            favView.setImageResource(R.drawable.btn_fav);
        }
        // Posted after the local write, so subscribers receive the updated item.
        EventBusMgr.getInstance().post(new NewsStatusChangeEvent(newsItem));
    }
}
