package com.mirotra.android.mnews.v22.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.login.AccountSteps;
import com.mirotra.android.mnews.ui.login.LoginActivity;
import com.mirotra.android.mnews.v22.base.BaseStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Me tab shows the profile and, once signed in there, fetches the account's counters from the server. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @Test
    public void signingInFromMeShowsTheProfileAndStoresTheServersCounters() {
        AppHost host = new AppHost();
        // the account has commented on another device
        AccountSteps.commentedElsewhere("2001", "Cy", 101, "Seen it");
        AccountSteps.toHome(host);
        MeSteps.openMe(host);
        assertEquals(host.top().getString(R.string.sign_in), host.text(R.id.me_user_name));
        assertEquals("0", host.text(R.id.me_comment_count));

        host.tap(R.id.me_avatar);
        host.await(LoginActivity.class);
        AccountSteps.signIn(host, R.id.login_btn_google, "signin.google", "2001:Cy:cy@example.com");
        assertEquals("Cy", host.text(R.id.me_user_name));
        // the account's counters from the server, stored for the Me tab's lists
        BaseStorage stored = new BaseStorage(host.top());
        assertTrue(host.runUntil(10000, () -> stored.hasSync()));
        assertEquals(1, stored.getCommentCount());
        assertEquals(0, stored.getFavouriteCount());
    }
}
