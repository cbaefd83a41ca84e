package com.mirotra.android.mnews.v22.me.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.android.core.uibase.TerminalIActivity;
import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.login.AccountSteps;
import com.mirotra.android.mnews.v22.me.MeSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import newsserver.NewsServer;

/** Liking from the user's own comments: the like button likes the comment (sent with its id). */
@RunWith(RobolectricTestRunner.class)
public class MyCommentsLikeTest {

    @Test
    public void likingOneOfMyCommentsCountsIt() {
        AppHost host = openMyComments();
        host.tap(row(host).findViewById(R.id.item_comment_like_btn));
        assertTrue(host.runUntil(10000, () -> "1".equals(
                ((TextView) row(host).findViewById(R.id.item_comment_like_count)).getText().toString())));
    }

    /** A like the server fails: the button takes taps again and the icon shows the comment still unliked. */
    @Test
    public void aFailedLikeLeavesTheCommentUnliked() {
        AppHost host = openMyComments();
        NewsServer.failing.add("/news/comment/like");
        try {
            View button = row(host).findViewById(R.id.item_comment_like_btn);
            host.tap(button);
            assertTrue(host.runUntil(10000, () -> row(host).findViewById(R.id.item_comment_like_btn).isEnabled()));
            ImageView icon = (ImageView) row(host).findViewById(R.id.item_comment_like_icon);
            assertEquals(R.drawable.ic_like, shadowOf(icon.getDrawable()).getCreatedFromResId());
        } finally {
            NewsServer.failing.clear();
        }
    }

    /** Signed in as the author of a comment on another story, the Me tab's comments screen. */
    private static AppHost openMyComments() {
        AppHost host = new AppHost();
        AccountSteps.commentedElsewhere("2002", "Di", 102, "Liked by me");
        AccountSteps.toGuideLogin(host);
        AccountSteps.signIn(host, R.id.login_btn_google, "signin.google", "2002:Di:di@example.com");
        MeSteps.openMe(host);
        host.tap(R.id.me_comment_btn);
        host.await(TerminalIActivity.class);
        return host;
    }

    private static View row(AppHost host) {
        View row = host.awaitText("Liked by me");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }
}
