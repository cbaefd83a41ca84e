/*
 * Checks that a comment held by the server for user 1701 is listed on Me's comments screen and
 * that tapping it opens the article it answers. The MeSteps rule supplies the host and logs out
 * afterwards.
 */
package com.mirotra.android.mnews.v22.me.comment;

import static org.junit.Assert.assertTrue;

import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.login.AccountSteps;
import com.mirotra.android.mnews.v22.ArticleSteps;
import com.mirotra.android.mnews.v22.NewsDetailActivity;
import com.mirotra.android.mnews.v22.me.MeSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The logged-in user's comments, listed from Me; a row opens its article. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentsTest {

    @Rule
    public final MeSteps me = new MeSteps();

    @Test
    public void myCommentsAreListedAndOpenTheirArticle() {
        String comment = "Great news for the riverside.";
        // written on another device of the user
        AccountSteps.server("/news/comment/save", "{\"user_id\":1701,\"user_nick\":\"Eve\",\"reply_id\":301,\"content\":\""
                + comment + "\"}");
        AccountSteps.loggedIn(1701, "Eve");
        AccountSteps.startHome(me.host);
        MeSteps.openMe(me.host);
        me.host.tap(R.id.me_comment_btn);
        me.host.tapText(comment);
        // Waits until the detail screen is on top and its HTML holds the title of story 301 as
        // listed under Business.
        assertTrue(me.host.runUntil(10000, () -> me.host.top() instanceof NewsDetailActivity && String.valueOf(
                ArticleSteps.html((NewsDetailActivity) me.host.top())).contains("City council approves a new riverside park (Business)")));
    }
}
