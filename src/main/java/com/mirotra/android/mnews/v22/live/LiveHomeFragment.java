/*
 * Shows the live channel. A refresh sends two requests at once, one for up to three upcoming items
 * and one for a page of lives. The lives answer is held back until the upcoming one has arrived or
 * failed, so both reach the adapter together. Load-more asks for older lives, using the happen
 * time of the last item held as its cursor. Event-bus messages reset the list on a language change
 * and update one item's status flags on a status change. Each answer is written to the local news
 * table before it is shown.
 */
package com.mirotra.android.mnews.v22.live;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.mnews.dao.NewsEntityDAO;
import com.mirotra.android.mnews.manage.NewsCategoryManager;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.v22.base.BaseListFragment;
import com.mirotra.android.mnews.v22.events.LanguageChangeEvent;
import com.mirotra.android.mnews.v22.events.NewsStatusChangeEvent;
import com.mirotra.android.mnews.v22.youtube.YoutubeEntry;
import com.mirotra.android.mnews.v22.youtube.YoutubeItemResponse;
import com.mirotra.android.utils.StringUtils;
import com.tools.eventbus.EventBusMgr;

import java.util.List;

/**
 * <strong>直播频道<strong/>
 * <ul>
 * <li>
 * 展示现正在进行或之后要直播的列表
 *</li>
 * </ul>
 */

