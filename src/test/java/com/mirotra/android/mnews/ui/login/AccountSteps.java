package com.mirotra.android.mnews.ui.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.mirotra.android.account.AccountManager;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.news.utils.Utils;
import com.mirotra.android.mnews.v22.home.HomepageActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Scanner;

/** Shared steps of the account job tests: the first-run guide up to its login page, signing in, finding views. */
public final class AccountSteps {

    private AccountSteps() {
    }

    /** Starts the app and walks the guide (start, English, channels) to its login page. */
    public static void toGuideLogin(AppHost host) {
        // a first run, logged out (the app's singletons outlive an earlier test's application)
        SettingManager.getInstance().setLanguageSelectBoolean(false);
        SettingManager.getInstance().setHomepageAlive(false);
        AccountManager.getInstance().logout();
        host.launch();
        await(host, StartActivity.class);
        tapText(host, "Start");
        next(host, LanguageGuideActivity.class, R.id.language_radio_en);
        next(host, ChannelGuideActivity.class, R.id.channel_next);
        await(host, LoginActivity.class);
    }

    /** The guide without login: to the home screen. */
    public static void toHome(AppHost host) {
        toGuideLogin(host);
        next(host, LoginActivity.class, R.id.login_skip);
        await(host, HomepageActivity.class);
    }

    /** Taps a login button with the stand-ins' identity property set, and waits until the login screen is gone. */
    public static void signIn(AppHost host, int button, String property, String identity) {
        System.setProperty(property, identity);
        try {
            host.tap(host.top().findViewById(button));
            if (!host.runUntil(15000, () -> !(host.top() instanceof LoginActivity))) {
                throw new AssertionError("login screen still open");
            }
        } finally {
            System.clearProperty(property);
        }
    }

    private static void next(AppHost host, Class<?> screen, int id) {
        await(host, screen);
        host.tap(host.top().findViewById(id));
    }

    public static void await(AppHost host, Class<?> screen) {
        if (!host.runUntil(15000, () -> screen.isInstance(host.top()))) {
            throw new AssertionError("expected " + screen.getSimpleName() + ", on " + host.top());
        }
    }

    /** The shown view under root whose text contains the given text, or null. */
    public static TextView findText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the top screen shows the text; returns its view. */
    public static TextView awaitText(AppHost host, String text) {
        host.runUntil(15000, () -> findText(host.top().getWindow().getDecorView(), text) != null);
        TextView v = findText(host.top().getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on " + host.screenTexts());
        }
        return v;
    }

    /** Taps the row that holds the text, as a finger on it would. */
    public static void tapText(AppHost host, String text) {
        View v = awaitText(host, text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        host.tap(v);
    }

    /** Opens the Me tab of the home screen. */
    public static void openMe(AppHost host) {
        ((BottomNavigationBar) host.top().findViewById(R.id.home_navigation)).selectTab(3);
        if (!host.runUntil(5000, () -> host.top().findViewById(R.id.me_user_name) != null)) {
            throw new AssertionError("no Me tab");
        }
    }

    public static String text(AppHost host, int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    /** An account that signed in with Google and commented on another device: both sent to the stub server. */
    public static void commentedElsewhere(String googleId, String nick, long newsId, String comment) {
        String user = server("/user/login", "{\"socialUserId\":\"" + googleId + "\",\"nickname\":\"" + nick
                + "\",\"socialProvider\":\"Google\"}");
        server("/news/comment/save", "{\"user_id\":" + user.replaceAll(".*?\"id\":(\\d+).*", "$1")
                + ",\"user_nick\":\"" + nick + "\",\"reply_id\":" + newsId + ",\"content\":\"" + comment + "\"}");
    }

    /** Posts a JSON body to the stub news server; returns the answer. */
    private static String server(String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Utils.getMetaDataString("news_url") + path)
                    .openConnection(Proxy.NO_PROXY);
            c.setDoOutput(true);
            c.getOutputStream().write(json.getBytes("UTF-8"));
            Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
            return in.next();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
