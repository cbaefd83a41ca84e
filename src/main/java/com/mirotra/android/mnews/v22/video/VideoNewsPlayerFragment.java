/*
 * Plays one news video in a fragment. newInstance packs a NewsItem and a start time into the
 * arguments, and onCreate reads them back. onViewCreated then builds a VideoController over the
 * layout's video root and posts its start 700 ms later. The startPending flag and the startTask
 * runnable carry that deferred start across initVideo, onStart and onStop, so a start cancelled by
 * onStop is posted again on the next onStart. On stop the current position is saved per video URL,
 * and while the view exists a VideoPositionEvent restarts playback at the given position.
 */
package com.mirotra.android.mnews.v22.video;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.web.video.VideoController;
import com.mirotra.android.mnews.ui.web.video.VideoPositionEvent;
import com.tools.eventbus.EventBusMgr;

/**
 * Fragment to play videos
 * 
 */
public class VideoNewsPlayerFragment extends Fragment{

    private static final String TAG = "VideoNewsPlayerFragment";
    
    private NewsItem newsItem;
    private int startTime;
    private VideoController videoController;
    private VideoConfig config;
    private Handler handler;
    private boolean startPending;
    /**
     * Runs the deferred start; startPending is cleared first so that a later onStart does not post
     * it again once it has run.
     */
    private final Runnable startTask = new Runnable() {
        @Override
        public void run() {
            startPending = false;
            videoController.start();
        }
    };
    
    private static final String EXTRA_NEWS_ITEM = "news.item";
    private static final String EXTRA_TIME = "time";
    
    /**
     * Fragment arguments are kept when the fragment is recreated, so onCreate reads the item and
     * time from this Bundle instead of relying on fields.
     */
    public static VideoNewsPlayerFragment newInstance(NewsItem ns, int time){
        VideoNewsPlayerFragment f = new VideoNewsPlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_NEWS_ITEM, ns);
        bundle.putInt(EXTRA_TIME, time);
        f.setArguments(bundle);
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // VideoConfig is created here because onStop needs it to save the play position.
        config = new VideoConfig(getActivity());
        Bundle b = getArguments();
        newsItem = (NewsItem) b.getSerializable(EXTRA_NEWS_ITEM);
        startTime = b.getInt(EXTRA_TIME);
    }
    
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so bus events reach this fragment
        // only while its view exists.
        EventBusMgr.getInstance().register(this);
        return inflater.inflate(R.layout.video_layout, container, false);
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusMgr.getInstance().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initVideo(view);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // handler stays null until initVideo runs; removing before posting keeps at most one start
        // queued.
        if (startPending && handler != null) {
            handler.removeCallbacks(startTask);
            handler.postDelayed(startTask, 700);
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
        if (handler != null)
            handler.removeCallbacks(startTask);
        // The position is read before stop() is called and stored under the video URL.
        config.setPlayTime(newsItem.getVideoUrl(), videoController.getCurrentPosition());
        videoController.stop();
    }
    
    public void pause(){
        if(videoController != null)
            videoController.pause(false);
    }
    
    public void onEventMainThread(Object event){
    	if(event instanceof VideoPositionEvent){
    		Log.d(TAG, "onPreEvent:" + ((VideoPositionEvent) event).ms);
    		if(videoController != null){
    			// A position event replaces the start time from the arguments and starts playback
    			// at once, without the 700 ms delay.
    			videoController.setStartTime(((VideoPositionEvent) event).ms);
    			videoController.start();
    		}
    	}
    }

    private void initVideo(View view) {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // The controller is given the default display's width and the video_root container from
        // the inflated layout.
        videoController = new VideoController(getActivity(), (ViewGroup) view.findViewById(R.id.video_root), display.getWidth(), false);
        videoController.setVideoViewGoneOnPause(true);
        videoController.hideBackBtn();
        videoController.setStartTime(startTime);
        videoController.setTitle(newsItem.getTitle());
        videoController.setUrl(newsItem.getVideoUrl());
        videoController.setImage(newsItem.getHeadImg());
        handler = new Handler();
        // If onStop removes this post before it fires, startPending stays true and the next
        // onStart posts it again.
        startPending = true;
        handler.postDelayed(startTask, 700);
    }
}
