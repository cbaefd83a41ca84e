/*
 * Drives one article's comment screen through a fresh AppHost. Each test opens the article, waits
 * for its hot comment, and opens the comment list from the bottom bar. The helpers find a row by
 * scrolling the RecyclerView until its text appears, then climb to the row view so taps reach
 * buttons inside that row. The tests cover liking and unliking a comment, posting a comment and
 * four replies, and opening the thread, where only three replies show until More replies is
 * tapped. They also cover a guest whose like is refused and whose typed comment is sent once login
 * completes.
 */
package com.mirotra.android.mnews.ui.news.comment;

import static com.mirotra.android.mnews.AppHost.findPart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mirotra.android.core.uibase.TerminalIActivity;
import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.login.AccountSteps;
import com.mirotra.android.mnews.ui.login.LoginActivity;
import com.mirotra.android.mnews.v22.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The comments of an article, read from its detail page and its comment screen. */
@RunWith(RobolectricTestRunner.class)
public class CommentFragmentTest {

    /**
     * The article's listed title, with the channel name included.
     */
    private static final String ARTICLE = "Markets close higher after a quiet week (Top Stories)";
    private static final String HOT = "Thanks for the update, very useful.";

    /**
     * JUnit creates a new instance per test method, so every test starts with its own host.
     */
    private final AppHost host = new AppHost();

    /** Opens the article and its comment screen from the bottom bar. */
    private void openComments() {
        host.tapText(ARTICLE);
        host.await(NewsDetailActivity.class);
        host.awaitText(HOT);
        host.tap(R.id.news_detail_bottom_control_write_comment);
        host.await(TerminalIActivity.class);
        // Returns once another user's comment row is found, so the list has loaded before any test
        // acts on it.
        show("I was there");
    }

    /** Scrolls the comment list through its rows until one shows the text; returns that row. */
    private View show(String text) {
        final RecyclerView list = (RecyclerView) host.top().findViewById(R.id.lv_news_comment_list);
        // A one-element array, so the lambda can advance the position it scrolls to.
        final int[] step = {0};
        host.runUntil(15000, () -> {
            if (findPart(list, text) != null) {
                return true;
            }
            // Each poll moves one position further and wraps with the modulo, so the list is
            // cycled again. For example, with 5 items the positions are 0, 1, 2, 3, 4, 0 and so
            // on. max(1, ...) avoids dividing by zero while the adapter is still empty.
            list.scrollToPosition(step[0]++ % Math.max(1, list.getAdapter().getItemCount()));
            return false;
        });
        View v = findPart(list, text);
        // findPart may return a view nested inside the row. Climbing until the parent is the list
        // yields the row itself, or null if the text never appeared.
        while (v != null && v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    private int likes(String text) {
        // Reads the count from the row's like-number view, which must hold a plain integer.
        return Integer.parseInt(((TextView) show(text).findViewById(R.id.news_comment_like_number)).getText().toString());
    }

    /** Types and posts a comment; the input empties when the server has answered. */
    private void post(String text) {
        TextView input = (TextView) host.top().findViewById(R.id.news_detail_bottom_control_comment_tv);
        input.setText(text);
        host.tap(R.id.news_detail_bottom_control_post_btn);
        // Waiting for the input to clear keeps the next step from reading the list before the
        // server has answered.
        assertTrue(host.runUntil(10000, () -> input.getText().length() == 0));
    }

    @Test
    public void readsHotAndNewestCommentsAndLikesOne() {
        AccountSteps.toGuideLogin(host);
        AccountSteps.signIn(host, R.id.login_btn_google, "signin.google", "1071:Ann Lee:ann@example.com");
        openComments();
        // The count before any tap. The first tap should raise it by one and the second should
        // bring it back.
        int likes = likes(HOT);

        host.tap(show(HOT).findViewById(R.id.news_comment_like_btn));
        // The row is looked up and read again on each poll.
        assertTrue(host.runUntil(10000, () -> likes(HOT) == likes + 1));
        host.tap(show(HOT).findViewById(R.id.news_comment_like_btn));
        assertTrue(host.runUntil(10000, () -> likes(HOT) == likes));
    }

    @Test
    public void postsACommentAndRepliesThenOpensTheThread() {
        AccountSteps.toGuideLogin(host);
        AccountSteps.signIn(host, R.id.login_btn_twitter, "signin.twitter", "4242:annlee");
        openComments();

        post("A comment of mine");
        assertNotNull(show("A comment of mine"));
        // replies to another user's comment, from its row; the list shows the first three
        for (int i = 1; i <= 4; i++) {
            // Every reply is made from the same comment's reply button, so all four become replies
            // to that comment.
            host.tap(show("I was there").findViewById(R.id.news_comment_reply));
            post("Reply " + i);
        }
        assertNotNull(show("Reply 3"));

        // the comment opens its thread, where "More replies" loads the fourth
        Activity list = host.top();
        host.tap(show("I was there"));
        assertTrue(host.runUntil(10000, () -> host.top() != list));
        assertNotNull(show("Reply 3"));
        // The thread holds only the tapped comment and its replies. The user's own top-level
        // comment is absent, and so is the fourth reply until more are loaded.
        assertNull(findPart(host.top().getWindow().getDecorView(), "A comment of mine"));
        assertNull(findPart(host.top().getWindow().getDecorView(), "Reply 4"));
        host.tap(show("More replies"));
        assertNotNull(show("Reply 4"));
    }

    @Test
    public void aGuestIsAskedToSignInToLikeOrPost() {
        AccountSteps.toHome(host);
        openComments();
        int likes = likes(HOT);
        host.tap(show(HOT).findViewById(R.id.news_comment_like_btn));
        // The refused like shows the not-logged-in toast and leaves the count as it was.
        assertEquals(host.top().getString(R.string.not_login), ShadowToast.getTextOfLatestToast());
        assertEquals(likes, likes(HOT));

        // the comment typed before signing in is sent once the login completes
        ((TextView) host.top().findViewById(R.id.news_detail_bottom_control_comment_tv)).setText("Posted after signing in");
        host.tap(R.id.news_detail_bottom_control_post_btn);
        // Posting as a guest opens the login screen instead of sending the comment.
        host.await(LoginActivity.class);
        AccountSteps.signIn(host, R.id.login_btn_google, "signin.google", "1072:Bo Chen:bo@example.com");
        View v = show("Posted after signing in");
        System.out.println("DBG " + host.top() + " " + ShadowToast.getTextOfLatestToast() + " " + host.screenTexts());
        assertNotNull(v);
    }
}
