/*
 * Checks the article page opened from the English news list. Its WebNewsDetailFragment loads HTML
 * holding the title and both asset stylesheets, recommended news and comments appear, and the like
 * button raises the stored like count. A second test flings sideways over the body to reach the
 * next story of the channel and then goes back, and the page it leaves is finishing. The fling
 * helper sends raw touch events to the web view and waits for a new detail activity that has HTML.
 */
package com.mirotra.android.mnews.v22;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.dao.NewsEntityDAO;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.news.utils.Utils;
import com.mirotra.android.mnews.v22.news.WebNewsDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.mirotra.android.mnews.v22.ArticleSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** An article opened from the news list, its surroundings and the sideways swipe. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {

    @Test
    public void listTapShowsBodyCommentsRecommendedNewsAndLikes() throws Exception {
        AppHost host = toNewsList();
        NewsDetailActivity detail = openArticle(host, FIRST);
        assertTrue(fragment(detail) instanceof WebNewsDetailFragment);
        String html = html(detail);
        assertTrue(html.contains("<h2>" + FIRST + "</h2>"));
        // The stylesheets are inlined into the HTML, so their full asset text must appear in it.
        assertTrue(html.contains(Utils.getAssets(detail, "css/mobile.css")));
        assertTrue(html.contains(Utils.getAssets(detail, "css/DetailsNormal.css")));
        awaitRecommendedAndComments(host, detail);

        long newsId = item(detail).getNewsId();
        // Read from the stored entity before the tap, so both sides of the assertion come from the
        // database.
        int likes = NewsEntityDAO.getNewsEntitybyNewsId(newsId).getTotalLike();
        host.tap(detail.findViewById(R.id.news_detail_bottom_control_like));
        // Read straight after the tap with no wait, so the write must already be done.
        NewsItem stored = NewsEntityDAO.getNewsEntitybyNewsId(newsId);
        assertTrue(stored.isLiked());
        assertEquals(likes + 1, stored.getTotalLike());
    }

    @Test
    public void flingSidewaysOpensNextThenPreviousItemOfChannel() {
        AppHost host = toNewsList();
        NewsDetailActivity first = openArticle(host, FIRST);
        // A negative dx moves the finger left, which opens the next item.
        NewsDetailActivity next = fling(host, first, -200);
        assertTrue(first.isFinishing());
        assertFalse(html(next).contains(FIRST));
        // The new page holds another story from the same channel.
        assertTrue(html(next).contains("(Top Stories)</h2>"));
        NewsDetailActivity back = fling(host, next, 200);
        assertTrue(html(back).contains("<h2>" + FIRST + "</h2>"));
    }

    /** A quick horizontal fling of dx pixels over the article body; returns the article that replaces it. */
    private static NewsDetailActivity fling(AppHost host, NewsDetailActivity detail, int dx) {
        View body = detail.findViewById(R.id.webView);
        long t = SystemClock.uptimeMillis();
        // The finger starts at x = 260 for a leftward fling and at 40 for a rightward one. With dx
        // = -200 it moves 260, 160, 60 within 80 ms.
        float x = dx < 0 ? 260 : 40;
        body.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
        body.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x + dx / 2, 200, 0));
        body.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x + dx, 200, 0));
        // Waits until a different detail activity is on top and its web view has HTML.
        assertTrue(host.runUntil(10000, () -> host.top() instanceof NewsDetailActivity && host.top() != detail
                && html((NewsDetailActivity) host.top()) != null));
        return (NewsDetailActivity) host.top();
    }
}
