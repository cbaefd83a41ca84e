package com.mirotra.android.mnews.ui.login;

import static com.mirotra.android.mnews.ui.login.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mirotra.android.account.AccountManager;
import com.mirotra.android.core.uibase.TerminalIActivity;
import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.v22.home.HomepageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J14: signing in with Google or Twitter (registered through /user/login, shown on Me) and out again. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final AppHost host = new AppHost();

    @Test
    public void googleFromTheGuideThenLogoutFromSettings() {
        AccountSteps.toGuideLogin(host);
        AccountSteps.signIn(host, R.id.login_btn_google, "signin.google", "1071:Ann Lee:ann@example.com");
        AccountSteps.await(host, HomepageActivity.class);
        // the server's user: its own id and the name it took from Google
        assertTrue(AccountManager.getInstance().getUserInfo().getData().getUserId() > 1000);
        AccountSteps.openMe(host);
        assertEquals("Ann Lee", text(host, R.id.me_user_name));

        host.tap(host.top().findViewById(R.id.me_setting));
        AccountSteps.await(host, TerminalIActivity.class);
        host.tap(host.top().findViewById(R.id.setting_logout));
        host.back();
        AccountSteps.await(host, HomepageActivity.class);
        assertFalse(AccountManager.getInstance().isLogined());
        assertEquals(host.top().getString(R.string.sign_in), text(host, R.id.me_user_name));
    }

    @Test
    public void twitterFromTheMeTab() {
        AccountSteps.toHome(host);
        AccountSteps.openMe(host);
        host.tap(host.top().findViewById(R.id.me_avatar));
        AccountSteps.await(host, LoginActivity.class);
        // opened from Me, the login cannot be skipped
        assertEquals(View.GONE, host.top().findViewById(R.id.login_skip).getVisibility());
        AccountSteps.signIn(host, R.id.login_btn_twitter, "signin.twitter", "98765:jack");
        assertTrue(host.runUntil(5000, () -> "jack".equals(text(host, R.id.me_user_name))));
        assertEquals("Twitter", AccountManager.getInstance().getUserInfo().getData().getUserFrom());
    }

    @Test
    public void withoutAnIdentityTheLoginFailsAndStaysOpen() {
        AccountSteps.toGuideLogin(host);
        for (int button : new int[]{R.id.login_btn_google, R.id.login_btn_twitter}) {
            ShadowToast.reset();
            host.tap(host.top().findViewById(button));
            assertTrue(host.runUntil(5000, () -> ShadowToast.getTextOfLatestToast() != null));
            assertEquals(host.top().getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
            assertTrue(host.top() instanceof LoginActivity);
        }
        assertFalse(AccountManager.getInstance().isLogined());
    }
}
