/*
 * Checks that the article text size, set from the detail menu's dialog or by a pinch on the body,
 * is stored in the shared settings and written into the HTML of open articles. The test opens one
 * article and then a recommended story on top of it. It chooses Large through the menu and checks
 * the HTML of both pages. It then pinches the top page and expects the size to drop back to 18.
 * The after-method restores 18 so later tests start from the same size.
 */
package com.mirotra.android.mnews.ui.news;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.v22.NewsDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.mirotra.android.mnews.v22.ArticleSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The text size of article bodies, from the detail menu's dialog and from a pinch. */
@RunWith(RobolectricTestRunner.class)
public class TextSizeTest {

    /**
     * JUnit runs this even when an assertion fails, so a changed size cannot carry into the next
     * test.
     */
    @After
    public void mediumAgain() {
        // the settings singleton outlives this test's application
        SettingManager.getInstance().setTextSize(18);
    }

    @Test
    public void dialogAndPinchChangeStoredSizeOfOpenArticles() {
        AppHost host = toNewsList();
        NewsDetailActivity first = openArticle(host, FIRST);
        // 18 px is the starting size here, the same value the after-method restores.
        assertTrue(html(first).contains("style=\"font-size: 18px;\""));
        // a recommended story opened on top of the first
        awaitRecommendedAndComments(host, first);
        host.tapText(SECOND);
        // The top screen must be a new activity rather than the first one, and its web view must
        // have received HTML before the second article is used.
        assertTrue(host.runUntil(10000, () -> host.top() != first && html((NewsDetailActivity) host.top()) != null));
        NewsDetailActivity second = (NewsDetailActivity) host.top();

        shadowOf(second).clickMenuItem(R.id.action_text_size);
        host.tapText("Large");
        // The setting holds the size as a pixel value, so choosing Large stores 22.
        assertEquals(22, SettingManager.getInstance().getTextSizeId());
        assertTrue(html(second).contains("style=\"font-size: 22px;\""));
        // The first article sits below the second but is re-rendered too, so the change reaches
        // pages that are not on top.
        assertTrue(html(first).contains("style=\"font-size: 22px;\""));

        pinchIn(second.findViewById(R.id.webView));
        // Gives the app 100 ms to handle the gesture before the setting is read.
        host.run(100);
        assertEquals(18, SettingManager.getInstance().getTextSizeId());
        assertTrue(html(second).contains("style=\"font-size: 18px;\""));
    }

    /** Two fingers 1000 px apart closing to 200 px. */
    private static void pinchIn(View v) {
        // Pointer index 1, shifted into the action's index bits, makes POINTER_DOWN and POINTER_UP
        // refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, move = MotionEvent.ACTION_MOVE;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second, move, move, move, move,
                MotionEvent.ACTION_POINTER_UP | second, MotionEvent.ACTION_UP};
        // All events share this down time, and each one is stamped 20 ms after the one before it.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            // Only the first DOWN and the last UP carry one finger. The span is 1000 at i = 0 and
            // 1, then 800, 600, 400 and 200 over the four moves. It stays 200 for the pointer up
            // and the final up, because i - 1 is capped at 4.
            int fingers = i == 0 || i == 7 ? 1 : 2, span = 1000 - 200 * Math.max(0, Math.min(4, i - 1));
            MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers];
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
            for (int f = 0; f < fingers; f++) {
                props[f] = new MotionEvent.PointerProperties();
                props[f].id = f;
                coords[f] = new MotionEvent.PointerCoords();
                // The fingers sit symmetrically around x = 600, so a span of 1000 places them at
                // 100 and 1100 and a span of 200 at 500 and 700.
                coords[f].x = 600 + (f == 0 ? -span : span) / 2f;
                coords[f].y = 200;
            }
            // Meta, button, device, edge, source and flag values are zero, and both precisions are
            // 1.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], fingers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }
}
