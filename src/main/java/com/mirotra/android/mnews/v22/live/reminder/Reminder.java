/*
 * Schedules a wake-up alarm at a live item's start time and, when that broadcast arrives, posts a
 * notification that opens the splash screen with the item attached. addReminder registers one
 * alarm per item, carrying the item as an extra. onReceive uses that extra only for logging. It
 * re-reads the reminded lives from the DAO and notifies at most one whose start is close to the
 * current time.
 */
package com.mirotra.android.mnews.v22.live.reminder;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.dao.NewsEntityDAO;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.SplashScreen;

import java.util.Calendar;
import java.util.List;

public class Reminder extends BroadcastReceiver {

    /**
     * Key under which addReminder stores the item in the alarm's intent and onReceive reads it
     * back.
     */
    static final String EXTRA_NEWS = "news";
    static final String TAG = "ReminderService";

    @Override
    public void onReceive(Context context, Intent intent) {
        // May be null if the intent carries no item; only the log line depends on it.
        NewsItem news = (NewsItem) intent.getSerializableExtra(EXTRA_NEWS);
        if (news != null)
            Log.d(TAG, "onReceive: " + news.getNewsId());
        else
            Log.d(TAG, "onReceive: null");
        long currentTime = Calendar.getInstance().getTimeInMillis();
        List<NewsItem> lives = NewsEntityDAO.getRemindedLive();
        // notify the first reminded live that starts within 20 seconds of now
        for (NewsItem item : lives) {
            // The absolute difference accepts starts on either side of now. For example, a start
            // at 10:00:00 matched at 10:00:15 gives 15000 ms, which passes; at 10:00:25 it gives
            // 25000 ms, which is skipped.
            if (Math.abs(currentTime - item.getHappenTime()) <= 20 * 1000) {
                playNotification(context, item);
                break;
            }
        }
    }

    private void playNotification(Context context, NewsItem item) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the notification is built and posted,
        // and is released right after.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        wl.acquire();
        Intent intent = new Intent(context, SplashScreen.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("news_item", item);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one pending intent, so its extras are
        // replaced by the latest item.
        PendingIntent pIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setTicker(context.getString(R.string.upcoming_live))
                .setContentTitle(context.getString(R.string.upcoming_live))
                .setContentText(item.getTitle())
                .setColor(ContextCompat.getColor(context, R.color.theme))
                .setSmallIcon(R.drawable.ic_notification_white)
                .setContentIntent(pIntent);

        Notification noti = builder.build();
        // Assigning rather than OR-ing sets auto-cancel and clears any other flags the builder
        // set.
        noti.flags = Notification.FLAG_AUTO_CANCEL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            noti.visibility = Notification.VISIBILITY_PUBLIC;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 makes each new reminder replace the previous notification instead of
        // stacking.
        nm.notify(1, noti);
        wl.release();
    }

    public static void addReminder(Context context, NewsItem item) {
        Log.d(TAG, "addReminder: " + item.getNewsId() + ", " + item.getHappenTime());
        Log.d(TAG, "current time: " + System.currentTimeMillis());
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, Reminder.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_NEWS, item);
        i.putExtras(bundle);
        // The news id, narrowed to int, is the request code, so each item gets its own pending
        // intent. Re-adding an item replaces its extras, and AlarmManager cancels the earlier
        // alarm for that same pending intent.
        PendingIntent pi = PendingIntent.getBroadcast(context, (int) item.getNewsId(), i, PendingIntent.FLAG_UPDATE_CURRENT);
        // From KitKat on, set() may be deferred, so setExact is used to fire near the start time
        // that onReceive's window expects.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, item.getHappenTime(), pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, item.getHappenTime(), pi);
        }
    }


}
