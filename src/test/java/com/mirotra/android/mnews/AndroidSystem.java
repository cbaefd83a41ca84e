package com.mirotra.android.mnews;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;

import com.mirotra.android.base.Methods;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.ui.news.utils.Utils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

/**
 * The system's part that Robolectric leaves to the host: runs the services the app starts (and
 * Firebase's, as Firebase starts them), fires AlarmManager alarms when due, prints each notification
 * the app posts and opens one as from the notification shade, and delivers a push from the stub
 * server as Firebase does. {@link #step()} runs after each main-looper step.
 */
public class AndroidSystem {

    private final Application app;
    /** The running services by class name, and the last start id each was given. */
    private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private final Map<String, Integer> startIds = new HashMap<>();
    /** The key (tag/id) of each notification printed, by its number, and the text last printed for each key in the shade. */
    private final List<String> printed = new ArrayList<>();
    private final Map<String, String> shown = new HashMap<>();
    private String token;
    private int pushes;

    public AndroidSystem(Application app) {
        this.app = app;
    }

    public void step() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            start(intent);
        }
        for (String name : new ArrayList<>(running.keySet())) {
            Service service = running.get(name).get();
            int stopId = shadowOf(service).getStopSelfId();
            if (shadowOf(service).isStoppedBySelf() && (stopId == 0 || stopId == startIds.get(name))) {
                running.remove(name).destroy();
            }
        }
        // Firebase tells the app's instance-id service when it makes a token
        String now = app.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE).getString("token", null);
        if (now != null && !now.equals(token)) {
            token = now;
            firebase("com.google.firebase.INSTANCE_ID_EVENT", new HashMap<>());
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            boolean wallClock = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
            if (alarm.triggerAtTime <= (wallClock ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                alarms.fireAlarm(alarm);
            }
        }
        Set<String> shade = new HashSet<>();
        for (StatusBarNotification n : notifications()) {
            String key = n.getTag() + "/" + n.getId();
            String text = text(n.getNotification());
            shade.add(key);
            if (!text.equals(shown.put(key, text))) {
                System.out.println("(notification " + printed.size() + ") " + text);
                printed.add(key);
            }
        }
        shown.keySet().retainAll(shade);
    }

    /** Runs a started service as Android does: created on its first start, then each start delivered to onStartCommand. */
    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            component = info == null ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            System.out.println("[host] outside the app: " + intent);
            return;
        }
        String name = component.getClassName();
        ServiceController<? extends Service> c = running.get(name);
        if (c == null) {
            try {
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            running.put(name, c);
            startIds.put(name, 0);
        }
        int id = startIds.get(name) + 1;
        startIds.put(name, id);
        c.withIntent(intent).startCommand(0, id);
    }

    /** Starts the app's service that handles the Firebase action, with the data as extras, as Firebase's receiver does. */
    private void firebase(String action, Map<String, String> data) {
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        for (Map.Entry<String, String> e : data.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        app.startService(intent);
    }

    private StatusBarNotification[] notifications() {
        return ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + " \u2014 " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /** Handles `notifications`, `notification N` and `push ID`; returns whether the line was one of them. */
    public boolean command(String line) {
        if (line.equals("notifications")) {
            StatusBarNotification[] shade = notifications();
            for (StatusBarNotification n : shade) {
                System.out.println("(notification " + printed.lastIndexOf(n.getTag() + "/" + n.getId()) + ") " + text(n.getNotification()));
            }
            if (shade.length == 0) {
                System.out.println("(no notifications)");
            }
        } else if (line.matches("notification \\d+")) {
            open(Integer.parseInt(line.substring(13)));
        } else if (line.matches("push \\d+")) {
            push(line.substring(5));
        } else {
            return false;
        }
        return true;
    }

    /** A tap on notification N in the shade: its content intent is sent, and an auto-cancel one leaves the shade. */
    private void open(int number) {
        for (StatusBarNotification n : notifications()) {
            String key = n.getTag() + "/" + n.getId();
            if (printed.lastIndexOf(key) == number) {
                try {
                    n.getNotification().contentIntent.send();
                } catch (Exception e) {
                    System.out.println("? " + e);
                }
                if ((n.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(n.getTag(), n.getId());
                }
                return;
            }
        }
        System.out.println("? no notification " + number);
    }

    /** The push server's message for a story of the stub server, aimed at this app's version and news language. */
    private void push(String newsId) {
        JSONObject story;
        try (InputStream in = new URL(Utils.getMetaDataString("news_url") + "/news/detail?id=" + newsId).openStream()) {
            story = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).optJSONObject("page");
        } catch (Exception e) {
            System.out.println("? " + e);
            return;
        }
        if (story == null) {
            System.out.println("? no news " + newsId);
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("news_id", newsId);
        data.put("title", story.optString("title"));
        data.put("brief", story.optString("brief"));
        data.put("head_img", story.optString("headImg"));
        data.put("type", story.optString("type"));
        if (story.has("videoUrl")) {
            data.put("video_url", story.optString("videoUrl"));
        }
        data.put("language", SettingManager.getInstance().getLangStr());
        data.put("limit_uid", "push-" + ++pushes);
        data.put("limit_versions", Methods.getVersionName());
        firebase("com.google.firebase.MESSAGING_EVENT", data);
    }
}
