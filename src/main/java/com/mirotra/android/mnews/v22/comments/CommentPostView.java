/*
 * Drives a news comment bar: it finds the bar's views in the given layout, gates posting on login
 * and non-empty text, submits through MASProvider.submitComment and refreshes the attached
 * CommentsView on success. Control runs from the post button through trySendComment, then
 * commentPosting, then a 200 ms delay, then sendComment, and ends in onCommentPost, which unlocks
 * and empties the bar. The current reply target lives in newsCommentItem, set by the CommentsView
 * reply callback and cleared by replyNone. setup(NewsItem) must be called before posting or
 * onDestroy, because the click handler and the per-news draft in the activity's preferences read
 * newsItem.
 */
package com.mirotra.android.mnews.v22.comments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mirotra.android.account.AccountManager;
import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsCommentItem;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.news.comment.CommentsView;
import com.mirotra.android.mnews.v22.news.entity.INewsItem;
import com.umeng.UmengHelper;

import galvinex.com.commonlib.view.DetectableEditText;

import java.util.HashMap;

public class CommentPostView {
    private static final String TAG = "CommentPostView ";
    private View contentView;
    private CommentsView commentsView;
    private View bottomButtons;
    private View barView;
    private View divider;
    private ImageView postBtn;
    private Activity activity;
    private DetectableEditText input;
    private NewsItem newsItem;
    /**
     * Current reply target; it is replaced by a fresh NewsCommentItem(0) whenever the reply is
     * cleared, so it is never null.
     */
    private NewsCommentItem newsCommentItem = new NewsCommentItem(0);
    /**
     * When true, the bottom buttons show by default and the post button appears only while the
     * input is active.
     */
    private boolean needBottomControl = false;
    private TextView replyTv;
    private SharedPreferences preferences;
    private View replyView;
    /**
     * Passed to submitComment, and after a successful post it picks CommentsView.loadLatest over
     * reload.
     */
    private boolean useLiveComment = false;
    /**
     * Text kept while the login screen is open, so onLoginSucceed can send it afterwards.
     */
    private String content;

    /**
     * True from commentPosting() until onCommentPost(); while it is set, the layout listener does
     * not hide the post button.
     */
    private boolean commentPosting = false;

    /**
     * initView must run first, because setupBottomControls and applyTheme use the views it looks
     * up.
     */
    public CommentPostView(Activity activity, View view, boolean needBottomControl) {
        this.activity = activity;
        this.needBottomControl = needBottomControl;
        this.preferences = activity.getPreferences(Context.MODE_PRIVATE);

        initView(view);

        setupBottomControls(needBottomControl);
        applyTheme();
    }

    public void useLiveComment(boolean useLiveComment) {
        this.useLiveComment = useLiveComment;
    }

    /**
     * Fills the input with any draft saved for this news id; returns this so calls can be chained.
     */
    public CommentPostView setup(NewsItem newsItem) {
        this.newsItem = newsItem;
        resetDraft();
        return this;
    }

    /**
     * Registers for reply clicks; the same CommentsView is refreshed after a successful post.
     */
    public CommentPostView setup(CommentsView commentsView) {
        this.commentsView = commentsView;
        commentsView.setOnReplyActionListener(new CommentsView.OnReplyActionListener() {
            @Override
            public void onReply(NewsCommentItem newsCommentItem) {
                // Focuses the input and opens the keyboard, then records the target and shows its
                // nick both in the reply banner and as the hint.
                CommentPostView.this.input.performClick();
                CommentPostView.this.input.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(CommentPostView.this.input, 0);

                reply(newsCommentItem);
                CommentPostView.this.replyView.setVisibility(View.VISIBLE);
                CommentPostView.this.replyTv.setText(activity.getString(R.string.reply_to, newsCommentItem.getUserNick()));
                CommentPostView.this.input.setHint(activity.getString(R.string.reply_to, newsCommentItem.getUserNick()));
            }
        });

        return this;
    }

