/*
 * Broadcast receiver for a repeating update reminder. addReminder sets a wake-up alarm carrying
 * the icon, title and subtitle ids. When it fires, onReceive checks whether the stored Play Store
 * value is above Methods.getVersionCode(). If it is, it schedules the next alarm 48 hours later
 * and posts a notification that opens the store listing. Once the check fails, no new alarm is
 * set, so the chain stops.
 */
package com.mirotra.android.mnews.update;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.mirotra.android.base.Methods;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateReminder extends BroadcastReceiver {

    private static final String EXTRA_ICON = "extra.icon";
    private static final String EXTRA_TITLE = "extra.title";
    private static final String EXTRA_SUBTITLE = "extra.subtitle";

    /**
     * Carries the resource ids as extras so the receiver can build the notification without other
     * state.
     */
    public static Intent getIntent(Context context, @DrawableRes int icon, @StringRes int title, @StringRes int subtitle) {
        Intent intent = new Intent(context, UpdateReminder.class);
        intent.putExtra(EXTRA_ICON, icon);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SUBTITLE, subtitle);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UpdatePreference updatePreference = new UpdatePreference(context);

        // Missing extras default to 0.
        int icon = intent.getIntExtra(EXTRA_ICON, 0);
        int title = intent.getIntExtra(EXTRA_TITLE, 0);
        int subtitle = intent.getIntExtra(EXTRA_SUBTITLE, 0);


        // Re-arming before notifying keeps the reminder repeating every 48 hours for as long as
        // the condition holds.
        if (updatePreference.getGooglePlayVersion() > Methods.getVersionCode()) {
            addReminder(context, System.currentTimeMillis() + 48 * 60 * 60 * 1000L, icon, title, subtitle);
            playNotification(context, icon, title, subtitle);
        }
    }

    private Intent getIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
    }

    /**
     * Uses the fixed id 1, so each new reminder replaces the previous notification instead of
     * adding another. Auto-cancel removes it when tapped.
     */
    private void playNotification(Context context, @DrawableRes int icon, @StringRes int title, @StringRes int subtitle) {
        Resources res = context.getResources();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(icon);
        builder.setAutoCancel(true);
        builder.setContentTitle(res.getString(title));
        builder.setContentText(res.getString(subtitle));

        // Tapping opens the store listing through a market: URI.
        PendingIntent pending = PendingIntent.getActivity(
                context,
                0,
                getIntent(context),
                PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pending);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int notification_id = 1;
        manager.notify(notification_id, builder.build());
    }

    /**
     * The fixed request code 10 and the same receiver intent yield a matching PendingIntent.
     * FLAG_UPDATE_CURRENT then refreshes its extras, and AlarmManager.set replaces any alarm
     * already pending for it, so only one reminder is ever scheduled.
     */
    public static void addReminder(Context context, long time, @DrawableRes int icon, @StringRes int title, @StringRes int subtitle) {
        Date date = new Date(time);
        Log.d("Reminder", "addReminder: " + new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(date));

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = UpdateReminder.getIntent(context, icon, title, subtitle);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 10, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }
}
