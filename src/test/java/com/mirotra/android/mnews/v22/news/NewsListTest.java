package com.mirotra.android.mnews.v22.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.login.AccountSteps;
import com.mirotra.android.mnews.v22.NewsDetailActivity;
import com.mirotra.android.mnews.v22.home.HomepageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import newsserver.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    /**
     * The recommended row on top: a big-image row, or the advertorial's own row when it is the story picked at random
     * (an advertorial keeps its own row style).
     */
    private static boolean recommendedOnTop(AppHost host, RecyclerView list) {
        return NewsSteps.title(host, list, 0).startsWith("Sponsored")
                || list.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_large_image) != null;
    }

    /** A channel shows its first page with a recommended row on top, loads the next page at the bottom, and a tap opens a story. */
    @Test
    public void aChannelListShowsAPageThenTheNextAtTheBottom() {
        final AppHost host = AccountSteps.startHomeInEnglish(new AppHost());
        assertEquals(Arrays.asList("Top Stories", "World", "Business", "Sports", "Entertainment", "Technology"),
                NewsSteps.tabs(host));
        NewsSteps.waitRows(host, 31); // 30 stories and the "more" footer
        final RecyclerView list = NewsSteps.list(host);
        assertTrue(recommendedOnTop(host, list));

        list.scrollToPosition(30);
        assertTrue(host.runUntil(10000, () -> list.getAdapter().getItemCount() > 31));
        // the next page starts below the last story shown: the 10 older ones, none twice
        int last = list.getAdapter().getItemCount() - 2;
        assertEquals("From the archive, story 40 (Top Stories)", NewsSteps.title(host, list, last));
        assertEquals("From the archive, story 31 (Top Stories)", NewsSteps.title(host, list, last - 9));

        host.tap(NewsSteps.row(host, list, "City council approves a new riverside park (Top Stories)"));
        host.await(NewsDetailActivity.class);
    }

    /** The stories shown are stored and shown again on the next start, also when the server fails then. */
    @Test
    public void theStoredStoriesShowOnTheNextStartWhenTheServerFails() {
        AppHost host = AccountSteps.startHomeInEnglish(new AppHost());
        NewsSteps.waitRows(host, 31);
        host.back();
        host.back();
        NewsServer.failing.add("/news/newslist-v3");
        try {
            host.launch();
            host.await(HomepageActivity.class);
            NewsSteps.waitRows(host, 22); // the recommended one, the 20 newest others, the footer
            host.run(2000);
            RecyclerView list = NewsSteps.list(host);
            assertEquals(22, list.getAdapter().getItemCount());
            assertTrue(recommendedOnTop(host, list));
            assertNotNull(NewsSteps.row(host, list, "Markets close higher after a quiet week (Top Stories)"));
        } finally {
            NewsServer.failing.clear();
        }
    }

    /** The bottom reached while a pull's refresh runs: the refreshed stories take the list's place, none shown twice. */
    @Test
    public void theBottomReachedDuringARefreshShowsNoStoryTwice() {
        AppHost host = AccountSteps.startHomeInEnglish(new AppHost());
        NewsSteps.waitRows(host, 31);
        RecyclerView list = NewsSteps.list(host);
        // the server answers only once the list is at its bottom
        synchronized (ReflectionHelpers.getStaticField(NewsServer.class, "sInstance")) {
            host.pull();
            // the spinner has settled and the refresh's request is out
            host.run(500);
            list.scrollToPosition(30);
            host.run(300);
        }
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) list.getParent();
        assertTrue(host.runUntil(10000, () -> !spinner.isRefreshing()));
        host.run(1000);
        Set<Long> ids = new HashSet<>();
        for (NewsItem item : ReflectionHelpers.<List<NewsItem>>getField(list.getAdapter(), "mNewsList")) {
            assertTrue(item.getTitle(), ids.add(item.getNewsId()));
        }
    }

    /** A pull to refresh while the server fails: the spinner stops and the stories stay. */
    @Test
    public void aFailedRefreshStopsTheSpinner() {
        AppHost host = AccountSteps.startHomeInEnglish(new AppHost());
        NewsSteps.waitRows(host, 31);
        NewsServer.failing.add("/news/newslist-v3");
        try {
            host.pull();
            SwipeRefreshLayout spinner = (SwipeRefreshLayout) NewsSteps.list(host).getParent();
            assertTrue("the spinner still turns", host.runUntil(5000, () -> !spinner.isRefreshing()));
            assertEquals(31, NewsSteps.list(host).getAdapter().getItemCount());
        } finally {
            NewsServer.failing.clear();
        }
    }
}
