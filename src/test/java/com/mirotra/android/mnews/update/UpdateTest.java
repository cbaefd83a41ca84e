/*
 * Exercises the update flow at home start against a stub NewsServer, whose newVersionUrl sets what
 * the version check answers. A Play store link shows the update dialog and then a view intent for
 * that link. Another link on Wi-Fi is downloaded in the background and announced by a notification
 * whose intent installs the file. A file already saved in UpdatePreference is offered at once, and
 * installing it finishes home. A due reminder posts a notification to the market page and
 * schedules the next alarm.
 */
package com.mirotra.android.mnews.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.TextView;

import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.login.AccountSteps;
import com.mirotra.android.mnews.ui.news.utils.Utils;
import com.mirotra.android.mnews.v22.home.HomepageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import newsserver.NewsServer;

/** The update check at home start against /basic/version-upgrade, the download and the update reminder. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * The Robolectric application, used for system-service lookups and for UpdatePreference in
     * every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHost host = new AppHost();

    @After
    public void announceNoVersion() {
        // newVersionUrl is static, so without this reset it would carry into later tests.
        NewsServer.newVersionUrl = null;
    }

    private Dialog awaitDialog() {
        // Polls for up to 10 s. The latest dialog must be an UpdateDialog and must be showing, not
        // merely created.
        assertTrue(host.runUntil(10000, () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    private Notification awaitNotification(final int id) {
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications appear only after the download or alarm work has run, so the shadow
        // manager is polled by id for up to 15 s.
        assertTrue(host.runUntil(15000, () -> shadowOf(nm).getNotification(id) != null));
        return shadowOf(nm).getNotification(id);
    }

    @Test
    public void storeLinkOpensUpdateDialogThenStore() {
        // A Play store address for this package, which the test expects to be opened as it is.
        String store = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        NewsServer.newVersionUrl = store;
        AccountSteps.startHome(host);
        Dialog dialog = awaitDialog();
        assertEquals(app.getString(R.string.update_title), ((TextView) dialog.findViewById(R.id.update_title)).getText().toString());
        dialog.findViewById(R.id.update_btn).performClick();
        // peekNextStartedActivity reads the intent without removing it from the shadow's queue.
        Intent opened = shadowOf(host.top()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(store, opened.getDataString());
    }

    @Test
    public void otherLinkDownloadsOnWifiThenOffersInstall() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes Wi-Fi the active, connected network, the condition under which this test expects
        // the download to start.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NewsServer.newVersionUrl = Utils.getMetaDataString("news_url") + "/web/update.html";
        AccountSteps.startHome(host);
        // home starts DownloadService, which downloads the new version
        Notification done = awaitNotification(10);
        // UpdatePreference holds the local path of the downloaded file.
        String file = new UpdatePreference(app).getFileInLocal();
        assertTrue(new File(file).length() > 0);
        assertEquals(app.getString(R.string.download_complete), shadowOf(done).getContentText().toString());
        // The pending intent's shadow exposes the intent it wraps.
        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(Uri.fromFile(new File(file)), install.getData());
        // The install intent pairs the file URI with the package-archive MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void downloadedFileIsOfferedAtOnce() throws IOException {
        // An empty file is enough, because its path saved in UpdatePreference is what the dialog
        // offers to install.
        File apk = new File(app.getExternalFilesDir(null), "2.apk");
        new FileOutputStream(apk).close();
        new UpdatePreference(app).saveFile(apk.getPath());
        NewsServer.newVersionUrl = Utils.getMetaDataString("news_url") + "/web/update.html";
        AccountSteps.startHome(host);
        Dialog dialog = awaitDialog();
        HomepageActivity home = (HomepageActivity) host.top();
        dialog.findViewById(R.id.update_btn).performClick();
        Intent install = shadowOf(home).peekNextStartedActivity();
        assertEquals(Uri.fromFile(apk), install.getData());
        // Installing also finishes the home screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void reminderOpensStorePage() throws Exception {
        // Marks the guide as done, so the launch goes past it.
        AccountSteps.guideDone();
        host.launch();
        // what the splash check stores and schedules when the store page shows a newer version
        new UpdatePreference(app).saveGooglePlayVersion(9999);
        // The first reminder is set for now, so the alarm is already due when the host runs.
        UpdateReminder.addReminder(app, System.currentTimeMillis(), R.drawable.ic_notification_white,
                R.string.update_title, R.string.update_text);
        // the alarm is due: it fires
        Notification reminder = awaitNotification(1);
        Intent store = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // and the next reminder is set two days on
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // 47 hours leaves an hour of slack under the two-day interval, because the clock moves on
        // while the test runs.
        assertTrue(shadowOf(am).getNextScheduledAlarm().triggerAtTime > System.currentTimeMillis() + 47 * 3600 * 1000L);
    }
}
