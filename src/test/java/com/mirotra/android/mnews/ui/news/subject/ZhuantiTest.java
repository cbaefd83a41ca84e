/*
 * Checks that a story flagged as a topic in the English home list opens ZhuantiActivity. Its
 * collapsing toolbar carries the story's title and its header shows the topic description. Its
 * stories open article pages.
 */
package com.mirotra.android.mnews.ui.news.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.CollapsingToolbarLayout;

import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.login.AccountSteps;
import com.mirotra.android.mnews.v22.NewsDetailActivity;
import com.mirotra.android.mnews.v22.news.NewsSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZhuantiTest {

    /** A story marked as a topic opens the topic page with its header and stories from /zt/get. */
    @Test
    public void aTopicOpensItsPageWithHeaderAndStories() {
        final AppHost host = AccountSteps.startHomeInEnglish(new AppHost());
        // Waits for 31 rows so the topic story, further down the list, exists before it is looked
        // up.
        NewsSteps.waitRows(host, 31);
        String subject = "Special report: the road to the elections (Top Stories)";
        host.tap(NewsSteps.row(host, NewsSteps.list(host), subject));
        host.await(ZhuantiActivity.class);
        // The first topic story appearing shows that the page's data has arrived before the header
        // is checked.
        assertTrue(host.runUntil(10000, () -> host.screenTexts().contains("Elections, part 1: the candidates")));

        assertEquals(subject, ((CollapsingToolbarLayout) host.top().findViewById(R.id.main_collapsing)).getTitle());
        assertTrue(host.screenTexts().contains("All our coverage of the campaign in one place."));
        host.tapText("Elections, part 1: the candidates");
        host.await(NewsDetailActivity.class);
    }
}
