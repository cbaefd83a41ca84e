package com.mirotra.android.mnews.v22.live;

import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.ui.login.AccountSteps;

import java.util.Collections;

/** Shared steps of the live and video tests: reach a home tab, read the screen's texts, close the app. */
public class Steps {

    /** Starts the app with English chosen on an earlier run (as the language guide stores it) and opens the given home tab. */
    public static AppHost homeTab(String tab) {
        AppHost host = AccountSteps.startHomeInEnglish(new AppHost());
        host.tap(host.clickable(tab));
        return host;
    }

    /** Leaves the app the way the user would close it: every screen finishes, so no screen of this test runs on into the next. */
    public static void close(AppHost host) {
        while (host != null && host.top() != null) {
            host.top().finish();
            host.run(50);
        }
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
    public static void postLiveComment(long newsId, String nick, String content) {
        AccountSteps.server("/news/comment/save-live",
                "{\"reply_id\":" + newsId + ",\"user_id\":7,\"user_nick\":\"" + nick + "\",\"content\":\"" + content + "\"}");
    }
}
