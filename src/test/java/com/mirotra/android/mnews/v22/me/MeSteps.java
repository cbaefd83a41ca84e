package com.mirotra.android.mnews.v22.me;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.mirotra.android.account.AccountManager;
import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;

import org.junit.rules.ExternalResource;

/**
 * Steps shared by the Me-tab tests: opening the Me tab, and a rule giving each test its host that
 * logs out after the test, as the app's AccountManager outlives the test's application.
 */
public class MeSteps extends ExternalResource {

    public final AppHost host = new AppHost();

    @Override
    protected void after() {
        AccountManager.getInstance().logout();
    }

    /** Opens the Me tab of the home screen. */
    public static void openMe(AppHost host) {
        ((BottomNavigationBar) host.top().findViewById(R.id.home_navigation)).selectTab(3);
        if (!host.runUntil(5000, () -> host.top().findViewById(R.id.me_user_name) != null)) {
            throw new AssertionError("no Me tab");
        }
    }
}
