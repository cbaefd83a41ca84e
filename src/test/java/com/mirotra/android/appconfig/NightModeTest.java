/*
 * Drives the app under Robolectric through AppHost: it opens the news list, flips the night-mode
 * switch on the Me tab, and checks that screens already open repaint, that the stored theme value
 * changes, and that an article then loads the night stylesheet. A second flip checks the way back
 * to day. The @After hook resets the shared setting so later tests start in day mode.
 */
package com.mirotra.android.appconfig;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;

import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.news.utils.Utils;
import com.mirotra.android.mnews.v22.NewsDetailActivity;
import com.mirotra.android.utils.SharedPreferencepHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.mirotra.android.mnews.v22.ArticleSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Night mode from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class NightModeTest {

    @After
    public void dayAgain() {
        // the theme is held statically, beyond this test's application
        SettingManager.getInstance().setNightSwitchBoolean(false);
    }

    @Test
    public void meSwitchTurnsOpenScreensNightAndIsStored() throws Exception {
        AppHost host = toNewsList();
        View channels = host.top().findViewById(R.id.channel_list_holder);
        RecyclerView list = host.find(RecyclerView.class);
        int night = ContextCompat.getColor(host.top(), R.color.night_new_list_item_bg);
        int day = ContextCompat.getColor(host.top(), R.color.new_list_item_bg);
        // The list starts in the day colour, so the later night check proves a change rather than
        // a leftover setting.
        assertEquals(day, color(list));

        host.tapText("Me");
        host.tap(R.id.me_night_mode);
        assertTrue(((Switch) host.top().findViewById(R.id.me_night_mode_switch)).isChecked());
        assertEquals(night, color(channels));
        assertEquals(night, color(list));
        // what the next start reads
        assertEquals(1, SharedPreferencepHelper.getIntFromSp("theme_sp_category", "theme_config"));

        host.tapText("News");
        NewsDetailActivity article = openArticle(host, FIRST);
        // The article's HTML must contain the text of the night CSS asset itself.
        assertTrue(html(article).contains(Utils.getAssets(article, "css/DetailsNight.css")));
        host.back();

        host.tapText("Me");
        host.tap(R.id.me_night_mode);
        // The same views captured at the start are checked, so the switch must repaint open
        // screens in place.
        assertEquals(day, color(channels));
        assertEquals(day, color(list));
        assertEquals(0, SharedPreferencepHelper.getIntFromSp("theme_sp_category", "theme_config"));
    }

    private static int color(View v) {
        // Fails with a ClassCastException if the background is not a plain ColorDrawable.
        return ((ColorDrawable) v.getBackground()).getColor();
    }
}