public class LiveHomeFragment extends BaseListFragment {
    /**
     * Number of upcoming items asked for on each refresh.
     */
    private static final int DEFAULT_UPCOMING_LIVE = 3;
    /**
     * Set by loadLatest and cleared by the first lives answer that follows; while set, that answer
     * waits for the upcoming request.
     */
    private boolean loadingUpcomingAlso = false;
    /**
     * Volatile because a waiting worker thread polls it while the request callbacks set it.
     */
    private volatile boolean upcomingLoaded = false;
    /** The upcoming answer, shown with the first page of recent lives so both land in one layout. */
    private LiveListResponse upcoming;
    private LiveHomeAdapter mAdapter;
    /**
     * A failed request only ends the refresh and updates the loading and empty state.
     */
    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            onDataLoaded();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events only arrive while the view
        // exists.
        EventBusMgr.getInstance().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAdapter.destroy();
        EventBusMgr.getInstance().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        log("onHiddenChanged: " + hidden);
        if (hidden) {
            mAdapter.stop();
        }
    }

    public void onEvent(Object event) {
        log("onEvent: " + event.getClass().getSimpleName());

        if (event instanceof LanguageChangeEvent) {
            reset();
        } else if (event instanceof NewsStatusChangeEvent) {
            NewsItem newsItem = ((NewsStatusChangeEvent) event).newsItem;
            mAdapter.changeNewsStatus(newsItem);
        }
    }

    @Override
    protected void reset() {
        super.reset();
        mAdapter.removeAll();
        loadWhenReady();
    }

    @Override
    protected void loadMore() {
        List<NewsItem> list = mAdapter.getLives();
        if (list.size() > 0) {
            MASProvider.getLives(NewsCategoryManager.getInstance(getActivity()).getCurrentCategory(),
                    list.get(list.size() - 1).getHappenTime(), false, 0, false,
                    new LiveResponseListener(false), mErrorListener);
        }
    }

    @Override
    protected void loadLatest() {
        loadingUpcomingAlso = true;
        upcomingLoaded = false;

        Response.Listener<LiveListResponse> upcomingL = new Response.Listener<LiveListResponse>() {
            @Override
            public void onResponse(LiveListResponse liveListResponse) {
                upcoming = liveListResponse;
                upcomingLoaded = true;
            }
        };

        // the lives listener waits for upcomingLoaded, so a failed upcoming request must set it too
        Response.ErrorListener upcomingErrorL = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mErrorListener.onErrorResponse(volleyError);
                upcomingLoaded = true;
            }
        };

        MASProvider.getLives(NewsCategoryManager.getInstance(getActivity()).getCurrentCategory(),
                0, true, DEFAULT_UPCOMING_LIVE, true, upcomingL, upcomingErrorL);

        // The cursor is the newest happen time held: lives at 100, 300 and 200 give 300. With no
        // lives the cursor stays 0 and getLatest stays false.
        List<NewsItem> list = mAdapter.getLives();
        long newsEndTime = 0;
        boolean getLatest = false;
        if (list != null && list.size() > 0) {
            getLatest = true;
            for (NewsItem item : list) {
                if (item.getHappenTime() > newsEndTime) {
                    newsEndTime = item.getHappenTime();
                }
            }
        }

        log("load from server: " + newsEndTime);

        MASProvider.getLives(NewsCategoryManager.getInstance(getActivity()).getCurrentCategory(),
                newsEndTime, getLatest, 0, false,
                new LiveResponseListener(true), mErrorListener);
    }

    @Override
    public void load() {
        mAdapter = new LiveHomeAdapter();
        mListView.setAdapter(mAdapter);
    }

    /**
     * For each item without a video duration, requests its video detail and, on a positive status,
     * stores the duration on the item and in the database.
     */
    private void loadDuration(List<NewsItem> newsList) {
        for (final NewsItem item : newsList) {
            String duration = item.getVideoDuration();

            if (StringUtils.isEmpty(duration)) {
                MASProvider.getYoutubeDetail(item.getNewsId(),
                        new Response.Listener<YoutubeItemResponse>() {
                            @Override
                            public void onResponse(YoutubeItemResponse response) {
                                if (response.status > 0) {
                                    YoutubeEntry entry = response.data;
                                    item.setVideoDuration(entry.getDuration());
                                    NewsEntityDAO.updateDuration(item);
                                }
                            }
                        }, null
                );
            }
        }
    }

    /**
     * onTop true puts the new lives before the current ones (refresh); false appends them
     * (load-more).
     */
    private class LiveResponseListener implements Response.Listener<LiveListResponse> {
        private boolean onTop = false;
        /**
         * Tied to the thread that creates the listener, so onLoaded is posted back to that thread.
         */
        private Handler mHandler = new Handler();

        private LiveResponseListener(boolean onTop) {
            this.onTop = onTop;
        }

        @Override
        public void onResponse(final LiveListResponse liveListResponse) {
            // A worker thread polls every 100 ms until the upcoming request has finished, then
            // posts onLoaded, so the upcoming row and the lives land in one pass.
            if (loadingUpcomingAlso) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        while (!upcomingLoaded) {
                            try {
                                sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onLoaded(liveListResponse);
                            }
                        });
                    }
                }.start();
                // Cleared at once, so later answers, such as load-more pages, are handled
                // directly.
                loadingUpcomingAlso = false;
            } else {
                onLoaded(liveListResponse);
            }
        }

        private void onLoaded(LiveListResponse liveListResponse) {
            // A missing or failed upcoming answer leaves the carousel as it was.
            if (upcoming != null && upcoming.status > 0) {
                List<NewsItem> list = upcoming.toNewslist();
                updateDB(list);
                mAdapter.setUpcomingLives(list, upcoming.total);
            }
            upcoming = null;
            if (liveListResponse.status > 0) {
                List<NewsItem> list = liveListResponse.toNewslist();
                updateDB(list);
                mAdapter.addLives(list, onTop);

                // An empty appended page tells the list that there is nothing more to load.
                if (!onTop && (list == null || list.size() == 0)) {
                    mListView.noMore();
                }
            }

            onDataLoaded();
        }
    }//LiveResponseListener

    /**
     * For each server item, an adapter live item with the same news id is refreshed in memory and
     * in the database, and every server item is then inserted. Returns true when at least one
     * match was found.
     */
    protected boolean updateDB(List<NewsItem> newList) {
        boolean changing = false;
        for (NewsItem fromServer : newList) {
            for (NewsItem fromLocal : mAdapter.getLives()) {
                if (fromLocal.getNewsId() == fromServer.getNewsId()) {
                    fromLocal.updateInfo(fromServer);
                    NewsEntityDAO.updateNewsInfo(fromServer, fromLocal.getId());
                    log("update info: " + fromLocal.getTitle() + ": " + fromLocal.getHappenTime());
                    changing = true;
                    break;
                }
            }

            log("insert info: " + fromServer.getTitle() + ", " + fromServer.getHappenTime());
            NewsEntityDAO.insertNewsEntity(fromServer);
        }

        return changing;
    }

    /**
     * Shows the empty view when the adapter holds nothing, then ends the refresh and updates the
     * has-more state.
     */
    protected void onDataLoaded() {
        updateLoadingView(mAdapter.isEmpty());
        notifyRefreshCompleted();
        notifyHasMore();
    }

}
