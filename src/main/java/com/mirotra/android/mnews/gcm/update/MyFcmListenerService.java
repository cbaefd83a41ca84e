/*
 * Turns incoming Firebase data messages into system notifications that open SplashScreen with the
 * pushed news item. sendNotification drops the message when push is switched off, or when it
 * targets another app version or language. Otherwise it builds a PendingIntent carrying a
 * NewsItem. loadImage then fetches the optional head image and shrinks it to a 48dp square.
 * startNotification posts the notification, using the news id as both the notification id and the
 * request code.
 */
package com.mirotra.android.mnews.gcm.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mirotra.android.base.Methods;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.SplashScreen;

import galvinex.com.commonlib.BitmapUtils;

import java.util.HashMap;
import java.util.Map;

public class MyFcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "MyFcmListenerService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "onMessageReceived: ");
        Map<String, String> extras = remoteMessage.getData();
        sendNotification(extras);
    }

    private void sendNotification(final Map<String, String> extras) {

        // With push switched off in settings, the message is dropped without any notification.
        boolean pushset = SettingManager.getInstance().getPushSwitchBoolean();

        if (!pushset) {
            Log.d("PushReceiver", "Push Off");
            return;
        }

        // id stays 0 when news_id is missing or non-numeric. Long.parseLong throws
        // NumberFormatException for null too, and that is caught below.
        long id = 0;
        String uid = extras.get("limit_uid");
        String version = extras.get("limit_versions");
        String strLang = extras.get("language");
        String strType = extras.get("type");
        String strNewsid = extras.get("news_id");
        int type;
        final String videoUrl = extras.get("video_url");

        try {
            type = Integer.parseInt(strType);
        } catch (NumberFormatException e1) {
            // A missing or malformed type falls back to 1.
            type = 1;
            e1.printStackTrace();
        }

        try {
            id = Long.parseLong(strNewsid);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        log("String value:" + strLang + ", " + strType + ", " + strNewsid);
        log("news id: " + id);

        // The payload's "ms" is normalised to "my" so it can equal the language string kept in
        // settings.
        if ("ms".equals(strLang)) {
            strLang = "my";
        }

        // only handle pushes aimed at this app version
        if (version != null && version.contains(Methods.getVersionName())) {

            // and at the current language setting
            if (!SettingManager.getInstance().getLangStr().equals(strLang)) {
                // A push for a language other than the current setting is ignored.
                return;
            }

            log("build intent");

            // The long id is cast to its low 32 bits. It serves as the PendingIntent request code
            // and the notification id, so pushes for the same news replace each other. All pushes
            // with unparseable ids share slot 0.
            final int requestCode = (int) id;

            final NewsItem item = new NewsItem(id);
            log(item.toString());
            item.setVideoUrl(videoUrl);
            item.setType(type);
            item.setHeadImg(extras.get("head_img"));
            item.setTitle(extras.get("title"));

            // put item as intent extra
            Intent intent = new Intent(this, SplashScreen.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("news_item", item);
            intent.putExtra("msgId", uid);

            intent.putExtras(bundle);
            // NEW_TASK is needed because the activity is launched from a service context, not from
            // an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
            // request code, so the notification opens the latest item.
            final PendingIntent pIntent = PendingIntent.getActivity(this, requestCode,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            loadImage(requestCode, extras, pIntent);
        }
    }

    private void loadImage(final int requestCode, final Map<String, String> extras, final PendingIntent pIntent) {
        String url = extras.get("head_img");

        // Without an image URL the notification is posted at once with no large icon.
        if (url == null || url.isEmpty()) {
            startNotification(requestCode, extras, pIntent, null);
            return;
        }

        // load image
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                log("start loading image");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                log("loading failed");
                // A failed image load still posts the notification, just without the large icon.
                startNotification(requestCode, extras, pIntent, null);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                log("loading complete");
                log("image original size: " + loadedImage.getWidth() + ", " + loadedImage.getHeight());
                // Target icon edge in pixels; for example densityDpi 480 gives 480 / 160 × 48 =
                // 144 px.
                int size = (int) convertDpToPixel(48, getBaseContext());
                log("image size: " + size);
                // The image is cropped, then resized to a size × size square. If either step
                // returns null, no notification is posted.
                Bitmap icon = BitmapUtils.cropImage(loadedImage);
                if (icon != null) {
                    log("crop image size: " + icon.getWidth() + ", " + icon.getHeight());
                    icon = BitmapUtils.getResizedBitmap(icon, size, size);
                    if (icon != null) {
                        log("scaled image size: " + icon.getWidth() + ", " + icon.getHeight());
                        startNotification(requestCode, extras, pIntent, icon);
                    }
                }
            }

            private float convertDpToPixel(float dp, Context context) {
                Resources resources = context.getResources();
                DisplayMetrics metrics = resources.getDisplayMetrics();
                // Android's 160 dpi is the baseline where one dp equals one pixel.
                return (metrics.densityDpi / 160f) * dp;
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // A cancelled load posts no notification.
                log("loading cancel");
            }
        });
    }

    private void startNotification(int requestCode, Map<String, String> extras, PendingIntent pIntent, Bitmap icon) {
        log("start notification");

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("newsId", extras.get("news_id"));
        map.put("lang", extras.get("language"));

        // Receipt is reported with the limit_uid value before the notification is built.
        MASProvider.reportPushReceived(extras.get("limit_uid"));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.
                setTicker(extras.get("title")).
                setContentTitle(extras.get("title")).
                setContentText(extras.get("brief")).
                setColor(ContextCompat.getColor(this, R.color.theme)).
                setSmallIcon(R.drawable.ic_notification_white).
                setContentIntent(pIntent);

        if (icon != null) {
            builder.setLargeIcon(icon);
        }

        Notification noti = builder.build();
        // Assigning the flags replaces any the builder set. AUTO_CANCEL dismisses the notification
        // when it is tapped.
        noti.flags = Notification.FLAG_AUTO_CANCEL;
        // The visibility field exists only from Lollipop on. PUBLIC shows the full content on the
        // lock screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            noti.visibility = Notification.VISIBILITY_PUBLIC;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Reusing requestCode as the id replaces an earlier notification for the same news.
        manager.notify(requestCode, noti);
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }
}
