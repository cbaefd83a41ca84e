/*
 * Plays a news item's video full screen in the YouTube player, starting from a time passed in by
 * start. onCreate reads the intent extras in initView and calls initVideo. Its initialization
 * callback cues the video, seeks to startTime once it loads, and plays. Leaving full screen, or
 * turning to portrait when the orientation extra is set, finishes the activity. When a video ends,
 * the next video-channel item from NewsCache replaces newsItem and initVideo runs again from time
 * 0. Playback errors are reported through UmengHelper.
 */
package com.mirotra.android.mnews.v22.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.v22.news.cache.NewsCache;
import com.mirotra.android.mnews.v22.sensor.OrientationManager;
import com.umeng.UmengHelper;

import java.util.HashMap;

public class FullscreenYoutubeActivity extends YouTubeBaseActivity {

    private static final String TAG = "FullscreenYoutube";

    private static final String ARGS_TIME = "start_time";
    private static final String ARGS_NEWS = "news.item";

    /**
     * 需要陀螺仪
     */
    public static final String EXTRA_NEWS_NEED_ORIENTATION = "extra.orientation";

    /**
     * Milliseconds, applied by seekToMillis once the video loads; reset to 0 before moving to the
     * next video.
     */
    private int startTime = 0;

    private NewsItem newsItem;

    YouTubePlayerView playerView;

    private YouTubePlayer mPlayer;
    private OrientationManager mOrientationManager;

    private boolean needOrientation = false;

    /**
     * time is in milliseconds, and item must be Serializable, because initView reads it back with
     * getSerializableExtra.
     */
    public static void start(Context context, int time, NewsItem item, boolean needOrientation) {
        Intent i = new Intent(context, FullscreenYoutubeActivity.class);
        i.putExtra(ARGS_TIME, time);
        i.putExtra(ARGS_NEWS, item);
        i.putExtra(EXTRA_NEWS_NEED_ORIENTATION, needOrientation);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_youtube);
        initView();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // The manager only exists when the orientation extra was true, hence the null check here
        // and in onPause.
        if (mOrientationManager != null) {
            mOrientationManager.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
        if (mOrientationManager != null) {
            mOrientationManager.onPause();
        }
    }

    private void initVideo() {
        // Initialization is asynchronous, so mPlayer stays null until the success callback runs.
        playerView.initialize("YOUR_YOUTUBE_API_KEY",
                new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                        final YouTubePlayer player, boolean b) {

                        mPlayer = player;
                        player.addFullscreenControlFlag(8);
                        player.setFullscreen(true);
                        player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                            @Override
                            public void onFullscreen(boolean b) {
                                // Leaving full screen through the player's own control closes this
                                // activity.
                                if (!b) {
                                    FullscreenYoutubeActivity.this.finish();
                                }
                            }
                        });

                        // b is the library's was-restored flag; only a freshly created player gets
                        // a video cued and the state listener attached.
                        if (!b) {
                            // cueVideo loads without playing; playback is started in onLoaded,
                            // after the seek.
                            player.cueVideo(newsItem.getVideoUrl());
                            player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                                @Override
                                public void onLoading() {

                                }

                                @Override
                                public void onLoaded(String s) {

                                    // Seeking before play resumes where the caller left off, e.g.
                                    // a startTime of 15000 starts 15 s in.
                                    player.seekToMillis(startTime);
                                    player.play();
                                }

                                @Override
                                public void onAdStarted() {

                                }

                                @Override
                                public void onVideoStarted() {

                                }

                                @Override
                                public void onVideoEnded() {
                                    // When getNext returns null, nothing further is queued and the
                                    // ended video stays on screen.
                                    NewsItem next = NewsCache.getInstance().getNext(NewsCache.Constant.CHANNEL_VIDEO, newsItem.getNewsId());
                                    if (next != null) {
                                        newsItem = next;
                                        // The time is reset before initVideo so the onLoaded seek
                                        // starts the next item at its beginning.
                                        startTime = 0;
                                        initVideo();
                                    }
                                }

                                @Override
                                public void onError(YouTubePlayer.ErrorReason errorReason) {
                                    Log.d(TAG, "onError: "+errorReason.toString());
                                    HashMap<String, String> map = new HashMap<>();
                                    // newsId is turned into a string because the statistics map
                                    // takes string values only.
                                    map.put("newsId", newsItem.getNewsId()+"");
                                    map.put("reason", errorReason.toString());
                                    UmengHelper.reportUmengStatistic("YoutubeError", map);
                                }
                            });
                        }
                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                        YouTubeInitializationResult youTubeInitializationResult) {

                    }
                });
    }

    private void initView() {
        Intent i = getIntent();
        playerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        startTime = i.getIntExtra(ARGS_TIME, 0);
        Log.d(TAG, "initView: " + startTime);
        newsItem = (NewsItem) i.getSerializableExtra(ARGS_NEWS);
        initVideo();

        needOrientation = i.getBooleanExtra(EXTRA_NEWS_NEED_ORIENTATION, false);
        if (needOrientation) {
            // Turning the device back to portrait closes the player; the listener is only created
            // when the caller asked for orientation tracking.
            mOrientationManager = new OrientationManager(this, new OrientationManager.OnOrientationChangeListener() {
                @Override
                public void onOrientationChanged(boolean isPortrait) {
                    Log.d(TAG, "onOrientationChanged: " + isPortrait);
                    if (isPortrait) {
                        finish();
                    }
                }
            }, false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
