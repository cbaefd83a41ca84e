/*
 * Checks the home screen's four bottom tabs and the double back press to quit. Each tab's fragment
 * is found by its class name used as a tag. showing holds only when the wanted fragment is visible
 * and every other tab's fragment is missing or hidden. Once the news list has loaded, the test
 * taps Live, Video, Me and then News. It then expects two back presses 1.3 s apart to each only
 * warn, and a quick third press to close home.
 */
package com.mirotra.android.mnews.v22.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.login.AccountSteps;
import com.mirotra.android.mnews.v22.live.LiveHomeFragment;
import com.mirotra.android.mnews.v22.me.MeFragment;
import com.mirotra.android.mnews.v22.news.NewsHomeFragment;
import com.mirotra.android.mnews.v22.video.YoutubeHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The home screen's bottom tabs and leaving it with back. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The index order matches the labels array in the test: 0 News, 1 Live, 2 Video, 3 Me.
     */
    private static final List<Class<?>> TABS = Arrays.<Class<?>>asList(
            NewsHomeFragment.class, LiveHomeFragment.class, YoutubeHomeFragment.class, MeFragment.class);

    private final AppHost host = new AppHost();

    /** Only the tab's fragment shows. */
    private boolean showing(HomepageActivity home, Class<?> tab) {
        for (Class<?> each : TABS) {
            Fragment f = home.getFragmentManager().findFragmentByTag(each.getName());
            // Fails both when another tab shows and when the wanted tab is absent or hidden.
            if ((f != null && f.isVisible()) != (each == tab)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void tabsSwitchAndBackTwiceQuits() {
        AccountSteps.startHomeInEnglish(host);
        final HomepageActivity home = (HomepageActivity) host.top();
        assertTrue(host.runUntil(10000, () -> showing(home, NewsHomeFragment.class)
                && host.screenTexts().contains("City council approves a new riverside park (Top Stories)")));
        String[] labels = {"News", "Live", "Video", "Me"};
        // The order 1, 2, 3, 0 starts away from News, which already shows, so every tap causes a
        // switch.
        for (int i : new int[] {1, 2, 3, 0}) {
            final Class<?> tab = TABS.get(i);
            host.tap(host.clickable(labels[i]));
            assertTrue(labels[i], host.runUntil(5000, () -> showing(home, tab)));
        }

        // back presses further apart than the window each only warn
        host.back();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.double_click_to_quit),
                ShadowToast.getTextOfLatestToast());
        // 1300 ms is assumed to be longer than the quit window, so the next press warns again
        // instead of quitting.
        host.run(1300);
        host.back();
        assertSame(home, host.top());
        // This press comes right after the previous warning, inside the window, so home finishes
        // and no activity is left on top.
        host.back();
        assertNull(host.top());
        // The flag for a live home screen is cleared once home has gone.
        assertFalse(SettingManager.getInstance().isHomepageAlive());
    }
}
