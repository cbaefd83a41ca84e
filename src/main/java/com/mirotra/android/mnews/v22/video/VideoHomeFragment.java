/*
 * Video channel list screen that fills a VideoAdapter from locally stored video news and never
 * loads from the server, since getDataFromServer only logs and returns false. It passes queries
 * about the playing item and its start time on to the adapter. In onPause it pauses the playing
 * row. A VideoPositionEvent then resumes that row from the event's millisecond value.
 */
package com.mirotra.android.mnews.v22.video;

import android.os.Bundle;

import com.mirotra.android.mnews.dao.NewsEntityDAO;
import com.mirotra.android.mnews.models.ChannelItem;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.web.video.VideoPositionEvent;
import com.mirotra.android.mnews.v22.base.BaseNewsAdapter;
import com.mirotra.android.mnews.v22.base.BaseNewsFragment;

import java.util.List;

/**
 * 视频主页，列表型
 *
 */
public class VideoHomeFragment extends BaseNewsFragment {

    public static VideoHomeFragment getInstance() {
        VideoHomeFragment fragment = new VideoHomeFragment();
        // Channel -1 is the same id the adapter stamps on every loaded item.
        Bundle args = getArgs(new ChannelItem(-1), false);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean getDataFromServer(boolean isRefresh, long lastId) {
        log("getDataFromServer: " + isRefresh + ", " + lastId);
        return false;
    }

    @Override
    protected List<NewsItem> loadDefaultData() {
        return NewsEntityDAO.getVideoNews();
    }

    @Override
    protected BaseNewsAdapter getAdapter() {
        return new VideoAdapter(getActivity(), mListView);
    }

    public NewsItem getVideoInPlay() {
        return ((VideoAdapter) mAdapter).getVideoInPlay();
    }

    public int getStartTime(NewsItem item) {
        return ((VideoAdapter) mAdapter).getStartTime(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((VideoAdapter) mAdapter).pause();
        log("onPause");
    }

    public void onEventMainThread(Object event) {
        // Only VideoPositionEvent is handled; its ms continues the row that onPause paused, and
        // other event types are ignored.
        if (event instanceof VideoPositionEvent) {
            log("onEvent");
            ((VideoAdapter) mAdapter).resume(((VideoPositionEvent) event).ms);
        }
    }
}
