/*
 * Robolectric tests that start the app through AppHost on a first run and follow the splash
 * screen's countdown to the start guide. The @Before step puts the shared SettingManager singleton
 * into values that the server's start-up answers must overwrite, so the later checks can only pass
 * if those answers were really stored. The first test skips the countdown, then polls until every
 * answer has landed: the ad switches, the welcome image, the update time, a stored ad row, the
 * channel list and a language broadcast. The second test checks that a preference fetch made under
 * a day ago is not repeated.
 */
package com.mirotra.android.mnews.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mirotra.android.core.db.orm.query.Select;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.dao.ChannelEntityDAO;
import com.mirotra.android.mnews.models.AdsDataInfo;
import com.mirotra.android.mnews.ui.login.AccountSteps;
import com.mirotra.android.mnews.ui.login.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash screen, its start-up calls to the server and the screen after it. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * A new host per test, but one settings singleton for every test, so the state must be reset
     * before each test.
     */
    private final AppHost host = new AppHost();
    private final SettingManager settings = SettingManager.getInstance();

    @Before
    public void firstLaunch() {
        // the app's singletons outlive an earlier test's application: a first launch, with values the answers change
        AccountSteps.firstRun();
        settings.setAdAgent(0);
        settings.setNewsHomeAd(true);
        settings.setGifAd(1);
        settings.setWelcomeImageURLString(null);
        settings.setWelcomeImageLink(null);
        settings.setLastUPdateTime(0);
    }

    @Test
    public void countsDownStoresTheStartUpAnswersAndOpensTheStartGuide() {
        Activity splash = host.launch();
        assertTrue(splash instanceof SplashScreen);
        final TextView time = splash.findViewById(R.id.txtVTime);
        // The regex allows any whitespace around the text, so "1s  Skip" matches and "3s Skip"
        // does not; runUntil polls for up to 5000 ms.
        assertTrue(host.runUntil(5000, () -> time.getText().toString().matches("\\s*[0-2]s\\s+Skip\\s*")));
        host.tap(time);
        host.await(StartActivity.class, 10000);

        // The answers arrive asynchronously and may land after the guide opens, so all of them are
        // polled together for up to 15 s.
        assertTrue(host.runUntil(15000, () -> settings.getAdAgent() == 1 && !settings.getNewsHomeAd()
                && !settings.getGifAd() && settings.getWelcomeImageURLString() != null && settings.getLastUPdateTime() > 0
                && !new Select().from(AdsDataInfo.class).execute().isEmpty()));
        assertTrue(settings.getWelcomeImageURLString().endsWith("/img/welcome.png"));
        assertTrue(settings.getWelcomeImageLink().endsWith("/web/welcome.html"));
        // the channel list answered (not the built-in fallback) is stored and announced
        assertFalse(ChannelEntityDAO.getChannelItemByLang("en").isEmpty());
        boolean announced = false;
        // Scans every broadcast the application sent; the |= keeps the flag true once any one of
        // them matches.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            announced |= "action_refresh_news_language".equals(sent.getAction());
        }
        assertTrue(announced);
    }

    @Test
    public void userPreferencesAreFetchedAtMostOnceADay() {
        // 3600 × 1000 = 3,600,000 ms is less than a day, so no fetch should happen, and a fetch
        // would overwrite this exact value.
        long anHourAgo = System.currentTimeMillis() - 3600 * 1000;
        settings.setLastUPdateTime(anHourAgo);
        host.launch();
        // the other start-up answers are in, so a preference fetch would be too
        assertTrue(host.runUntil(15000, () -> settings.getAdAgent() == 1 && settings.getWelcomeImageURLString() != null));
        // One more second gives a late preference fetch time to change the stored time.
        host.run(1000);
        assertEquals(anHourAgo, settings.getLastUPdateTime());
    }
}
