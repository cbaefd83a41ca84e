/*
 * Tests the settings screen reached from the Me tab: the text size and push switch are kept in the
 * SettingManager singleton, clearing the cache deletes the stored NewsItem rows, About opens a
 * terms page read from the app's assets, and logout drops the account and its favourites. Each
 * test gets its host from the MeSteps rule, which logs out afterwards, and restore puts the two
 * settings back after every test. openSettings waits until home has stored news, since the cache
 * and logout tests need a stored row to act on.
 */
package com.mirotra.android.mnews.v22.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import com.mirotra.android.account.AccountManager;
import com.mirotra.android.core.db.orm.query.Select;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.dao.NewsEntityDAO;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.login.AccountSteps;
import com.mirotra.android.mnews.ui.settings.AboutUsActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Scanner;

/** The settings screen from Me. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final MeSteps me = new MeSteps();

    /**
     * Without this reset, the large text size or the flipped push switch set by one test would
     * carry into the next, since the singleton is not rebuilt with each test's application.
     */
    @After
    public void restore() {
        // the app's singletons outlive this test's application
        SettingManager.getInstance().setTextSize(18);
        SettingManager.getInstance().setPushSwitchBoolean(true);
    }

    /**
     * Reads one stored NewsItem row; the cache test relies on this being null once the table is
     * empty.
     */
    private static NewsItem anyNews() {
        return new Select().from(NewsItem.class).executeSingle();
    }

    /** Opens the settings once home has stored its news. */
    private void openSettings() {
        AccountSteps.startHome(me.host);
        // Waits up to 10 s for at least one stored story before opening Me, so clearing and logout
        // have a row to act on.
        assertTrue(me.host.runUntil(10000, () -> anyNews() != null));
        MeSteps.openMe(me.host);
        me.host.tap(R.id.me_setting);
        assertTrue(me.host.runUntil(3000, () -> me.host.top().findViewById(R.id.setting_root) != null));
    }

    @Test
    public void textSizeAndPushSwitchAreStored() {
        openSettings();
        me.host.tap(R.id.rl_font_setting);
        Dialog sizes = ShadowDialog.getLatestDialog();
        // Picking "large" closes the dialog at once and stores size id 22, which the label then
        // shows.
        me.host.tap(sizes.findViewById(R.id.text_size_cb_large));
        assertFalse(sizes.isShowing());
        assertEquals(22, SettingManager.getInstance().getTextSizeId());
        assertEquals(me.host.top().getString(R.string.news_detail_text_size_large),
                me.host.text(R.id.tv_font_setting));

        // Compared with the value it had before the tap, so the check holds whichever state the
        // switch starts in.
        boolean push = SettingManager.getInstance().getPushSwitchBoolean();
        me.host.tap(R.id.sb_push_mode);
        assertEquals(!push, SettingManager.getInstance().getPushSwitchBoolean());
    }

    @Test
    public void clearCacheDropsStoredNews() {
        openSettings();
        me.host.tap(R.id.rl_clear_cache);
        assertEquals(null, anyNews());
        assertEquals(me.host.top().getString(R.string.cache_cleared), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensTheTermsPage() throws IOException {
        openSettings();
        me.host.tap(R.id.setting_about_us);
        assertTrue(me.host.top() instanceof AboutUsActivity);
        me.host.tap(R.id.terms_btn);
        String url = shadowOf(me.host.find(WebView.class)).getLastLoadedUrl();
        String asset = url.replace("file:///android_asset/", "");
        String html = new Scanner(me.host.top().getAssets().open(asset), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html.contains("Terms of Service"));
    }

    @Test
    public void logoutForgetsTheUserAndTheFavourites() {
        // Logged in before home starts so the settings screen offers logout.
        AccountSteps.loggedIn(1901, "Fay");
        openSettings();
        // Collects one stored story so the logout has a favourite to clear, checked as a count of
        // 0.
        NewsEntityDAO.collectNews(anyNews(), false);
        View logout = me.host.top().findViewById(R.id.setting_logout);
        me.host.tap(logout);
        assertFalse(logout.isShown());
        assertFalse(AccountManager.getInstance().isLogined());
        assertEquals(0, NewsEntityDAO.getFavouriteCount());
        me.host.back();
        assertEquals(me.host.top().getString(R.string.sign_in),
                me.host.text(R.id.me_user_name));
    }
}
