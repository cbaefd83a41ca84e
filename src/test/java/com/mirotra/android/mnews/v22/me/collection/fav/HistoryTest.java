package com.mirotra.android.mnews.v22.me.collection.fav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.login.AccountSteps;
import com.mirotra.android.mnews.v22.me.MeSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The articles read, listed from Me and merged with the server's /news/history/list. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Rule
    public final MeSteps me = new MeSteps();

    @Test
    public void readArticlesAreListedOnceWithTheServersHistory() {
        String markets = "Markets close higher after a quiet week (Top Stories)";
        String lanterns = "In pictures: the lantern festival (World)";
        // read on another device of the user: the server records it
        AccountSteps.server("/news/detail", "{\"id\":204,\"userId\":1601}");
        AccountSteps.loggedIn(1601, "Dee");
        AccountSteps.startHome(me.host);
        me.host.tapText(markets);
        me.host.back();
        MeSteps.openMe(me.host);
        me.host.tap(R.id.me_read_count_btn);
        assertTrue(me.host.runUntil(5000, () -> me.host.screenTexts().contains(lanterns)));
        // read here and recorded by the server too: listed once
        assertEquals(1, Collections.frequency(me.host.screenTexts(), markets));
    }
}
