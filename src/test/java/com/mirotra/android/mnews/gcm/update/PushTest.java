/*
 * Drives push end to end on a launched app host. Home registers for push and records that its
 * token was sent. MyFcmListenerService turns a received data message into a notification whose id
 * is the news id. The stub NewsServer records a report for each message and action. The second
 * test feeds the service pushes it must drop, by version list, language, a missing version list or
 * the push switch, before one push it must show.
 */
package com.mirotra.android.mnews.gcm.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.login.AccountSteps;
import com.mirotra.android.mnews.ui.news.utils.Utils;
import com.mirotra.android.mnews.v22.NewsDetailActivity;
import com.mirotra.android.mnews.v22.home.HomepageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import newsserver.NewsServer;

/** Push registration from home, a pushed message's notification and opening its article. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Sent as the push's title and expected back as the notification's content title.
     */
    private static final String TITLE = "City council approves a new riverside park (Top Stories)";

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final AppHost host = new AppHost();

    /**
     * Runs before each test and sets English as the news language, so the pushes' language en
     * matches while the zh push in the second test does not.
     */
    @Before
    public void languageChosen() {
        SettingManager.getInstance().setNewsLanguage(SettingManager.LANG_EN);
        AccountSteps.guideDone();
    }

    /** A push for news 101 (English, this version) as the push server sends it. */
    private static Map<String, String> push(String msgId) {
        // limit_uid carries the id that the tests later look up in the server's reports.
        // limit_versions lists 0.9 and 1.0; the second test replaces it with 2.0, or removes it,
        // to get a push that must be dropped.
        Map<String, String> data = new HashMap<>();
        data.put("limit_uid", msgId);
        data.put("limit_versions", "0.9,1.0");
        data.put("language", "en");
        data.put("type", "1");
        data.put("news_id", "101");
        data.put("title", TITLE);
        data.put("brief", "The park opens next spring.");
        return data;
    }

    /**
     * Returns true once the stub server holds a report with this msgId and action number: the test
     * looks for 1 after the notification shows and 2 after its article opens. It walks the list
     * while holding the list's own lock.
     */
    private boolean reported(String msgId, int action) {
        synchronized (NewsServer.reports) {
            for (Map<String, Object> r : NewsServer.reports) {
                if (msgId.equals(r.get("msgId")) && ((Number) r.get("action")).intValue() == action) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void pushShowsNotificationAndTapOpensArticle() throws Exception {
        host.launch();
        host.await(HomepageActivity.class);
        // home starts the registration, which gets a token
        assertTrue(host.runUntil(5000, () -> PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false)));

        Map<String, String> data = push("msg-1");
        // Only this push carries a head image from the stub server, which the large icon assertion
        // below expects.
        data.put("head_img", Utils.getMetaDataString("news_url") + "/img/n101.png");
        Robolectric.buildService(MyFcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(data));
        // The notification id 101 is the push's news_id; it is polled for up to 10 seconds rather
        // than checked at once.
        assertTrue(host.runUntil(10000, () -> shadowOf(nm).getNotification(101) != null));
        Notification n = shadowOf(nm).getNotification(101);
        assertEquals(TITLE, shadowOf(n).getContentTitle().toString());
        assertNotNull(n.getLargeIcon());
        assertTrue(host.runUntil(5000, () -> reported("msg-1", 1)));

        // Sending the content intent plays the part of a tap: it must open NewsDetailActivity with
        // a news_item for 101, after which action 2 is reported.
        n.contentIntent.send();
        host.await(NewsDetailActivity.class);
        assertEquals(101, ((NewsItem) host.top().getIntent().getSerializableExtra("news_item")).getNewsId());
        assertTrue(host.runUntil(5000, () -> reported("msg-1", 2)));
    }

    @Test
    public void pushIsDroppedBySwitchVersionOrLanguage() {
        MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();
        Map<String, String> otherVersion = push("v");
        otherVersion.put("limit_versions", "2.0");
        Map<String, String> otherLanguage = push("l");
        otherLanguage.put("language", "zh");
        Map<String, String> noVersion = push("n");
        noVersion.remove("limit_versions");
        for (Map<String, String> data : new Map[]{otherVersion, otherLanguage, noVersion}) {
            service.onMessageReceived(new RemoteMessage(data));
        }
        SettingManager.getInstance().setPushSwitchBoolean(false);
        service.onMessageReceived(new RemoteMessage(push("off")));
        // Four pushes went in, and none may leave notification 101: three are filtered by their
        // data and one by the switch being off.
        assertNull(shadowOf(nm).getNotification(101));

        SettingManager.getInstance().setPushSwitchBoolean(true);
        service.onMessageReceived(new RemoteMessage(push("on")));
        // Here the notification is checked straight after the call, with no wait.
        assertNotNull(shadowOf(nm).getNotification(101));
    }
}
