/*
 * Decides what to do when the caller reports a newer app version. execute asks the injected
 * OnNewVersionCheckCallback for a VersionEntity. The returned callback ignores versions that are
 * not newer, or that UpdatePreference says need no download. An already recorded local file is
 * installed directly, or merged first by PatchTask when it is a .patch. Otherwise a store-sourced
 * version gets a dialog, and others download silently on Wi-Fi or through a dialog offer. The
 * builder setters supply the dialog icon and texts and must run before execute. DownloadService
 * records finished files through the same UpdatePreference type, via saveFile.
 */
package com.mirotra.android.mnews.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.Log;
import android.view.View;

import com.mirotra.android.base.Methods;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.AppDown;
import com.mirotra.android.mnews.models.VersionEntity;
import com.mirotra.android.mnews.v22.home.HomepageActivity;
import com.yyh.lib.bsdiff.PatchUtils;

import download.WiFiUtils;

import java.io.File;

public class CDNVersionChecker {

    private static final String TAG = "CDNVersionChecker";
    /**
     * Must be a HomepageActivity when the version callback fires, because it is cast at that
     * point.
     */
    private Activity context;
    private OnNewVersionCheckCallback onNewVersionCheckCallback;
    private UpdatePreference updatePreference;

    /**
     * Resource ids stay 0 when their setter was not called and are passed to UpdateDialog as they
     * are.
     */
    @DrawableRes
    private int icon;
    @StringRes
    private int title;
    @DrawableRes
    private int notificationIcon;
    @StringRes
    private int subTitle;

    public CDNVersionChecker(Activity context) {
        this.context = context;
        updatePreference = new UpdatePreference(context);
    }

    /**
     * 版本回调
     */
    public CDNVersionChecker setCallback(@NonNull OnNewVersionCheckCallback callback) {
        this.onNewVersionCheckCallback = callback;
        return this;
    }

    /**
     * 下载弹框顶部图标
     */
    public CDNVersionChecker setIcon(@DrawableRes int icon) {
        this.icon = icon;
        return this;
    }

    /**
     * 通知栏图标
     */
    public CDNVersionChecker setNotificationIcon(@DrawableRes int icon) {
        this.notificationIcon = icon;
        return this;
    }

    /**
     * 下载弹框的标题
     */
    public CDNVersionChecker setTitle(@StringRes int title) {
        this.title = title;
        return this;
    }

    /**
     * 下载弹框的内容
     */
    public CDNVersionChecker setSubtitle(@StringRes int subtitle) {
        this.subTitle = subtitle;
        return this;
    }

    /**
     * Does nothing without a callback, so setCallback must come first. The callback may answer
     * with a null entity or null data, which is ignored.
     */
    public void execute() {
        if (onNewVersionCheckCallback == null)
            return;
        onNewVersionCheckCallback.checkNewVersion(new NewVersionCallback() {
            @Override
            public void onNewVersion(VersionEntity entity) {
                // Drops the result once the activity is gone; the cast throws for any other
                // Activity type.
                if (context == null || ((HomepageActivity) context).isDestroyed)
                    return;


                if (updatePreference.needDownload()) {
                    if (entity != null && entity.data != null) {
                        int newVersionCode = entity.data.versionCode;
                        int curVersionCode = Methods.getVersionCode();
                        // Only a strictly newer code continues: new 120 against installed 120
                        // returns here.
                        if (newVersionCode <= curVersionCode)
                            return;
                        // A non-empty recorded path means an earlier download already finished.
                        String fileInLocal = updatePreference.getFileInLocal();

                        //已经下载过了，就直接提示安装
                        if (fileInLocal != null && !fileInLocal.isEmpty()) {
                            if (fileInLocal.endsWith(".patch")) {
                                //下载的是补包，运行补包过程：执行合包、生成新apk、安装apk
                                new PatchTask(fileInLocal).execute();
                            } else {
                                // A null app puts the dialog in install mode for the recorded
                                // file.
                                showDialog(null);
                            }
                            return;
                        }
                        // Qualified because this anonymous class has its own onNewVersion with the
                        // same name; unqualified, the call would recurse.
                        CDNVersionChecker.this.onNewVersion(entity);
                    }
                }
            }
        });
    }

