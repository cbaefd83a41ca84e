package com.mirotra.android.mnews.v22.live;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import com.google.android.youtube.player.YouTubePlayerView;
import com.mirotra.android.account.AccountManager;
import com.mirotra.android.core.uibase.CustomActionBarTerminalActivity;
import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.SplashScreen;
import com.mirotra.android.mnews.ui.login.AccountSteps;
import com.mirotra.android.mnews.v22.NewsDetailActivity;
import com.mirotra.android.mnews.v22.home.HomepageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import newsserver.NewsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Live tab, the timetable, a live's detail with its comments, and the reminder of an upcoming live. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    private AppHost host;

    @After
    public void close() {
        NewsServer.soonLiveMillis = 0;
        NewsServer.failing.clear();
        Steps.close(host);
        AccountManager.getInstance().logout();
    }

    @Test
    public void liveTabShowsUpcomingAndRecentLivesAndTheTimetable() {
        host = Steps.homeTab("Live");
        // the recent lives, newest first, under the carousel of the soonest upcoming one
        host.awaitText("Live: parliament question time", 15000);
        assertTrue(host.screenTexts().contains("Live: the league match of the week"));

        host.tap(host.clickable("Schedule"));
        host.await(CustomActionBarTerminalActivity.class, 5000);
        host.awaitText("Live: election night special", 5000);
        assertTrue(host.screenTexts().contains("Live: the league match of the week"));
        assertFalse(host.screenTexts().contains("Live: parliament question time"));
    }

    @Test
    public void scrollingToTheBottomLoadsTheNextPageOfRecentLives() {
        // the upcoming carousel lands with the first page, so the list is longer than the screen and paging goes on
        host = Steps.homeTab("Live");
        host.awaitText("Live: parliament question time", 15000);
        final RecyclerView list = host.find(RecyclerView.class);
        List<NewsItem> lives = ((LiveHomeAdapter) list.getAdapter()).getLives();
        assertEquals(4, lives.size());
        assertTrue(host.runUntil(10000, () -> host.scrollTo(list, "Live: the week in review, part 1") != null));
        List<String> titles = new ArrayList<>();
        for (NewsItem live : lives) {
            titles.add(live.getTitle());
        }
        // the first page, then the next one, each once
        assertEquals(Arrays.asList("Live: parliament question time", "Live: the city marathon",
                "Live: the week in review, part 5", "Live: the week in review, part 4", "Live: the week in review, part 3",
                "Live: the week in review, part 2", "Live: the week in review, part 1"), titles);
    }

    @Test
    public void liveDetailShowsTheLiveAndItsCommentsAsTheyCome() throws Exception {
        AccountSteps.loggedIn(1001, "Tester");
        host = Steps.homeTab("Live");
        host.awaitText("Live: parliament question time", 15000);
        host.tap(host.clickable("Live: parliament question time"));
        host.await(NewsDetailActivity.class, 5000);
        host.awaitText("I was there, it was just like this.", 5000);

        // a live on air: its audience instead of a date, its picture, its video
        View root = host.top().getWindow().getDecorView();
        assertTrue(root.findViewById(R.id.news_detail_youtube_audience).isShown());
        assertFalse(root.findViewById(R.id.news_detail_youtube_time_lyt).isShown());
        assertEquals(1, ((ViewGroup) root.findViewById(R.id.news_detail_youtube_imgs)).getChildCount());
        ViewGroup player = (ViewGroup) root.findViewById(R.id.news_detail_youtube_place_holder);
        assertTrue(player.getChildAt(0) instanceof YouTubePlayerView);
        assertTrue(Steps.shows(host, "yt800000"));

        EditText input = (EditText) root.findViewById(R.id.news_detail_bottom_control_comment_tv);
        host.tap(input);
        input.setText("Great live!");
        host.tap(root.findViewById(R.id.news_detail_bottom_control_post_btn));
        host.awaitText("Great live!", 5000);

        // a comment posted by someone else shows up on its own, and nothing shows twice
        Steps.postLiveComment(800000, "Chen", "Who else is watching?");
        host.awaitText("Who else is watching?", 8000);
        host.run(5500);
        assertEquals(1, Steps.count(host, "Great live!"));
        assertEquals(1, Steps.count(host, "Who else is watching?"));
    }

    @Test
    public void reminderOfAnUpcomingLiveNotifiesAndOpensIt() throws Exception {
        NewsServer.soonLiveMillis = 15000;
        host = Steps.homeTab("Live");
        host.awaitText("Live: the news flash", 15000);
        ViewPager carousel = (ViewPager) host.top().findViewById(R.id.live_upcoming_pager);
        NewsItem flash = null;
        for (int i = 0; flash == null; i++) {
            if (((NewsItem) carousel.getChildAt(i).getTag()).getTitle().equals("Live: the news flash")) {
                flash = (NewsItem) carousel.getChildAt(i).getTag();
                host.tap(carousel.getChildAt(i));
            }
        }
        host.await(NewsDetailActivity.class, 5000);
        host.awaitText("Today", 5000);
        Switch remind = (Switch) host.top().findViewById(R.id.live_detail_notification_switch);
        assertFalse(remind.isChecked());
        host.tap(remind);
        host.back();
        host.await(HomepageActivity.class, 5000);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.top().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(flash.getHappenTime(), alarm.triggerAtTime);
        // delivered as the system may deliver an inexact alarm, a little early (Reminder takes 20 s either side)
        alarm.operation.send();
        host.run(300);
        NotificationManager nm = (NotificationManager) host.top().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(1);
        assertEquals("Live: the news flash", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SplashScreen.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        notification.contentIntent.send();
        host.await(NewsDetailActivity.class, 8000);
        host.awaitText("Live: the news flash", 5000);
    }

    /** When a refresh brings fewer upcoming lives, the carousel keeps no page for the one no longer to come. */
    @Test
    public void carouselDropsThePageOfALiveNoLongerUpcoming() {
        // the news flash starts a second after it is listed, so it is over before another test lists it
        NewsServer.soonLiveMillis = 1000;
        host = Steps.homeTab("Live");
        host.awaitText("Live: the news flash", 15000);
        // a first refresh brings the same three upcoming lives
        SwipeRefreshLayout refresh = host.find(SwipeRefreshLayout.class);
        host.pull();
        assertTrue(host.runUntil(10000, () -> !refresh.isRefreshing()));
        host.run(1000);
        // the news flash is called off, so the next refresh brings two upcoming lives instead of three
        NewsServer.soonLiveMillis = 0;
        host.pull();
        assertTrue(host.runUntil(10000, () -> !refresh.isRefreshing()));
        host.run(1000);
        ViewPager carousel = (ViewPager) host.top().findViewById(R.id.live_upcoming_pager);
        assertEquals(2, carousel.getAdapter().getCount());
    }

    /** A reminder set on an upcoming live stays set when the live is opened again, and still comes when it starts. */
    @Test
    public void reminderStaysSetWhenTheLiveIsOpenedAgain() {
        NewsServer.soonLiveMillis = 15000;
        host = Steps.homeTab("Live");
        host.awaitText("Live: the news flash", 15000);
        for (int visit = 0; visit < 2; visit++) {
            ViewPager carousel = (ViewPager) host.top().findViewById(R.id.live_upcoming_pager);
            int page = 0;
            while (!((NewsItem) carousel.getChildAt(page).getTag()).getTitle().equals("Live: the news flash")) {
                page++;
            }
            host.tap(carousel.getChildAt(page));
            host.await(NewsDetailActivity.class, 5000);
            host.awaitText("Today", 5000);
            // the reminder is set on the first visit; the second one only looks at the live
            if (visit == 0) {
                host.tap(R.id.live_detail_notification_switch);
            } else {
                host.run(1000);
            }
            host.back();
            host.await(HomepageActivity.class, 5000);
        }
        NotificationManager nm = (NotificationManager) host.top().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(host.runUntil(20000, () -> shadowOf(nm).getNotification(1) != null));
        assertEquals("Live: the news flash", shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
    }
}
