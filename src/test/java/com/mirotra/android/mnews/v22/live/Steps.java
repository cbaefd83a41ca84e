package com.mirotra.android.mnews.v22.live;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.v22.home.HomepageActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Shared steps of the live and video job tests: reach a home tab, find views by their text, wait. */
public class Steps {

    /** Starts the app with English chosen on an earlier run (as the language guide stores it) and opens the given home tab. */
    public static AppHost homeTab(String tab) {
        SettingManager.getInstance().setNewsLanguage(SettingManager.LANG_EN);
        SettingManager.getInstance().setLanguageSelectBoolean(true);
        // the app's singletons outlive an earlier test's application
        SettingManager.getInstance().setHomepageAlive(false);
        AppHost host = new AppHost();
        host.launch();
        waitFor(host, HomepageActivity.class, 15000);
        host.tap(clickable(host, tab));
        return host;
    }

    /** Leaves the app the way the user would close it: every screen finishes, so no screen of this test runs on into the next. */
    public static void close(AppHost host) {
        while (host != null && host.top() != null) {
            host.top().finish();
            host.run(50);
        }
    }

    /** The clickable view on screen whose texts include text, or null. */
    public static View clickable(AppHost host, String text) {
        for (View v : host.clickables()) {
            List<String> texts = new ArrayList<>();
            AppHost.texts(v, texts);
            if (texts.contains(text)) {
                return v;
            }
        }
        return null;
    }

    /** Scrolls list until a row showing text is on screen, and returns that row. */
    public static View scrollTo(AppHost host, RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            host.run(50);
            for (int c = 0; c < list.getChildCount(); c++) {
                List<String> texts = new ArrayList<>();
                AppHost.texts(list.getChildAt(c), texts);
                if (texts.contains(text)) {
                    return list.getChildAt(c);
                }
            }
        }
        return null;
    }

    public static boolean waitText(final AppHost host, final String text, long millis) {
        return host.runUntil(millis, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return host.screenTexts().contains(text);
            }
        });
    }

    public static boolean waitFor(final AppHost host, final Class<? extends Activity> screen, long millis) {
        return host.runUntil(millis, new AppHost.Condition() {
            @Override
            public boolean holds() {
                return screen.isInstance(host.top());
            }
        });
    }

    /** Whether a text on screen starts with prefix. */
    public static boolean shows(AppHost host, String prefix) {
        for (String text : host.screenTexts()) {
            if (text.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static int count(AppHost host, String text) {
        return Collections.frequency(host.screenTexts(), text);
    }

    /** Another user of the service posts a live comment on the news server. */
    public static void postLiveComment(long newsId, String nick, String content) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(MASProvider.m_apiUrl + "/news/comment/save-live").openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(("{\"reply_id\":" + newsId + ",\"user_id\":7,\"user_nick\":\"" + nick + "\",\"content\":\"" + content + "\"}")
                .getBytes("UTF-8"));
        out.close();
        if (c.getResponseCode() != 200) {
            throw new IllegalStateException("comment not saved");
        }
        c.disconnect();
    }
}
