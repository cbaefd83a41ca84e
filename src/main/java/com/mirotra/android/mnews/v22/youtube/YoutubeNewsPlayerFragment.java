/*
 * Plays one news video inside a YouTubePlayerFragment, starting from an offset passed in through
 * newInstance. Each resume without a live player calls initialize, and the success callback stores
 * the player, cues the item's video id and seeks to startTime once the video loads. Each pause
 * records the offset in startTime and VideoConfig and drops the player, so the next resume starts
 * over. The fullscreen button hands the offset to FullscreenYoutubeActivity and finishes the host
 * activity, and playback errors are reported as a statistic.
 */
package com.mirotra.android.mnews.v22.youtube;

import android.os.Bundle;
import android.util.Log;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.v22.video.FullscreenYoutubeActivity;
import com.mirotra.android.mnews.v22.video.VideoConfig;
import com.umeng.UmengHelper;

import java.util.HashMap;

/**
 * Fragment for playing youtube videos inside app
 */
public class YoutubeNewsPlayerFragment extends YouTubePlayerFragment implements YouTubePlayer.OnInitializedListener {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String EXTRA_NEWS_ITEM = "news.item";
    private static final String EXTRA_TIME = "time";
    private YouTubePlayer player;
    private NewsItem newsItem;
    /**
     * Offset in milliseconds to seek to after the next load; it starts as the argument and is
     * replaced on each pause.
     */
    private int startTime;

    private VideoConfig config;

    /**
     * onCreate reads both arguments without a null check, so the fragment is meant to be built
     * through here.
     */
    public static YoutubeNewsPlayerFragment newInstance(NewsItem newsItem, int playTime) {
        YoutubeNewsPlayerFragment fragment = new YoutubeNewsPlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_NEWS_ITEM, newsItem);
        bundle.putInt(EXTRA_TIME, playTime);
        fragment.setArguments(bundle);

        return fragment;
    }

    private static final String TAG = "YoutubeNewsDetail";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "fragment onCreate: ");
        config = new VideoConfig(getActivity());
        Bundle args = getArguments();
        newsItem = (NewsItem) args.getSerializable(EXTRA_NEWS_ITEM);
        startTime = args.getInt(EXTRA_TIME);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        Log.d(TAG, "fragment onSaveInstanceState: ");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.d(TAG, "fragment onViewStateRestored: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "fragment onResume: ");

        // player is null on the first resume and after every onPause. Each such resume initializes
        // again and, through onLoaded, seeks to startTime (the argument or the offset saved on pause).
        if (null == player) {
            Log.d(TAG, "restart");
            initialize("YOUR_YOUTUBE_API_KEY", this);
        } else {
            Log.d(TAG, "go on");
            player.play();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            // Saves the offset in VideoConfig under the video id and as startTime for the next
            // initialize. The reference is dropped here without releasing the player.
            startTime = player.getCurrentTimeMillis();
            config.setPlayTime(newsItem.getVideoUrl(), startTime);
            player = null;
        }
        Log.d(TAG, "fragment onPause: ");
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    /**
     * Pauses without saving the offset; does nothing once onPause has dropped the player.
     */
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer player, boolean wasRestored) {
        Log.d(TAG, "onInitializationSuccess: ");
        // Stored before any other setup, so pause and onPause see the player on the restored path
        // as well.
        this.player = player;
        player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
        player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
            @Override
            public void onFullscreen(boolean b) {
                Log.d(TAG, "onFullscreen: " + b);
                if (b) {
                    // The offset is read after pausing, so it is where playback stopped; the host
                    // activity is then finished so fullscreen takes its place.
                    player.pause();
                    FullscreenYoutubeActivity.start(
                            getActivity(), player.getCurrentTimeMillis(),
                            newsItem, false);
                    getActivity().finish();
                }
            }
        });
        // A restored player is neither cued again nor given the state listener, so no seek to
        // startTime happens on that path.
        if (!wasRestored) {
            player.cueVideo(newsItem.getVideoUrl());
            player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                @Override
                public void onLoading() {

                }

                @Override
                public void onLoaded(String s) {
                    Log.d(TAG, "onLoaded: " + startTime);
                    // startTime is a field read at load time, so it holds the latest pause offset
                    // rather than its value when the listener was set.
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

                }

                @Override
                public void onError(YouTubePlayer.ErrorReason errorReason) {
                    Log.d(TAG, "onError: " + errorReason.toString());
                    // Reports the news id and the reason; playback is left as it is.
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("newsId", "" + newsItem.getNewsId());
                    params.put("reason", errorReason.toString());
                    UmengHelper.reportUmengStatistic("YoutubeError", params);
                }
            });
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Clearing the reference makes the next onResume try to initialize again.
        this.player = null;
        // YouTube error
        DefaultFailureHandler.onFailed(getActivity(), result);
    }
}
