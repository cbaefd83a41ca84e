/*
 * Lists YouTube news items in a RecyclerView, with at most one row playing inline through a single
 * shared YouTubePlayer. Tapping a thumbnail calls play, which saves the old row's offset, releases
 * the player, moves playingPosition and rebinds both rows. The rebind of the chosen row builds a
 * YouTubePlayerView whose state listener seeks to the saved offset once the video loads. Offsets
 * live in timeMap keyed by news id, so they follow the item rather than its adapter position.
 * Detaching the row, going fullscreen, opening the detail screen or a player error each stop
 * playback, and resume restarts the row that went fullscreen.
 */
package com.mirotra.android.mnews.v22.youtube;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LongSparseArray;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.nostra13.universalimageloader.mnewsext.ImageLoaderUtils;
import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.core.uibase.TransitionHelper;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.news.adapter.BaseAdNewsAdapter;
import com.mirotra.android.mnews.v22.NewsDetailActivity;
import com.mirotra.android.mnews.v22.base.BaseNewsItemViewHolder;
import com.mirotra.android.mnews.v22.comments.list.Attachable;
import com.mirotra.android.mnews.v22.video.FullscreenYoutubeActivity;
import com.umeng.UmengHelper;

import galvinex.com.commonlib.view.BaseViewHolder;

import java.util.HashMap;

public class YoutubeAdapter extends BaseAdNewsAdapter implements Attachable {

    private LayoutInflater inflater;
    /**
     * The one live player shared by all rows; null whenever no row is playing or the current row's
     * initialization has not yet succeeded.
     */
    private YouTubePlayer mPlayerInstance;
    /**
     * Last playback offset in milliseconds per news id; written when a row stops or loses the
     * player, and read when a row's video loads or the detail screen opens.
     */
    private LongSparseArray<Integer> timeMap = new LongSparseArray<>();
    /**
     * Holder last bound at each adapter position, so onDetached can reach the playing row's views;
     * entries are overwritten on rebind, never removed.
     */
    private SparseArray<BaseViewHolder> holderMap = new SparseArray<>();
    private static final String TAG = "YoutubeAdapter";

    //正在播放中的Item位置
    private int playingPosition = -1;

    //纪录全屏播放的item的位置
    private int fullscreenPosition = -1;

