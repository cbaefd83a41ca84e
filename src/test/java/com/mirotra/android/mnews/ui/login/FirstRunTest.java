/*
 * Walks the first-run guide from the start page: it chooses English, edits the channel grid with
 * taps and a synthetic long-press drag, skips login and reaches home. It then checks the stored
 * language and selected channels. Backing out until no activity is left and launching again must
 * lead straight home. A second test leaves the guide with back and expects home with the guide
 * flag still false. The drag helper builds one down-move-up gesture whose events share a down
 * time, with a hold longer than the long-press timeout.
 */
package com.mirotra.android.mnews.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.GridView;

import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.dao.ChannelEntityDAO;
import com.mirotra.android.mnews.models.ChannelItem;
import com.mirotra.android.mnews.v22.home.HomepageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The first-run guide from the start page through language, channels and login to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    private final AppHost host = new AppHost();

    @Test
    public void guideStoresLanguageAndChannelsAndTheNextLaunchGoesHome() {
        AccountSteps.toLanguageGuide(host);
        host.tap(R.id.language_radio_en);
        host.await(ChannelGuideActivity.class);
        GridView grid = host.top().findViewById(R.id.channel_items);
        // Names are read before any change, because the drag reorders the grid's cells.
        String first = name(grid, 0), toggled = name(grid, 1), dragged = name(grid, 2);
        // The first cell is tapped as well, yet the checks below expect it to stay selected.
        host.tap(grid.getChildAt(0));
        host.tap(grid.getChildAt(1));
        drag(grid, 2, 4);
        host.tap(R.id.channel_next);
        host.await(LoginActivity.class);
        host.tap(R.id.login_skip);
        host.await(HomepageActivity.class);

        assertEquals(SettingManager.LANG_EN, SettingManager.getInstance().getNewsLanguage());
        List<String> selected = new ArrayList<>();
        for (ChannelItem item : ChannelEntityDAO.getSelectedChannelItem("en")) {
            selected.add(item.getName());
        }
        // the first channel stays on, the tapped one is off, the dragged one moved from third to fifth
        assertEquals(first, selected.get(0));
        assertFalse(selected.contains(toggled));
        assertEquals(dragged, selected.get(3));

        // Two back presses are needed to close the home screen; after that no activity is on top.
        host.back();
        host.back();
        assertNull(host.top());
        // The guide is now stored as done, so this launch skips the start page.
        host.launch();
        host.await(HomepageActivity.class);
    }

    @Test
    public void backInTheGuideGoesHomeWithoutChoosing() {
        AccountSteps.toLanguageGuide(host);
        host.back();
        host.await(HomepageActivity.class);
        // No language was chosen, so the guide-done flag is not set.
        assertFalse(SettingManager.getInstance().getLanguageSelectBoolean());
    }

    private static String name(GridView grid, int position) {
        // Each cell is a CheckBox whose text is the channel name.
        return ((CheckBox) grid.getChildAt(position)).getText().toString();
    }

    /** Long-presses a cell, then moves the finger onto another cell and lifts it. */
    private void drag(GridView grid, int from, int to) {
        View a = grid.getChildAt(from), b = grid.getChildAt(to);
        long down = SystemClock.uptimeMillis();
        // Child getX/getY are relative to the grid, the same frame the grid's touch events use;
        // the 5 px offset keeps the touch inside the cell.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, a.getX() + 5, a.getY() + 5, 0));
        // Holding 300 ms past the long-press timeout makes the grid enter its drag mode before the
        // finger moves.
        host.run(ViewConfiguration.getLongPressTimeout() + 300);
        long now = SystemClock.uptimeMillis();
        // The move and up events reuse the down time, so the grid treats all three as one gesture.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, b.getX() + 5, b.getY() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, b.getX() + 5, b.getY() + 5, 0));
        // Gives the grid time to settle the dropped cell before the next tap.
        host.run(100);
    }
}
