/*
 * Downloads a new app build in the background as an IntentService. start packs an AppDown and a
 * notification flag into an Intent. onHandleIntent runs on the worker thread and rebuilds the
 * preference and notification builder for each Intent. It then either stops the shared downloader
 * on a "stop" extra or queues the AppDown. The download listener keeps UpdatePreference's
 * downloading flag in step and throttles progress notifications. On finish it records the version
 * and file, and a .patch file is merged into a full apk before the completion notification, which
 * opens the installer when tapped.
 */
package com.mirotra.android.mnews.update;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.mirotra.android.base.Methods;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.AppDown;
import com.yyh.lib.bsdiff.PatchUtils;

import download.DownloadImpl;
import download.Downloadable;

import java.io.File;

public class DownloadService extends IntentService {

    private static final String ACTION_STOP = "mnews.download.stop";
    private static final String TAG = "DownloadService";

    private NotificationManager nm;
    private NotificationCompat.Builder mBuilder;
    /**
     * Static, so every service instance shares one downloader created by the first constructor.
     * Each createDownloadTask replaces its listener, so only the latest task's needNotification
     * applies.
     */
    private static DownloadImpl downloader;
    private UpdatePreference updatePreference;

    public DownloadService() {
        super("DownloadService");
        if (downloader == null) {
            downloader = new DownloadImpl();
        }
    }

    public static void start(Context context, AppDown appDown, boolean needNotification) {
        Intent intent = new Intent(context, DownloadService.class);
        // Keys must match those read in onHandleIntent; AppDown travels as a Serializable extra.
        intent.putExtra("notification", needNotification);
        intent.putExtra("appDown", appDown);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Log.d(TAG, "onHandleIntent: ");
        updatePreference = new UpdatePreference(this);
        initNotificationBuilder();
        if (intent != null) {
            // start never sets "stop"; only another sender of this Intent can request a stop.
            boolean needStop = intent.getBooleanExtra("stop", false);
            if (needStop) {
                Log.d(TAG, "onHandleIntent: stop ");
                if (downloader != null) {
                    downloader.stop();
                    // Id 10 is used for every notification here, so this cancel clears the
                    // progress notification.
                    nm.cancel(10);
                }
            } else {
                boolean needNotification = intent.getBooleanExtra("notification", false);
                AppDown appDown = (AppDown) intent.getSerializableExtra("appDown");
                if (appDown != null)
                    createDownloadTask(appDown, needNotification);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }

    private void initNotificationBuilder() {
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.ic_notification_white)
                .setContentTitle("New Version")
                .setContentText("Download in progress");
        mBuilder.setAutoCancel(false);
    }

    private void createDownloadTask(final AppDown appDown, final boolean needNotification) {
        String url = appDown.url;
        // The last path segment is used only for logging: ".../app_v2.patch" gives "app_v2.patch".
        int index = url.lastIndexOf("/");
        String title = url.substring(index + 1);
        Log.d(TAG, "createDownloadTask: " + title);
        downloader.setOnDownloadListener(new DownloadImpl.OnDownloadListener() {

            private long lastUpdateTime = 0l;
            // The 1000 ms window is measured against lastUpdateTime, which starts at 0, so the
            // first progress call always passes.
            private int UPDATE_WINDOW = 1000;

            @Override
            public void onStart(Downloadable download) {
                updatePreference.isDownloading(true);
            }

            @Override
            public void onCancel(Downloadable download) {
                updatePreference.isDownloading(false);
            }

            @Override
            public void onFinish(Downloadable download) {
                Log.d(TAG, "onFinish: " + download.getFileName());
                updatePreference.isDownloading(false);
                // Built as the APK download dir, a separator and the file name, for example
                // dir/app.apk; this path goes to the patcher or to the completion notification.
                String fileName = Methods.getAPKDownloadDir() + File.separator + download.getFileName();
                updatePreference.saveNewVersion(appDown.versionCode);
                // Both are recorded so a later CDNVersionChecker run finds the file through
                // getFileInLocal.
                updatePreference.saveFile(fileName);
                if (download.getFileName().endsWith(".patch")) {
                    //下载的是补包，运行补包过程：执行合包、生成新apk、安装apk
                    new PatchTask(fileName).execute();
                } else {
                    notificationOnComplete(fileName);
                }
            }

            @Override
            public void onFail(Downloadable download, String error) {
                updatePreference.isDownloading(false);
            }

            @Override
            public void onProgress(Downloadable download, int progress, int bytesTransferred) {
                // Progress arriving every 200 ms updates the notification about once in five
                // calls; calls in between are dropped.
                if (System.currentTimeMillis() - lastUpdateTime >= UPDATE_WINDOW) {
                    Log.d(TAG, "onProgress: " + progress);
                    lastUpdateTime = System.currentTimeMillis();
                    // Without a notification only the log line appears; the bar is set out of 100.
                    if (mBuilder != null && needNotification) {
                        mBuilder.setProgress(100, progress, false);
                        notifyNotification();
                    }
                }
            }
        });

        downloader.addToQueue(appDown);
        downloader.start();
    }

    private void notifyNotification() {
        nm.notify(10, mBuilder.build());
    }

    /**
     * Replaces the progress bar with completion text, lets a tap dismiss it, and points the tap at
     * the package installer for file. The builder's actions are cleared first.
     */
    private void notificationOnComplete(String file) {
        if (mBuilder != null) {
            mBuilder.setAutoCancel(true);
            mBuilder.setContentText(getString(R.string.download_complete));
            mBuilder.setProgress(0, 0, false);
            mBuilder.mActions.clear();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(file)), "application/vnd.android.package-archive");
            // Request code 10 with no flags.
            mBuilder.setContentIntent(PendingIntent.getActivity(this, 10, intent, 0));
            nm.notify(10, mBuilder.build());
        }
    }

    /**
     * Does the same merge as the checker's PatchTask, but reports through the notification. On
     * success it shows completion for the merged apk; on failure it changes the title to the
     * failure text and reposts, keeping the last progress.
     */
    private class PatchTask extends AsyncTask<String, Void, Integer> {
        private static final int WHAT_SUCCESS = 1;
        private static final int WHAT_FAIL_PATCH = 2;
        private String desDir;
        private String patch = "";

        PatchTask(String patch) {
            this.patch = patch;
            // For example dir/v2.patch gives dir/v2.apk.
            desDir = patch.replace(".patch", ".apk");
        }

        @Override
        protected Integer doInBackground(String... params) {
            Log.d(TAG, "doInBackground: ");
            try {
                String oldDir =
                        getPackageManager().getApplicationInfo(getPackageName(), 0).sourceDir;
                Log.d(TAG, "old: " + oldDir);
                Log.d(TAG, "new: " + desDir);
                Log.d(TAG, "patch: " + patch);
                int patchResult = PatchUtils.getInstance().patch(oldDir, desDir, patch);
                Log.d(TAG, "doInBackground finish: " + patchResult);
                if (patchResult == 0) {
                    updatePreference.saveFile(desDir);
                    return WHAT_SUCCESS;
                } else {
                    return WHAT_FAIL_PATCH;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return WHAT_FAIL_PATCH;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            Log.d(TAG, "onPostExecute: " + result);
            if (mBuilder != null) {
                if (result == WHAT_SUCCESS) {
                    String fileInLocal = updatePreference.getFileInLocal();
                    notificationOnComplete(fileInLocal);
                } else {
                    mBuilder.setContentTitle(getString(R.string.download_failed));
                    notifyNotification();
                }
            }

        }
    }
}
