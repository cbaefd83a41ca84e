/*
 * Tests that reach the login page through AccountSteps and sign in or fail. Google is used from
 * the guide's login page and Twitter from the Me tab's avatar, and the first of these ends by
 * logging out from settings. AccountSteps.signIn sets a system property holding the identity for
 * the duration of the tap and clears it afterwards. Without that property, each button must show
 * the login-failed toast and leave the login screen open.
 */
package com.mirotra.android.mnews.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mirotra.android.account.AccountManager;
import com.mirotra.android.core.uibase.TerminalIActivity;
import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.v22.home.HomepageActivity;
import com.mirotra.android.mnews.v22.me.MeSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Signing in with Google or Twitter (registered through /user/login, shown on Me) and out again. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final AppHost host = new AppHost();

    @Test
    public void googleFromTheGuideThenLogoutFromSettings() {
        AccountSteps.toGuideLogin(host);
        // The second colon-separated field, "Ann Lee", is the name the Me tab is expected to show.
        AccountSteps.signIn(host, R.id.login_btn_google, "signin.google", "1071:Ann Lee:ann@example.com");
        host.await(HomepageActivity.class);
        // the server's user: its own id and the name it took from Google
        assertTrue(AccountManager.getInstance().getUserInfo().getData().getUserId() > 1000);
        MeSteps.openMe(host);
        assertEquals("Ann Lee", host.text(R.id.me_user_name));

        host.tap(R.id.me_setting);
        host.await(TerminalIActivity.class);
        // After logout, back leaves settings and returns to the home screen.
        host.tap(R.id.setting_logout);
        host.back();
        host.await(HomepageActivity.class);
        assertFalse(AccountManager.getInstance().isLogined());
        // When logged out, the name slot shows the sign_in string instead of a user name.
        assertEquals(host.top().getString(R.string.sign_in), host.text(R.id.me_user_name));
    }

    @Test
    public void twitterFromTheMeTab() {
        AccountSteps.toHome(host);
        MeSteps.openMe(host);
        host.tap(R.id.me_avatar);
        host.await(LoginActivity.class);
        // opened from Me, the login cannot be skipped
        assertEquals(View.GONE, host.top().findViewById(R.id.login_skip).getVisibility());
        // "jack", the name field of this identity, becomes the Me name checked below.
        AccountSteps.signIn(host, R.id.login_btn_twitter, "signin.twitter", "98765:jack");
        // Me refreshes only after the login screen closes, so the name is polled.
        assertTrue(host.runUntil(5000, () -> "jack".equals(host.text(R.id.me_user_name))));
        assertEquals("Twitter", AccountManager.getInstance().getUserInfo().getData().getUserFrom());
    }

    @Test
    public void withoutAnIdentityTheLoginFailsAndStaysOpen() {
        AccountSteps.toGuideLogin(host);
        for (int button : new int[]{R.id.login_btn_google, R.id.login_btn_twitter}) {
            // Clears earlier toasts so the check sees only this button's toast.
            ShadowToast.reset();
            host.tap(button);
            assertTrue(host.runUntil(5000, () -> ShadowToast.getTextOfLatestToast() != null));
            assertEquals(host.top().getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
            assertTrue(host.top() instanceof LoginActivity);
        }
        assertFalse(AccountManager.getInstance().isLogined());
    }
}