    private void onNewVersion(VersionEntity entity) {
        // Store-sourced versions only get a dialog. Others download without a notification on
        // Wi-Fi, and off Wi-Fi the user is asked first.
        if (entity.data.isFromGooglePlay()) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialog(entity.data);
                }
            });
        } else {
            boolean wiFiOn = WiFiUtils.isWiFiOn(context);
            if (wiFiOn) {
                createDownloadTask(entity.data, false);
            } else {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(entity.data);
                    }
                });
            }
        }
    }

    private void createDownloadTask(AppDown app, boolean needNotification) {
        DownloadService.start(context, app, needNotification);
    }

    /**
     * The click behaves in one of three ways, chosen by app. With null it installs the recorded
     * file and finishes the activity. For a store version it opens the url in a viewer. Otherwise
     * it starts a download with a notification and dismisses the dialog.
     */
    private void showDialog(final AppDown app) {
        final UpdateDialog dialog = new UpdateDialog(context, R.style.DialogTheme);
        dialog.setImage(icon)
                .setUpdateTitle(title)
                .setUpdateSubtitle(subTitle);
        dialog.setOnUpdateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //执行安装
                if (app == null) {
                    String fileInLocal = updatePreference.getFileInLocal();
                    provokeInstall(fileInLocal);
                    context.finish();
                } else {
                    if (app.isFromGooglePlay()) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getUrl())));
                    } else {
                        createDownloadTask(app, true);
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);

        // Cancelling finishes the activity only in install and store modes; a cancelled download
        // offer leaves the activity open.
        if ((app == null) || app.isFromGooglePlay()) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    context.finish();
                }
            });
        }

        // Exceptions from show(), for example when the window is gone, are logged and the dialog
        // is skipped.
        try {
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A path ending in .patch is never sent to the package installer, so nothing happens for it;
     * fileName must be non-null.
     */
    private void provokeInstall(String fileName) {
        if (!fileName.endsWith(".patch")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    /**
     * Merges the installed apk (sourceDir) with the patch into a sibling .apk file. Result 0
     * records that apk as the local file, and onPostExecute then installs it.
     */
    private class PatchTask extends AsyncTask<String, Void, Integer> {
        private static final int WHAT_SUCCESS = 1;
        private static final int WHAT_FAIL_PATCH = 2;
        private String desDir;
        private String patch = "";

        PatchTask(String patch) {
            this.patch = patch;
            // For example /d/v2.patch gives /d/v2.apk; replace changes every occurrence of
            // ".patch" in the path.
            desDir = patch.replace(".patch", ".apk");
        }

        @Override
        protected Integer doInBackground(String... params) {
            Log.d(TAG, "doInBackground: ");
            try {
                String oldDir =
                        context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).sourceDir;
                Log.d(TAG, "old: " + oldDir);
                Log.d(TAG, "new: " + desDir);
                Log.d(TAG, "patch: " + patch);
                int patchResult = PatchUtils.getInstance().patch(oldDir, desDir, patch);
                Log.d(TAG, "doInBackground finish: " + patchResult);
                // Any nonzero code, like any exception, becomes WHAT_FAIL_PATCH, and onPostExecute
                // then shows nothing.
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
            if (result == WHAT_SUCCESS) {
                String fileInLocal = updatePreference.getFileInLocal();
                provokeInstall(fileInLocal);
            }
        }
    }

    /**
     * The caller fetches version info here and reports it through callbacks.onNewVersion.
     */
    public interface OnNewVersionCheckCallback {
        void checkNewVersion(NewVersionCallback callbacks);
    }


    public interface NewVersionCallback {
        void onNewVersion(VersionEntity entity);
    }
}
