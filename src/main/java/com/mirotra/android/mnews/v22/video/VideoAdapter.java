/*
 * Binds the video channel's news list into a RecyclerView, where each row owns a VideoController
 * that plays inline. By adapter position, the adapter tracks which controller sits there, the
 * status saved when the row detached, and which positions are playing. It also keeps the last
 * playback time per news id. When a row reports playback started, every other playing controller
 * is paused. pause and resume let the hosting fragment stop the playing row and continue it from a
 * given millisecond, and getStartTime exposes the saved time.
 */
package com.mirotra.android.mnews.v22.video;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.base.Variables;
import com.mirotra.android.core.uibase.TransitionHelper;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.web.video.VideoController;
import com.mirotra.android.mnews.v22.NewsDetailActivity;
import com.mirotra.android.mnews.v22.base.BaseNewsAdapter;
import com.mirotra.android.mnews.v22.base.BaseNewsItemViewHolder;

import galvinex.com.commonlib.view.BaseViewHolder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoAdapter extends BaseNewsAdapter {

    private static final String TAG = "VideoAdapter";

    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_VIDEO = TYPE_FOOTER + 1;

    LayoutInflater inflater;

    /**
     * Set by pause to the controller that was playing, so a later resume acts on that same row.
     */
    private VideoController mVideoController = null;

    /**
     * Adapter positions whose controller last reported state 1; maintained only by
     * onVideoStateChanged.
     */
    private HashSet<Integer> newsInPlay = new HashSet<>();

    /**
     * Keyed by adapter position; each bind moves the holder's controller to its current position.
     */
    private Map<Integer, VideoController> videoCtrMap = new HashMap<>();
    /**
     * Status captured when a row detaches from the window, keyed by position and handed to reset
     * on the next bind of that position.
     */
    private Map<Integer, VideoStatus> videoStatusMap = new HashMap<>();

    /**
     * Last reported playback position in ms per news id; it outlives rebinding and holder reuse.
     */
    private Map<Long, Integer> currentTimeMap = new HashMap<>();

    public VideoAdapter(Activity context, RecyclerView re) {
        super(context, re);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void restoreSavedInstanceState(Bundle savedInstance) {

    }

    @Override
    public void addNewsData(List<NewsItem> list, int loadType) {
        for (NewsItem item : list) {
            // Every incoming item is relabeled with channel -1 before the base adapter stores it,
            // matching the -1 channel that VideoHomeFragment is created with.
            item.setChannelId(-1);
        }
        super.addNewsData(list, loadType);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ???");
        // Only controllers currently mapped to a position are stopped.
        for (VideoController vc : videoCtrMap.values()) {
            vc.stop();
        }
    }

    public int getStartTime(NewsItem item) {
        Integer time = currentTimeMap.get(item.getNewsId());
        // Items that never reported progress return 0, so they start from the beginning.
        return time != null ? time : 0;
    }

    public NewsItem getVideoInPlay() {
        // HashSet order is unspecified, so if several positions are in play, the one returned is
        // arbitrary.
        if (!newsInPlay.isEmpty()) {
            Integer i = newsInPlay.iterator().next();
            return mNewsList.get(i);
        } else {
            return null;
        }
    }

    public void pause() {
        // Remembered so that resume acts on the same controller even if newsInPlay changes in
        // between.
        mVideoController = getCurrentVideoController();

        if (mVideoController != null) {
            mVideoController.pause(false);
            Log.d(TAG, "pause: vctrl is not null");
        } else {
            Log.d(TAG, "pause: vctrl is null");
        }
    }

    /**
     * ms is the position to continue from; nothing happens if pause found no playing controller or
     * was never called.
     */
    public void resume(int ms) {
        if (mVideoController != null) {
            Log.d(TAG, "resume: vctrl is not null: " + ms);
            mVideoController.resume(ms);
        } else {
            Log.d(TAG, "resume: vctrl is null");
        }
    }

    private VideoController getCurrentVideoController() {
        VideoController vctr = null;
        Iterator<Integer> iterator = newsInPlay.iterator();
        if (iterator.hasNext()) {
            // 这里只要第一个
            Integer i = iterator.next();
            // A position gets into newsInPlay only through a listener set after bindData stored
            // this controller under that position, so the lookup normally finds it.
            vctr = videoCtrMap.get(i);
            Log.d(TAG, "get vctrl: " + i + ", " + vctr.getTag() + ", " + (vctr == null));
        }
        return vctr;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh = super.onCreateViewHolder(parent, viewType);
        // When the base adapter returns null for this view type, a video row is inflated.
        if (vh == null) {
            View itemView = inflater.inflate(R.layout.news_item_video_alive, parent, false);
            vh = new VideoViewHolder(itemView);
        }
        return vh;
    }

    public interface OnNewsItemClickListener {
        void onNewsClicked(NewsItem item, RecyclerView.ViewHolder holder);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 10 items, positions 0 to 9 are videos and position 10 is the footer.
        return position == mNewsList.size() ? TYPE_FOOTER : TYPE_VIDEO;
    }

    class VideoViewHolder extends BaseNewsItemViewHolder {

        private TextView titleTv;
        private ImageView headImg;
        private VideoController videoController;
        private View.OnAttachStateChangeListener attachListener;

        public VideoViewHolder(View itemView) {
            super(itemView);
            Log.d(TAG, "init view: ");
            findViews();
        }

        @Override
        protected NewsItem getItem(int position) {
            return VideoAdapter.this.getItem(position);
        }

        private void findViews() {
            // One controller per holder, created once and reused for every item the holder is
            // bound to, playing inside the row at portrait screen width.
            videoController = new VideoController(mContext, (ViewGroup) itemView, Variables.screenWidthForPortrait, false);
            videoController.hideBackBtn();
            videoController.disableSlideControl();
            videoController.addPauseOnDetached();
            videoController.setVideoViewGoneOnPause(true);
            titleTv = (TextView) itemView.findViewById(R.id.item_video_title);
            headImg = (ImageView) itemView.findViewById(R.id.video_image);
        }

        @Override
        public void bindData(final int position) {
            super.bindData(position);
            // Holders are recycled to new positions, so the controller's old entry is removed
            // first. For example, a holder moving from position 3 to 12 leaves only key 12;
            // otherwise two positions would share one controller.
            Iterator<VideoController> ctrIterator = videoCtrMap.values().iterator();
            while (ctrIterator.hasNext()) {
                if (ctrIterator.next() == videoController) {
                    ctrIterator.remove();
                }
            }
            videoCtrMap.put(position, videoController);

            final NewsItem item = getItem(position);
            titleTv.setText(item.getTitle());

            commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Pair<View, String>[] pairs = null;
                    Bundle args = new Bundle();
                    // While the video plays, pairs stays null, so the detail screen opens without
                    // the image and title transition; the playing flag goes along in args.
                    boolean isPlaying = videoController.isPlaying();
                    args.putBoolean("extra.isPlaying", isPlaying);
                    if (!isPlaying) {
                        pairs = TransitionHelper.createSafeTransitionParticipants(mContext,
                                false, new Pair<>((View) headImg, mContext.getString(R.string.transition_name_news_image)),
                                new Pair<View, String>(titleTv, mContext.getString(R.string.transition_name_news_title)));
                    }

                    // The time is read at click time rather than bind time, so the detail screen
                    // gets the latest progress.
                    Integer time = currentTimeMap.get(item.getNewsId());
                    args.putInt("extra.startTime", time != null ? time : 0);
                    NewsDetailActivity.start(mContext, item, args, pairs);
                }
            });

            applyTheme();

            setupVideoController(position, item);
        }

        private void applyTheme() {
            if (AppConfigManager.isNightTheme()) {
                titleTv.setTextColor(mContext.getResources().getColor(R.color.news_detail_title_night));
            } else {
                titleTv.setTextColor(mContext.getResources().getColor(R.color.news_detail_title));
            }
        }

        private void setupVideoController(final int position, final NewsItem item) {
            videoController.setId(item.getNewsId());
            videoController.setUrl(item.getVideoUrl());
            videoController.setImage(item.getHeadImg());
            // The tag records the position this controller is bound to; the detach listener
            // compares against it to see whether the row still shows that position.
            videoController.setTag(position + "");

            VideoStatus status = videoStatusMap.get(position);
            Log.d(TAG, "bindData reset " + position + (status == null ? "null" : "" + status.needAutoPalyOnDetach));
            // status is null for a position that has not yet detached.
            videoController.reset(status);

            // Items with a recorded time continue from it; others are held paused.
            if (currentTimeMap.get(item.getNewsId()) != null) {
                videoController.setStartTime(currentTimeMap.get(item.getNewsId()));
            } else {
                videoController.pause(false);
            }

            videoController.setOnVideoPlayListener(new VideoController.OnVideoPlayListener() {


                @Override
                public void onVideoPlaying(int ms) {
                    // Each progress report overwrites the item's time, e.g. 42000 after 42 s.
                    currentTimeMap.put(item.getNewsId(), ms);
                }

                @Override
                public void onVideoStateChanged(int state) {
                    // 1 means playing started
                    if (state == 1) {
                        Log.d(TAG, "add: " + position);
                        // Marking this position as playing and pausing every other playing
                        // controller keeps one inline video running at a time.
                        newsInPlay.add(position);
                        for (int index : videoCtrMap.keySet()) {
                            if (index == position) {
                                continue;
                            }
                            VideoController vctr = videoCtrMap.get(index);
                            if (vctr.isPlaying()) {
                                vctr.pause(true);
                                vctr.cancelAutoPlayOnAttach();
                            }
                        }
                    } else {
                        Log.d(TAG, "remove: " + position);
                        // Any state other than 1 takes the position out of newsInPlay.
                        newsInPlay.remove(position);
                    }
                }
            });

            // Each bind replaces the previous listener; the tag check skips a position that no
            // longer matches.
            if (attachListener != null) {
                itemView.removeOnAttachStateChangeListener(attachListener);
            }
            attachListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    Log.d(TAG, "bindData get status" + position + ":" + videoController.getTag());
                    if (videoController.getTag().equals(position + "")) {
                        // Saving under the bound position lets the next bind of that position
                        // restore it through reset, e.g. row 5 scrolled off while playing.
                        VideoStatus status = videoController.getVideoStatus();
                        videoStatusMap.put(position, status);
                    }

                }
            };
            itemView.addOnAttachStateChangeListener(attachListener);
        }
    }
}
