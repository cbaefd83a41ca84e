package com.mirotra.android.mnews.ui.news;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.v22.ArticleSteps;
import com.mirotra.android.mnews.v22.NewsDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.mirotra.android.mnews.v22.ArticleSteps.html;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10: the text size of article bodies, from the detail menu's dialog and from a pinch. */
@RunWith(RobolectricTestRunner.class)
public class TextSizeJobTest {

    @After
    public void mediumAgain() {
        // the settings singleton outlives this test's application
        SettingManager.getInstance().setTextSize(18);
    }

    @Test
    public void dialogAndPinchChangeStoredSizeOfOpenArticles() {
        final AppHost host = ArticleSteps.toNewsList();
        NewsDetailActivity first = ArticleSteps.openArticle(host, ArticleSteps.FIRST);
        assertTrue(html(first).contains("style=\"font-size: 18px;\""));
        // a recommended story opened on top of the first
        assertTrue(host.runUntil(5000, () -> ArticleSteps.text(first.getWindow().getDecorView(), ArticleSteps.SECOND) != null));
        ArticleSteps.tapText(host, ArticleSteps.SECOND);
        assertTrue(host.runUntil(10000, () -> host.top() != first && html((NewsDetailActivity) host.top()) != null));
        NewsDetailActivity second = (NewsDetailActivity) host.top();

        shadowOf(second).clickMenuItem(R.id.action_text_size);
        ArticleSteps.tapText(host, "Large");
        assertEquals(22, SettingManager.getInstance().getTextSizeId());
        assertTrue(html(second).contains("style=\"font-size: 22px;\""));
        assertTrue(html(first).contains("style=\"font-size: 22px;\""));

        pinch(second.findViewById(R.id.webView), 1000, 600);
        host.run(100);
        assertEquals(18, SettingManager.getInstance().getTextSizeId());
        assertTrue(html(second).contains("style=\"font-size: 18px;\""));
    }

    /** Two fingers moving from the given distance apart to the other, in steps. */
    private static void pinch(View v, int fromSpan, int toSpan) {
        long t = SystemClock.uptimeMillis();
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(v, t, 0, MotionEvent.ACTION_DOWN, 1, fromSpan);
        touch(v, t, 0, MotionEvent.ACTION_POINTER_DOWN | second, 2, fromSpan);
        for (int i = 1; i <= 4; i++) {
            touch(v, t, 20 * i, MotionEvent.ACTION_MOVE, 2, fromSpan + (toSpan - fromSpan) * i / 4);
        }
        touch(v, t, 100, MotionEvent.ACTION_POINTER_UP | second, 2, toSpan);
        touch(v, t, 100, MotionEvent.ACTION_UP, 1, toSpan);
    }

    private static void touch(View v, long down, long after, int action, int fingers, int span) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 600 + (i == 0 ? -span : span) / 2f;
            coords[i].y = 200;
        }
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + after, action, fingers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
