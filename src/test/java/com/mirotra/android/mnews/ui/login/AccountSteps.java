package com.mirotra.android.mnews.ui.login;

import com.mirotra.android.account.AccountManager;
import com.mirotra.android.account.UserInfo;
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

/**
 * Shared steps of the first run and the account: what the first-run guide stores, walking it, signing in,
 * and what the user's other devices send to the server. (The app's singletons outlive an earlier test's application.)
 */
public final class AccountSteps {

    private AccountSteps() {
    }

    /** A first run: the guide not done, no home screen alive. */
    public static void firstRun() {
        SettingManager.getInstance().setLanguageSelectBoolean(false);
        SettingManager.getInstance().setHomepageAlive(false);
    }

    /** What the guide stores once done, with the home screen closed since. */
    public static void guideDone() {
        SettingManager.getInstance().setLanguageSelectBoolean(true);
        SettingManager.getInstance().setHomepageAlive(false);
    }

    /** Starts the app as a later launch does (the guide done) and waits for the home screen. */
    public static AppHost startHome(AppHost host) {
        guideDone();
        host.launch();
        host.await(HomepageActivity.class);
        return host;
    }

    /** The same with English chosen on the guide (stored and announced as its language page does). */
    public static AppHost startHomeInEnglish(AppHost host) {
        SettingManager.getInstance().setNewsLanguage(SettingManager.LANG_EN);
        return startHome(host);
    }

    /** Starts the app on a first run, logged out, and taps the start page's button: the language guide. */
    public static void toLanguageGuide(AppHost host) {
        firstRun();
        AccountManager.getInstance().logout();
        host.launch();
        host.await(StartActivity.class);
        host.tapText("Start");
        host.await(LanguageGuideActivity.class);
    }

    /** Walks the guide (English, the offered channels) to its login page. */
    public static void toGuideLogin(AppHost host) {
        toLanguageGuide(host);
        host.tap(R.id.language_radio_en);
        host.await(ChannelGuideActivity.class);
        host.tap(R.id.channel_next);
        host.await(LoginActivity.class);
    }

    /** The guide without login: to the home screen. */
    public static void toHome(AppHost host) {
        toGuideLogin(host);
        host.tap(R.id.login_skip);
        host.await(HomepageActivity.class);
    }

    /** Taps a login button with the stand-ins' identity property set, and waits until the login screen is gone. */
    public static void signIn(AppHost host, int button, String property, String identity) {
        System.setProperty(property, identity);
        try {
            host.tap(button);
            if (!host.runUntil(15000, () -> !(host.top() instanceof LoginActivity))) {
                throw new AssertionError("login screen still open");
            }
        } finally {
            System.clearProperty(property);
        }
    }

    /** Logs in as AccountManager does once /user/login answers. */
    public static void loggedIn(long userId, String nick) {
        UserInfo info = new UserInfo();
        info.setData(new UserInfo.UserInfoData(userId, nick, null, "Google"));
        AccountManager.getInstance().setUserInfo(info);
    }

    /** An account that signed in with Google and commented on another device: both sent to the stub server. */
    public static void commentedElsewhere(String googleId, String nick, long newsId, String comment) {
        String user = server("/user/login", "{\"socialUserId\":\"" + googleId + "\",\"nickname\":\"" + nick
                + "\",\"socialProvider\":\"Google\"}");
        server("/news/comment/save", "{\"user_id\":" + user.replaceAll(".*?\"id\":(\\d+).*", "$1")
                + ",\"user_nick\":\"" + nick + "\",\"reply_id\":" + newsId + ",\"content\":\"" + comment + "\"}");
    }

    /** Posts a JSON body to the stub news server as another device or user would; returns its answer. */
    public static String server(String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Utils.getMetaDataString("news_url") + path)
                    .openConnection(Proxy.NO_PROXY);
            c.setDoOutput(true);
            c.getOutputStream().write(json.getBytes("UTF-8"));
            if (c.getResponseCode() != 200) {
                throw new IllegalStateException(path + " answered " + c.getResponseCode());
            }
            Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
            return in.hasNext() ? in.next() : "";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