    private void initView(final View view) {
        this.contentView = view;
        this.divider = view.findViewById(R.id.news_detail_bottom_control_divider);
        this.barView = view.findViewById(R.id.news_detail_bottom_bar);
        this.postBtn = (ImageView) view.findViewById(R.id.news_detail_bottom_control_post_btn);
        this.bottomButtons = view.findViewById(R.id.news_detail_bottom_control_buttons);
        replyView = view.findViewById(R.id.news_detail_bottom_control_reply_view);
        replyTv = (TextView) view.findViewById(R.id.news_detail_bottom_control_reply_tv);

        View replyCloseView = view.findViewById(R.id.news_detail_bottom_control_reply_close_btn);

        replyCloseView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        replyNone();
                    }
                }
        );

        this.input = (DetectableEditText) view.findViewById(R.id.news_detail_bottom_control_comment_tv);
        // Moves focus to the root layout view 200 ms after setup, once the handler runs on the
        // constructing thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
            }
        }, 200);

        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read here only for validation; the delayed runnable reads it again,
                // which works because commentPosting() has already disabled the input.
                if (trySendComment(input.getText().toString(), newsCommentItem)) {
                    commentPosting();
                    postBtn.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HashMap<String, String> map = new HashMap<String, String>();
                            String type = "News";
                            // Maps the item type to an analytics label: 5 gives "Youtube", 6 gives
                            // "Live", and every other value keeps "News".
                            switch (CommentPostView.this.newsItem.getType()) {
                                case 5:
                                    type = "Youtube";
                                    break;
                                case 6:
                                    type = "Live";
                                    break;
                            }
                            map.put("type", type);
                            UmengHelper.reportUmengStatistic("CommentCount", map);
                            sendComment(input.getText().toString(), newsCommentItem);
                        }
                    }, 200);
                }
            }
        });
    }

    /**
     * Drops the reply target, hides the banner and restores the default hint; runs after every
     * post and whenever the post button is hidden.
     */
    private void replyNone() {
        replyView.setVisibility(View.GONE);
        reply(null);
        input.setHint(activity.getString(R.string.post_comment));
    }

    /**
     * Reads the night flag at call time, so calling it again repaints the bar for the current
     * theme.
     */
    public void applyTheme() {
        View commentLl = barView.findViewById(R.id.news_detail_bottom_control_comment_ll);
        final boolean isNightMode = AppConfigManager.isNightTheme();
        if (isNightMode) {
            commentLl.setBackgroundResource(R.drawable.bcg_comment_night);
            divider.setBackgroundColor(ContextCompat.getColor(barView.getContext(), R.color.black));
            barView.setBackgroundColor(ContextCompat.getColor(barView.getContext(), R.color.theme_night));
            postBtn.setImageResource(R.drawable.ic_post);
        } else {
            commentLl.setBackgroundResource(R.drawable.bcg_comment);
            divider.setBackgroundColor(ContextCompat.getColor(barView.getContext(), R.color.line));
            barView.setBackgroundColor(ContextCompat.getColor(barView.getContext(), R.color.theme_day));
            postBtn.setImageResource(R.drawable.ic_post_grey);
        }
    }

    /**
     * With bottom control, the post button starts hidden and keyboard-driven toggling is
     * installed; without it, the post button stays visible and the buttons stay hidden.
     */
    private void setupBottomControls(boolean needBottomControl) {
        if (needBottomControl) {
            bottomButtons.setVisibility(View.VISIBLE);
            postBtn.setVisibility(View.GONE);

            addPostBtnControl();
        } else {
            bottomButtons.setVisibility(View.GONE);
            postBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Three triggers switch the bar: tapping the input shows the post button, the IME back key
     * hides it, and the layout listener follows keyboard-driven size changes.
     */
    private void addPostBtnControl() {
        input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "show on click");
                showPostBtn();
            }
        });
        input.setOnEditTextImeBackListener(new DetectableEditText.EditTextImeBackListener() {
            @Override
            public void onImeBack(DetectableEditText ctrl, String text) {
                Log.d(TAG, "hide on back");
                hidePostBtn();
            }
        });

        // Takes the first non-zero bottom of the content view as the baseline; a different bottom
        // counts as keyboard open. For example, with a baseline of 1800 and a keyboard that
        // shrinks it to 1100, the post button shows; when the bottom returns to 1800, it hides.
        // isHidden keeps repeated layout passes from toggling again.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int initialBottom = 0;
            private boolean isHidden = true;

            @Override
            public void onGlobalLayout() {
                int newHeight = contentView.getBottom();
                if (initialBottom == 0) {
                    initialBottom = newHeight;
                } else {
                    Log.d(TAG, "onGlobalLayout: " + newHeight + ", " + initialBottom + ": " + isHidden);
                    if (newHeight == initialBottom) {
                        if (!isHidden) {
                            Log.d(TAG, "hide with global layout");
                            // Note: 有动画的时候不要在这里关闭，要在动画 end 的时候关闭
                            if (!commentPosting) {
                                hidePostBtn();
                            }
                            isHidden = true;
                        }
                    } else {
                        if (isHidden) {
                            Log.d(TAG, "show with global layout");
                            showPostBtn();
                            isHidden = false;
                        }
                    }
                }
            }
        });

    }

    /**
     * Because this also calls replyNone, closing the keyboard discards any pending reply target.
     */
    private void hidePostBtn() {
        postBtn.setVisibility(View.GONE);
        bottomButtons.setVisibility(View.VISIBLE);
        replyNone();
    }

    private void showPostBtn() {
        postBtn.setVisibility(View.VISIBLE);
        bottomButtons.setVisibility(View.GONE);
    }

    /**
     * Turns null into a fresh item so later getCommentId/getUserId calls always have an object.
     */
    private void reply(NewsCommentItem newsCommentItem) {
        if (newsCommentItem == null) {
            newsCommentItem = new NewsCommentItem(0);
        }
        this.newsCommentItem = newsCommentItem;

        Log.d(TAG, "reply: " + newsCommentItem.getCommentId() + ", " + newsCommentItem.getUserId());
    }

    /**
     * Sends the text stored by trySendComment to the current reply target; this path skips the
     * disable-and-animate step of commentPosting().
     */
    public void onLoginSucceed() {
        sendComment(content, newsCommentItem);
    }

    /**
     * Re-enables the controls; the typed text stays in the input, so onDestroy later stores it as
     * the draft.
     */
    public void onLoginFailed() {
        clear();
        Toast.makeText(activity, R.string.draft_saved, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true only when a user is logged in and the text is non-empty; whitespace-only text
     * passes. If no user is logged in, the text is stored and the login screen opens, and the flow
     * resumes in onLoginSucceed or onLoginFailed.
     */
    private boolean trySendComment(final String comment, final NewsCommentItem newsCommentItem) {
        boolean result = false;
        if (!AccountManager.getInstance().isLogined()) {
            this.content = comment;
            AccountManager.showLogin(activity, false, 2);
        } else {
            if (comment.isEmpty()) {
                Toast.makeText(activity, R.string.empty_comment, Toast.LENGTH_LONG).show();
            } else {
                result = true;
            }
        }
        return result;
    }

    private void sendComment(final String comment, final NewsCommentItem newsCommentItem) {
        // Also catches a null content when the login path runs before any text was stored.
        if (TextUtils.isEmpty(comment)) {
            return;
        }

        // Replying to a comment whose parent exists sends the parent's id as the top id; otherwise
        // the target's own id is used. For example, replying to comment 42 under parent 7 sends
        // reply id 42 and top id 7.
        NewsCommentItem topComment = newsCommentItem.getParent();
        long topComId;
        if (topComment != null) {
            topComId = topComment.getCommentId();
        } else {
            topComId = newsCommentItem.getCommentId();
        }

        Log.d(TAG, "sendComment: " + newsCommentItem.getCommentId() + ", " + newsCommentItem.getUserId());

        Response.Listener<CommentPostResponse> listener = new Response.Listener<CommentPostResponse>() {
            @Override
            public void onResponse(CommentPostResponse response) {
                // A status above zero counts as success: a local copy is saved with the server's
                // id and the replied-to id, and the list is refreshed; both branches end in
                // onCommentPost to unlock the bar.
                if (response.status > 0) {
                    INewsItem news = CommentPostView.this.newsItem;
                    NewsCommentItem item = new NewsCommentItem(news, comment);
                    item.setCommentId(response.commentId);
                    item.setReplyComId(newsCommentItem.getCommentId());
                    item.save();
                    Toast.makeText(activity, R.string.comment_succeed, Toast.LENGTH_LONG).show();

                    if (commentsView != null) {
                        if (useLiveComment) {
                            commentsView.loadLatest();
                        } else {
                            commentsView.reload();
                        }
                    }
                    onCommentPost();
                } else {
                    Toast.makeText(activity, R.string.comment_failed, Toast.LENGTH_LONG).show();
                    onCommentPost();
                }
            }
        };

        // A network error ends the same way as a rejected status: a failure toast and a reset.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(activity, R.string.comment_failed, Toast.LENGTH_LONG).show();
                onCommentPost();
            }
        };

        MASProvider.submitComment(CommentPostView.this.newsItem, newsCommentItem.getCommentId(),
                newsCommentItem.getUserId(), topComId,
                comment, useLiveComment, listener, errorListener);
    }


    /**
     * Locks the input and button so the text cannot change and the post cannot be repeated until
     * clear() undoes this.
     */
    private void commentPosting() {
        commentPosting = true;
        input.setEnabled(false);
        postBtn.setEnabled(false);
        postBtn.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.posting));
    }

    /**
     * Stops the posting animation and unlocks both controls; with bottom control it also restores
     * the buttons.
     */
    private void clear() {
        postBtn.clearAnimation();
        input.setEnabled(true);
        postBtn.setEnabled(true);
        if (needBottomControl) {
            postBtn.setVisibility(View.GONE);
            bottomButtons.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the flag before hiding, so later layout passes may hide the post button again;
     * emptying the input means the next saveDraft stores an empty draft.
     */
    private void onCommentPost() {
        commentPosting = false;
        if (needBottomControl) {
            hidePostBtn();
        }
        clear();
        replyNone();
        input.setText("");
    }

    /**
     * A stored empty draft leaves the input's current text untouched.
     */
    private void resetDraft() {
        String draft = getDraft();
        if (!draft.isEmpty()) {
            input.setText(draft);
        }
    }

    /**
     * The key is the news id as a string, and an empty string is returned when no draft exists.
     */
    private String getDraft() {
        return preferences.getString(newsItem.getNewsId() + "", "");
    }

    /**
     * Saves whatever is in the input, including empty text, which overwrites an earlier draft;
     * apply() writes asynchronously.
     */
    private void saveDraft() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(newsItem.getNewsId() + "", input.getText().toString());
        editor.apply();
    }

    public void onDestroy() {
        saveDraft();
    }
}