    public YoutubeAdapter(Activity context, RecyclerView recyclerView) {
        super(context, recyclerView);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected boolean useAllLargeAd() {
        return true;
    }

    @Override
    protected int getAdGap() {
        return 5;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void restoreSavedInstanceState(Bundle outState) {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * indexOfKey guards the lookup, so an item that was never played yields 0 instead of unboxing
     * a null Integer.
     */
    private int getTimeByPosition(int position) {
        NewsItem newsItem = getItem(position);
        Log.d(TAG, "getTimeByPosition: " + newsItem.getNewsId() + ", " + newsItem.getVideoUrl());
        if (timeMap.indexOfKey(newsItem.getNewsId()) >= 0) {
            return timeMap.get(newsItem.getNewsId());
        }
        return 0;
    }

    private void putTimeByPosition(int position, int time) {
        NewsItem newsItem = getItem(position);
        timeMap.put(newsItem.getNewsId(), time);
    }

    /**
     * Item of the inline-playing row, or null while playingPosition is -1.
     */
    public NewsItem getVideoInPlay() {
        if (playingPosition >= 0) {
            return getItem(playingPosition);
        }
        return null;
    }

    /**
     * 获取新闻的播放时间（毫秒）
     */
    public int getStartTime(NewsItem item) {
        // When the item has no entry, get returns null and unboxing it throws; the catch prints
        // the trace and the method returns 0.
        int startTime = 0; // millis
        try {
            startTime = timeMap.get(item.getNewsId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return startTime;
    }

    /**
     * Pauses the shared player in place and keeps both it and playingPosition, so the row can
     * continue later; does nothing when no player exists.
     */
    public void pause() {
        if (mPlayerInstance != null) {
            mPlayerInstance.pause();
        }
    }

    /**
     * The old offset is read before release, because a released player can no longer report it.
     * playingPosition is set before the notifications, so the old row rebinds with its thumbnail
     * and the new row builds a player. Example: row 3 is at 42000 ms and the user taps row 7:
     * 42000 is stored under row 3's news id, rows 3 and 7 rebind, and row 7 later seeks to its own
     * saved offset, 0 if it has none. Tapping the playing row restarts it from its current offset.
     */
    private void play(int position) {
        Log.d(TAG, "play: " + position);
        // Every call counts as a list click, including the replay started by resume.
        reportClick("pageList");
        if (mPlayerInstance != null) {
            if (playingPosition >= 0) {
                putTimeByPosition(playingPosition, mPlayerInstance.getCurrentTimeMillis());
            }
            mPlayerInstance.release();
            mPlayerInstance = null;
        }
        int oldPosition = playingPosition;
        playingPosition = position;
        if (oldPosition >= 0) {
            notifyItemChanged(oldPosition);
        }
        notifyItemChanged(position);
    }

    /**
     * 全屏模式切换回来
     * @param time time in millis
     */
    public void resume(int time) {
        Log.d(TAG, "resume: " + fullscreenPosition + ", " + time);
        // Going fullscreen already cleared playingPosition and the player, so play saves nothing;
        // the offset returned from fullscreen has to be stored here before the replay.
        putTimeByPosition(fullscreenPosition, time);
        play(fullscreenPosition);
    }

    /**
     * Sends one YTBVideoClickEvent whose target tells a list play ("pageList") from a detail open
     * ("pageDetail").
     */
    private void reportClick(String key) {
        HashMap<String, String> params = new HashMap<>();
        params.put("target", key);
        UmengHelper.reportUmengStatistic("YTBVideoClickEvent", params);
    }

    /**
     * Row holder for a video item: it shows a thumbnail until its position becomes
     * playingPosition, then swaps a player view into videoLayout.
     */
    private class VideoViewHolder extends BaseNewsItemViewHolder {
        private ViewGroup videoLayout;

        private View thumbmailLayout;
        private TextView titleTv;
        private View buttonsLayout;
        private ImageView thumbnail;

        private VideoViewHolder(View itemView) {
            super(itemView);
            findViews();
        }

        private void findViews() {
            titleTv = (TextView) itemView.findViewById(R.id.item_video_title);
            thumbmailLayout = itemView.findViewById(R.id.thumbnail_layout);
            buttonsLayout = itemView.findViewById(R.id.item_video_buttons);
            videoLayout = (ViewGroup) itemView.findViewById(R.id.video_layout);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        }

        @Override
        public void bindData(int position) {
            super.bindData(position);
            itemView.setTag(position);
            final NewsItem item = getItem(position);
            titleTv.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.VISIBLE);
            titleTv.setText(item.getTitle());
            ImageLoaderUtils.getInstance().displayImage(item.getHeadImg(), thumbnail);
            bindListener(position);
            // Runs on every bind, which is how play and stop take effect after their
            // notifyItemChanged calls.
            playOrPause(position);
            applyTheme();
        }

        /**
         * The listeners capture the bound position, and each rebind replaces them.
         */
        private void bindListener(final int position) {
            thumbmailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(position);
                }
            });
            // Opens NewsDetailActivity with extra.isPlaying and extra.startTime; the shared title
            // transition is only set up for a row that is not playing.
            commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isPlaying = playingPosition == position;
                    Bundle bundles = new Bundle();
                    bundles.putBoolean("extra.isPlaying", isPlaying);

                    Pair<View, String>[] pairs = null;
                    if (!isPlaying) {
                        pairs = TransitionHelper.createSafeTransitionParticipants(mContext, false, new Pair<View, String>(titleTv, mContext.getString(R.string.transition_name_news_title)));
                    }
                    // The live player time when this row is playing, else the offset last saved
                    // for this item, 0 if none.
                    int startTime = isPlaying && mPlayerInstance != null
                            ? mPlayerInstance.getCurrentTimeMillis() : getTimeByPosition(position);
                    bundles.putInt("extra.startTime", startTime);

                    NewsItem item = getItem(position);

                    NewsDetailActivity.start(mContext, item, bundles, pairs);

                    reportClick("pageDetail");
                    // stop runs after the offset is read, because it releases the player and
                    // clears mPlayerInstance.
                    if (isPlaying) {
                        stop(playingPosition);
                    }
                }
            });
        }

        /**
         * Saves the offset, releases the shared player, restores the thumbnail and rebinds the
         * row. Callers must clear playingPosition first if the row is to stay idle, otherwise the
         * rebind would build a new player. mPlayerInstance is cleared even when it was already
         * null.
         */
        private void pause(int position) {
            if (mPlayerInstance != null) {
                int playTime = mPlayerInstance.getCurrentTimeMillis();
                putTimeByPosition(position, playTime);
                mPlayerInstance.pause();
                mPlayerInstance.release();
                videoLayout.removeAllViews();
                thumbmailLayout.setVisibility(View.VISIBLE);
                notifyItemChanged(position);
            }
            mPlayerInstance = null;
        }

        /**
         * playingPosition is reset before pause, so pause's notifyItemChanged rebinds this row
         * with its thumbnail instead of a fresh player.
         */
        private void stop(int position) throws IllegalStateException {
            if (position == playingPosition) {
                playingPosition = -1;
            }
            pause(position);
        }

        /**
         * The player view is initialized asynchronously, so mPlayerInstance stays null until the
         * success callback runs; any earlier content of videoLayout is removed first.
         */
        private void playOrPause(final int position) {
            Log.d(TAG, "playOrPause: " + position + ", " + playingPosition);
            if (position == playingPosition) {
                thumbmailLayout.setVisibility(View.GONE);
                YouTubePlayerView fragment = new YouTubePlayerView(mContext, null);
                videoLayout.removeAllViews();
                videoLayout.addView(fragment);
                fragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {

                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                        // Only a fresh player is cued and stored; when wasRestored is true,
                        // nothing is cued and mPlayerInstance is left unset.
                        if (!wasRestored) {
                            NewsItem item = getItem(position);
                            String url = item.getVideoUrl();
                            Log.d(TAG, "onInitializationSuccess: " + position + ", " + url);
                            // cueVideo takes a video id, and items built by
                            // YoutubeEntry.toNewsItem carry the YouTube id in this field.
                            player.cueVideo(url);
                            // With the custom-layout flag the app handles fullscreen itself, here
                            // in mOnFullscreenListener.
                            player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
                            player.setOnFullscreenListener(mOnFullscreenListener);
                            player.setPlayerStateChangeListener(new StateChangeListener(position));
                            mPlayerInstance = player;
                        }
                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                        Log.d(TAG, "onInitializationFailure: " + position);
                        // YouTube error
                        DefaultFailureHandler.onFailed(mContext, result);
                    }
                });
            } else {
                thumbmailLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * On entering fullscreen, hands the current offset and the playing item to
         * FullscreenYoutubeActivity, keeps the row in fullscreenPosition for resume, and stops
         * inline playback. Leaving fullscreen does nothing here.
         */
        private YouTubePlayer.OnFullscreenListener mOnFullscreenListener = new YouTubePlayer.OnFullscreenListener() {
            @Override
            public void onFullscreen(boolean b) {
                Log.d(TAG, "onFullscreen: " + b);
                if (b) {
                    YouTubePlayer youTubePlayer = YoutubeAdapter.this.mPlayerInstance;
                    if (youTubePlayer != null) {
                        Log.d(TAG, "onFullscreen: " + youTubePlayer.getCurrentTimeMillis());
                        FullscreenYoutubeActivity.start(
                                mContext, youTubePlayer.getCurrentTimeMillis(),
                                mNewsList.get(YoutubeAdapter.this.playingPosition), false);

                        // Must be recorded before stop, which resets playingPosition to -1.
                        YoutubeAdapter.this.fullscreenPosition = YoutubeAdapter.this.playingPosition;
                        stop(YoutubeAdapter.this.playingPosition);
                    }
                }
            }
        };

        /**
         * The title color follows the night theme setting, applied again on every bind.
         */
        private void applyTheme() {
            if (AppConfigManager.isNightTheme()) {
                titleTv.setTextColor(ContextCompat.getColor(mContext, R.color.news_detail_title_night));
            } else
                titleTv.setTextColor(ContextCompat.getColor(mContext, R.color.news_detail_title));
        }

        /**
         * Routes the base holder's item lookups to the adapter's list.
         */
        @Override
        protected NewsItem getItem(int position) {
            return YoutubeAdapter.this.getItem(position);
        }

        /**
         * Per-player listener; position is the row the player was created for, used to find its
         * saved offset and to stop that row on error.
         */
        private class StateChangeListener implements YouTubePlayer.PlayerStateChangeListener {
            private int position;
            private StateChangeListener(int position) {
                this.position = position;
            }

            @Override
            public void onLoading() {
                Log.d(TAG, "onLoading: ");
            }

            @Override
            public void onLoaded(String s) {
                Log.d(TAG, "onLoaded: " + s);
                YouTubePlayer player = YoutubeAdapter.this.mPlayerInstance;
                if (player != null) {
                    // The seek waits for the video to load, then jumps to the item's saved offset
                    // (0 if none) and starts playback.
                    int t = getTimeByPosition(position);
                    Log.d(TAG, "seek to: " + t);
                    player.seekToMillis(t);
                    player.play();
                }
            }

            @Override
            public void onAdStarted() {
                Log.d(TAG, "onAdStarted: ");
            }

            @Override
            public void onVideoStarted() {
                Log.d(TAG, "onVideoStarted: ");
            }

            @Override
            public void onVideoEnded() {
                Log.d(TAG, "onVideoEnded: ");
            }

            @Override
            public void onError(YouTubePlayer.ErrorReason errorReason) {
                Log.d(TAG, "onError: , " + errorReason.name());
                // An error tears down inline playback for the row the same way a detach does.
                try {
                    stop(position);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Any view type for which the base adapter returns no holder is inflated as a video row.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        if (viewHolder == null) {
            View view = inflater.inflate(R.layout.news_item_youtube, parent, false);
            viewHolder = new VideoViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Recorded before binding, so onDetached can later find the holder at this position.
        holderMap.put(position, holder);
        holder.bindData(position);
    }

    @Override
    public void onAttached(int position) {
    }

    /**
     * Stops whatever row is playing through the detach path.
     */
    public void stop() {
        onDetached(playingPosition);
    }

    @Override
    public void onDetached(int position) {
        Log.d(TAG, String.format("onDetach: %d, %d", position, playingPosition));
        // Only the playing row holds a player, so other positions are ignored.
        if (position == playingPosition) {
            BaseViewHolder viewHolder = holderMap.get(position);
            // The stored holder may be of another type from the base adapter, hence the type
            // check; stop failures are printed, not thrown.
            if (viewHolder != null && viewHolder instanceof VideoViewHolder) {
                try {
                    ((VideoViewHolder) viewHolder).stop(position);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the collect flag to every list item with the same news id, duplicates included,
     * without notifying the adapter.
     */
    public void onItemChange(NewsItem newsItem) {
        for (NewsItem item : mNewsList) {
            if (item.getNewsId() == newsItem.getNewsId()) {
                item.setCollect(newsItem.isCollect());
            }
        }
    }
}
