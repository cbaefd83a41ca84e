package com.mirotra.android.mnews.v22.me;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.mirotra.android.account.AccountManager;
import com.mirotra.android.account.UserInfo;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.news.utils.Utils;
import com.mirotra.android.mnews.v22.home.HomepageActivity;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Scanner;

/**
 * Steps shared by the Me-tab job tests (a rule: it logs out after each test, as the app's
 * AccountManager outlives the test's application): start at home past the first-run guide, log in,
 * open the Me tab.
 */
public class MeSteps extends ExternalResource {

    public final AppHost host = new AppHost();

    @Override
    protected void after() {
        AccountManager.getInstance().logout();
    }

    /** Logs in as AccountManager does once /user/login answers. */
    public static void loggedIn(long userId, String nick) {
        UserInfo info = new UserInfo();
        info.setData(new UserInfo.UserInfoData(userId, nick, null, "google"));
        AccountManager.getInstance().setUserInfo(info);
    }

    /** Starts the app with the guide done (as the guide stores it) and waits for home. */
    public void startHome() {
        SettingManager.getInstance().setLanguageSelectBoolean(true);
        SettingManager.getInstance().setHomepageAlive(false);
        host.launch();
        assertTrue(host.runUntil(15000, () -> host.top() instanceof HomepageActivity));
    }

    /** Selects the Me tab. */
    public void openMe() {
        ((BottomNavigationBar) host.top().findViewById(R.id.home_navigation)).selectTab(3);
        assertTrue(host.runUntil(5000, () -> host.top().findViewById(R.id.me_fav_btn) != null));
    }

    /** Taps the list row (or other clickable) showing the given text on the screen on top. */
    public void tapText(final String text) {
        assertTrue(text, host.runUntil(8000, () -> find(host.top().getWindow().getDecorView(), text) != null));
        View v = find(host.top().getWindow().getDecorView(), text);
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        host.tap(v);
    }

    /** The first view of the given class on the screen on top. */
    public <T extends View> T find(Class<T> cls) {
        return find(host.top().getWindow().getDecorView(), cls);
    }

    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Posts a JSON body to the stub news server as another device of the user would; returns its answer. */
    public static String server(String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Utils.getMetaDataString("news_url") + path)
                    .openConnection(Proxy.NO_PROXY);
            c.setDoOutput(true);
            c.getOutputStream().write(json.getBytes("UTF-8"));
            Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
            return in.hasNext() ? in.next() : "";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps a view found by id on the screen on top. */
    public void tap(int id) {
        host.tap(host.top().findViewById(id));
    }
}
