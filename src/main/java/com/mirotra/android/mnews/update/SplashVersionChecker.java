/*
 * Checks the Play Store for a newer release while a splash screen is showing. A background task
 * fetches the app's store page and reads the version text, then compares it with the installed
 * version name after both are turned into integers. If the store is ahead, it stores that number,
 * schedules an UpdateReminder alarm 48 hours out, and may pause the splash countdown to show a
 * non-cancelable dialog. The dialog appears only if the check finished quickly and the splash is
 * still alive. Set the icon, title and subtitle before calling execute, since the dialog and the
 * reminder read them.
 */
package com.mirotra.android.mnews.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.mirotra.android.base.Methods;
import com.mirotra.android.mnews.R;
import com.umeng.UmengHelper;

import org.jsoup.Jsoup;

public class SplashVersionChecker {

    private static final String TAG = "SplashVersionChecker";
    /**
     * Used twice, in milliseconds: as the Jsoup timeout and as the limit on elapsed time after
     * which the dialog is skipped.
     */
    private static final int TIME_GAP = 1200;

    private ISplash splash;
    private Activity context;
    private UpdatePreference updatePreference;

    /**
     * These resource ids go to both the reminder and the dialog; any that are never set stay 0.
     */
    private @DrawableRes
    int icon;
    private @StringRes
    int title;
    private @StringRes
    int subTitle;

    /**
     * Takes the activity from the splash, so the splash must already have one; the preferences are
     * opened against it.
     */
    public SplashVersionChecker(ISplash splash) {
        this.splash = splash;
        this.context = splash.getActivity();
        updatePreference = new UpdatePreference(context);
    }

    public SplashVersionChecker setIcon(@DrawableRes int icon) {
        this.icon = icon;
        return this;
    }

    public SplashVersionChecker setTitle(@StringRes int title) {
        this.title = title;
        return this;
    }

    public SplashVersionChecker setSubtitle(@StringRes int subtitle) {
        this.subTitle = subtitle;
        return this;
    }

    /**
     * Returns at once; the result is handled later on the main thread in onPostExecute.
     */
    public void execute() {
        checkUpdateFromGP();
    }


    private void checkUpdateFromGP() {
        new GetLatestVersion().execute();
    }

    private class GetLatestVersion extends AsyncTask<String, String, String> {

        String latestVersion;
        private long startTime;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Recorded at the start of the background work so onPostExecute can measure the
                // full fetch time.
                startTime = System.currentTimeMillis();
                // Any failure is caught and leaves latestVersion null. This covers a timeout, an
                // HTTP error, or no matching element, where first() yields null and ownText then
                // throws.
                latestVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + context.getPackageName())
                        .timeout(TIME_GAP)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div[itemprop=softwareVersion]")
                        .first()
                        .ownText();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return latestVersion;
        }

        @Override
        protected void onPostExecute(String latestVersion) {
            // Runs on the main thread, so it can touch the splash and show a dialog.
            String currentVersion = Methods.getVersionName();


            if (currentVersion == null || currentVersion.isEmpty() || latestVersion == null || latestVersion.isEmpty()) {
                return;
            }

            int current;
            int latest;
            // A segment that is not a number ends the check quietly, with nothing saved or
            // scheduled.
            try {
                current = value(currentVersion);
                latest = value(latestVersion);
            } catch (NumberFormatException e) {
                return;
            }

            // Example: current "1.2.3" becomes 10203 and store "1.3.0" becomes 10300, so the
            // update path runs.
            if (current < latest) {
                updatePreference.saveGooglePlayVersion(latest);
                // The reminder is scheduled even when the dialog is skipped below; 48 * 60 * 60 *
                // 1000L is 172,800,000 ms.
                UpdateReminder.addReminder(context, System.currentTimeMillis() + 48 * 60 * 60 * 1000L, icon, title, subTitle);

                long timeGap = System.currentTimeMillis() - startTime;
                Log.d(TAG, "time gap" + timeGap);
                // Example: a check that took 1500 ms saves the version and schedules the reminder
                // but shows no dialog.
                if (timeGap > TIME_GAP || splash.isDestroyed()) {
                    return;
                }

                // Stops the countdown before showing the dialog so the splash does not advance
                // underneath it. Only the negative button, or a failed store launch, resumes it.
                splash.stopCountDown();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(title);
                builder.setMessage(subTitle);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UmengHelper.reportUmengStatistic("UpdateDialog", "click", "yes");
                        // When the store opens, the countdown stays stopped; only a missing store
                        // app resumes it.
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            splash.resumeCountDown();
                        }
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UmengHelper.reportUmengStatistic("UpdateDialog", "click", "no");
                        splash.resumeCountDown();
                    }
                });

                // Not cancelable, so the back key cannot close the dialog and leave the countdown
                // stopped.
                builder.setCancelable(false);
                builder.show();
            }
        }
    }

    /**
     * Splits at the last dot and recurses, weighting each earlier part by 100. For "1.2.3":
     * value("1.2") * 100 + 3 = (1 * 100 + 2) * 100 + 3 = 10203. An empty or non-digit segment
     * makes Integer.valueOf throw NumberFormatException.
     */
    private int value(String version) {
        version = version.trim();

        int value;

        if (version.contains(".")) {
            int index = version.lastIndexOf(".");
            value = value(version.substring(0, index)) * 100 + value(version.substring(index + 1));
        } else {
            value = Integer.valueOf(version);
        }

        return value;
    }

}
