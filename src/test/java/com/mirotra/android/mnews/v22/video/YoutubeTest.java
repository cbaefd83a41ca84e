/*
 * Drives the Video tab under Robolectric. Tapping row thumbnails plays videos inline, with only
 * one player view in the list at a time. Going fullscreen carries the video on and then moves to
 * the next one, and the video's detail shows it where it was left. A second test feeds fake
 * accelerometer readings: turning the phone opens fullscreen, and turning it back returns home.
 * Helpers find the tab's list through its fragment's tag, tap a row's view and run the looper, and
 * count YouTubePlayerView nodes in a view tree.
 */
package com.mirotra.android.mnews.v22.video;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.youtube.player.YouTubePlayerView;
import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.v22.NewsDetailActivity;
import com.mirotra.android.mnews.v22.home.HomepageActivity;
import com.mirotra.android.mnews.v22.live.Steps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Video tab's list, its one inline player, fullscreen with auto-next, and a video's detail. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeTest {

    /**
     * Each test sets this, and close reads it afterwards.
     */
    private AppHost host;

    @After
    public void close() {
        // Runs after every test, including one whose assertion failed, handing over that test's
        // host.
        Steps.close(host);
    }

    @Test
    public void videoTabPlaysOneVideoGoesFullscreenAndOpensTheDetailWhereItWasLeft() {
        host = Steps.homeTab("Video");
        host.awaitText("How the new bridge was built", 15000);
        tapRow(0, R.id.thumbnail_layout);
        assertTrue(Steps.shows(host, "yt900000\n"));
        tapRow(1, R.id.thumbnail_layout);
        assertTrue(Steps.shows(host, "yt900001\n"));
        // Two rows have been tapped, yet the list holds exactly one player view, so the second tap
        // moved playback instead of adding a player.
        assertEquals(1, players(list()));

        // a minute later the user goes fullscreen, where the video goes on and the next one follows it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // Taps the clickable view found for "[ ]" after a minute of looper time has passed.
        host.tap(host.clickable("[ ]"));
        host.await(FullscreenYoutubeActivity.class, 5000);
        // Fullscreen shows the same video id that was playing inline on row 1.
        assertTrue(Steps.shows(host, "yt900001\n\u25B6 1:0"));
        // Two more minutes of looper time let the video run on until the next id, yt900002, shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(Steps.shows(host, "yt900002\n"));

        host.back();
        host.await(HomepageActivity.class, 5000);
        tapRow(1, R.id.news_item_comment);
        host.await(NewsDetailActivity.class, 5000);
        host.awaitText("Thanks for the update, very useful.", 5000);
        // The detail opened from row 1's comment view is expected to show the same text that
        // fullscreen showed when it began.
        assertTrue(Steps.shows(host, "yt900001\n\u25B6 1:0"));
    }

    @Test
    public void turningThePhoneShowsThePlayingVideoFullscreen() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The fake accelerometer is added before the Video tab opens, and its shadow is then used
        // to push readings to the listeners.
        shadowSensors.addSensor(accelerometer);
        host = Steps.homeTab("Video");
        host.awaitText("Morning headlines in two minutes", 15000);
        tapRow(0, R.id.thumbnail_layout);

        // x = 9.8 puts all of gravity on the x axis, as a phone held sideways gives; x = 0 later
        // puts it back on y.
        turn(shadowSensors, accelerometer, 9.8f);
        host.await(FullscreenYoutubeActivity.class, 5000);
        assertTrue(Steps.shows(host, "yt900000\n"));
        turn(shadowSensors, accelerometer, 0f);
        host.await(HomepageActivity.class, 5000);
    }

    private static void turn(ShadowSensorManager sensors, Sensor accelerometer, float x) {
        // Sends the same reading five times; the values are {x, 9.8 - x, 0}, so x = 9.8 gives
        // {9.8, 0, 0} and x = 0 gives {0, 9.8, 0}.
        for (int i = 0; i < 5; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{x, 9.8f - x, 0f}).build());
        }
    }

    private RecyclerView list() {
        // Looks up the tab's fragment by its class name as tag, in the fragment manager of the
        // activity on top.
        View tab = host.top().getFragmentManager().findFragmentByTag(YoutubeHomeFragment.class.getName()).getView();
        return (RecyclerView) tab.findViewById(R.id.pull_to_refresh_listview);
    }

    private void tapRow(int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // rows on screen (0 and 1 here) can be tapped.
        host.tap(list().findViewHolderForAdapterPosition(position).itemView.findViewById(id));
        // Runs the looper for a second so the tap's effects settle before the next check.
        host.run(1000);
    }

    private static int players(View v) {
        // Counts depth-first: each player view adds one, and the loop condition stops at views
        // that are not groups.
        int n = v instanceof YouTubePlayerView ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += players(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }
}
