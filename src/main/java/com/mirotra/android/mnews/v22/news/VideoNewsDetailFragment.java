/*
 * Plays a news item's video in a VideoController sized to the display width, with the article text
 * in a FlowTextView. onNewsInitiated sets title, URL and poster image, seeks to the start time
 * from the arguments and starts playback if the arguments say it was playing. onPause records the
 * playback position and onStop stops the controller; onDestroyView then posts that position in a
 * VideoPositionEvent keyed by news id. When a VideoPositionEvent reaches onEventMainThread, the
 * controller seeks to its time and starts.
 */
package com.mirotra.android.mnews.v22.news;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mirotra.android.core.db.orm.util.Log;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.web.video.VideoController;
import com.mirotra.android.mnews.ui.web.video.VideoPositionEvent;
import com.tools.eventbus.EventBusMgr;

import uk.co.deanwild.flowtextview.FlowTextView;

public class VideoNewsDetailFragment extends BaseContentNewsDetailFragment {

  private static final String TAG = "VideoNewsDetailFragment";
  /**
   * Argument keys read in onNewsInitiated: the start offset passed to setStartTime (default 0) and
   * whether to start playing at once (default false).
   */
  public static final String EXTRA_START_TIME = "extra.startTime";
  public static final String EXTRA_IS_PLAYING = "extra.isPlaying";
  private View progressBar;
  private FlowTextView contentTv;
  private VideoController videoController;

  @Override protected View createDetailView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_news_detail_video, container, false);
    initViews(view);
    return view;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Posts the position captured in the last onPause, with the news id turned into a string.
    EventBusMgr.getInstance()
        .post(new VideoPositionEvent("" + newsId, currentPosition));
  }

  private void initViews(View view) {
    progressBar = view.findViewById(R.id.news_detail_progressBar);
    contentTv = (FlowTextView) view.findViewById(R.id.news_detail_content);


    initVideo(view);
  }

  private void initVideo(View view) {
    WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
    Display display = manager.getDefaultDisplay();
    // The player is given the default display's width.
    videoController = new VideoController(getActivity(), (ViewGroup) view.findViewById(R.id.video_root), display.getWidth(), false);
    // Back in the player closes the whole activity, not just this fragment.
    videoController.setVideoViewGoneOnPause(true);
    videoController.setOnBackBtnListener(new View.OnClickListener() {
      @Override public void onClick( View view) {
        getActivity()
            .finish();
      }
    });

  }

  public void onEventMainThread( Object event) {
    if (event instanceof VideoPositionEvent) {
      Log.d(TAG, "onPreEvent:" + ((VideoPositionEvent) event).ms);
      if (videoController != null) {
        // Seeks to the event's position and resumes playback, provided the player has been
        // created.
        videoController.setStartTime(((VideoPositionEvent) event).ms);
        videoController.start();
      }
    }
  }

  /**
   * Stays 0 until the first onPause.
   */
  private int currentPosition = 0;

  @Override public void onPause() {
    super.onPause();
    // Captured here, before onStop stops the controller, so onDestroyView can still post it.
    currentPosition = videoController.getCurrentPosition();
    Log.d(TAG, "onPause: " + currentPosition);
  }

  @Override public void onStop() {
    super.onStop();
    videoController.stop();
  }

  @Override public FlowTextView getContentTv() {
    return contentTv;
  }

  @Override protected void onNewsInitiated(NewsItem news) {
    super.onNewsInitiated(news);
    videoController.setTitle(news.getTitle());
    videoController.setUrl(news.getVideoUrl());
    videoController.setImage(news.getHeadImg());
    Bundle args = getArguments();
    // getArguments must not be null here; without the keys, playback starts at 0 and does not
    // auto-start.
    int startTime = args.getInt(EXTRA_START_TIME, 0);
    android.util.Log.d("VideoNewsDetailFragment", "onNewsInitiated: " + startTime);
    videoController.setStartTime(startTime);
    boolean isPlaying = args.getBoolean(EXTRA_IS_PLAYING, false);
    if(isPlaying){
      videoController.start();
    }
  }

  @Override protected View getProgressBar() {
    return progressBar;
  }
}
