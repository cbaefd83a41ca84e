package com.mirotra.android.mnews.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;

import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.dao.ChannelEntityDAO;
import com.mirotra.android.mnews.ui.login.AccountSteps;
import com.mirotra.android.mnews.v22.home.HomepageActivity;
import com.mirotra.android.mnews.v22.news.NewsSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelEditTest {

    /** A tap moves a channel out of the selected ones (not the first), a drag reorders; back saves and the News tab follows. */
    @Test
    public void editedChannelsAreSavedAndTheNewsTabFollows() {
        AppHost host = AccountSteps.startHomeInEnglish(new AppHost());
        host.tap(R.id.button_more_columns);
        host.await(ChannelEditActivity.class);
        GridView selected = (GridView) host.top().findViewById(R.id.channel_items_selected);
        host.tap(selected.getChildAt(0)); // Top Stories stays
        host.tap(selected.getChildAt(4)); // Entertainment
        drag(host, selected, 3, 1); // Sports before World
        host.back(); // ends the drag mode
        host.back();

        host.await(HomepageActivity.class);
        assertEquals(Arrays.asList("Top Stories", "Sports", "World", "Business", "Technology"), NewsSteps.tabs(host));
        assertEquals("Entertainment", ChannelEntityDAO.getUnSelectedChannelItem("en").get(0).getName());
        // the pages are rebuilt too (the tab settles on the first page first): the second one now lists Sports
        host.run(500);
        host.tap(((ViewGroup) host.top().findViewById(R.id.mRadioGroup_content)).getChildAt(1));
        NewsSteps.waitRows(host, 31);
        assertTrue(NewsSteps.title(host, NewsSteps.list(host), 1).endsWith("(Sports)"));
    }

    /** A long press on a selected channel, let go without moving, leaves it among the selected ones. */
    @Test
    public void aLongPressWithoutDragKeepsTheChannelSelected() {
        AppHost host = AccountSteps.startHomeInEnglish(new AppHost());
        host.tap(R.id.button_more_columns);
        host.await(ChannelEditActivity.class);
        GridView selected = (GridView) host.top().findViewById(R.id.channel_items_selected);
        List<String> before = new ArrayList<>();
        AppHost.texts(selected, before);
        host.longPress(selected.getChildAt(2)); // Business
        host.run(500);
        List<String> after = new ArrayList<>();
        AppHost.texts(selected, after);
        assertEquals(before, after);
    }

    /** Presses a cell until it is picked up, moves it over another cell and lets it go. */
    private static void drag(AppHost host, GridView grid, int from, int to) {
        View a = grid.getChildAt(from), b = grid.getChildAt(to);
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN,
                a.getLeft() + a.getWidth() / 2, a.getTop() + a.getHeight() / 2, 0));
        host.run(ViewConfiguration.getLongPressTimeout() + 300);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, now, action,
                    b.getLeft() + b.getWidth() / 2, b.getTop() + b.getHeight() / 2, 0));
        }
        host.run(100);
    }
}
