/*
 * Shows the video channel's news list and drives playback through a YoutubeAdapter, which
 * getAdapter creates and every other method reaches by casting mAdapter. getDataFromServer fetches
 * items asynchronously, passes the converted items to onDataLoaded and stores them with
 * NewsEntityDAO. loadDefaultData reads stored YouTube news from that DAO. Bus events received
 * between onCreateView and onDestroyView reload the list on a language change, update changed
 * items and resume playback at a reported position. Hiding the fragment stops playback.
 */
package com.mirotra.android.mnews.v22.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.mnews.dao.NewsEntityDAO;
import com.mirotra.android.mnews.manage.NewsCategoryManager;
import com.mirotra.android.mnews.models.ChannelItem;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.web.video.VideoPositionEvent;
import com.mirotra.android.mnews.v22.base.BaseNewsAdapter;
import com.mirotra.android.mnews.v22.base.BaseNewsFragment;
import com.mirotra.android.mnews.v22.comments.list.ListViewItemDetachHelper;
import com.mirotra.android.mnews.v22.events.LanguageChangeEvent;
import com.mirotra.android.mnews.v22.events.NewsStatusChangeEvent;
import com.mirotra.android.mnews.v22.news.cache.NewsCache;
import com.mirotra.android.mnews.v22.youtube.YoutubeAdapter;
import com.mirotra.android.mnews.v22.youtube.YoutubeEntry;
import com.mirotra.android.mnews.v22.youtube.YoutubeListResponse;
import com.tools.eventbus.EventBusMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that lists videos
 * 
 *
 */
public class YoutubeHomeFragment extends BaseNewsFragment {

  public static YoutubeHomeFragment getInstance() {
    YoutubeHomeFragment f = new YoutubeHomeFragment();
    // The arguments pin this fragment to the video channel through a ChannelItem built from the
    // video channel constant.
    Bundle b = BaseNewsFragment.getArgs(new ChannelItem(NewsCache.Constant.CHANNEL_VIDEO), false);
    f.setArguments(b);
    return f;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Registered before the base view is built and unregistered in onDestroyView, so events are
    // handled only while the view exists.
    EventBusMgr.getInstance().register(this);
    log("onCreateView");
    return super.onCreateView(inflater, container, savedInstanceState);
  }
  
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    log("onDestroyView");
    EventBusMgr.getInstance().unregister(this);
  }
  
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    log("onHiddenChanged: " + hidden);
    // Playback stops whenever the fragment is hidden; showing it again restarts nothing here.
    if(hidden)
      ((YoutubeAdapter)mAdapter).stop();
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ListViewItemDetachHelper.register(mListView, (YoutubeAdapter)mAdapter);
  }
  
  /**
   * This handler and onEventMainThread both react to LanguageChangeEvent: this one calls refresh
   * and the other calls loadWhenReady.
   */
  public void onEvent(Object event) {
    if (event instanceof LanguageChangeEvent) {
      refresh();
    } else if (event instanceof  NewsStatusChangeEvent){
      ((YoutubeAdapter)mAdapter).onItemChange(((NewsStatusChangeEvent)event).newsItem);
    }
  }
  
  @Override
  protected boolean getDataFromServer(boolean first, long timestamp) {
    log("getDataFromServer: " + first + ", " + timestamp);
    // The request is asynchronous: results arrive in the listeners below, and the method returns
    // false straight away.
    MASProvider.getYouTubeList(NewsCategoryManager.getInstance(getActivity()).getCurrentCategory(), timestamp, first, 
        new Response.Listener<YoutubeListResponse>(){
            @Override
            public void onResponse(YoutubeListResponse response) {
              // A null response or a status of zero or less counts as no data, so for example
              // status 0 calls onNothing, just as a network error does.
              if (response == null || response.status <= 0) {
                onNothing();
              } else {
                List<YoutubeEntry> entries = response.data;
                List<NewsItem> newsList = getNewsListFromYouTube(entries);
                // Items are handed to the list before they are written to the DAO.
                onDataLoaded(newsList);
                NewsEntityDAO.insertNewsList(newsList);
              }
            }
          }, 
          new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
              onNothing();
            }
        });
    return false;
  }

  /**
   * Keeps the server order, with one NewsItem per entry, so an empty entries list gives an empty
   * result.
   */
  private List<NewsItem> getNewsListFromYouTube(List<YoutubeEntry> entries){
    List<NewsItem> newsList = new ArrayList<NewsItem>();
    int i = 0;
    for(YoutubeEntry e : entries){
      NewsItem n = e.toNewsItem();
      log("youtube: " + e.getTitle() + ", " + e.getCreatedDate());
      log("news: " + n.getPublicTime());
      newsList.add(n);
      i++;
    }
    return newsList;
  }
  
  @Override
  protected List<NewsItem> loadDefaultData() {
    // Initial data comes from the local store, where successful server loads are saved.
    return NewsEntityDAO.getYoutubeNews();
  }

  @Override
  protected BaseNewsAdapter getAdapter() {
    return new YoutubeAdapter(getActivity(), mListView);
  }

  /**
   * Playback state lives in the adapter, so this method and the two below only delegate to it.
   */
  public NewsItem getVideoInPlay() {
    return ((YoutubeAdapter)mAdapter).getVideoInPlay();
  }

  public void stop(){
	  ((YoutubeAdapter)mAdapter).stop();
  }
  
  public int getStartTime(NewsItem ns){
	  return ((YoutubeAdapter)mAdapter).getStartTime(ns);
  }
  
  public void onEventMainThread(Object event){
      log("onEvent");
      // The event carries a position in milliseconds, and the adapter resumes its current video
      // from there.
      if(event instanceof VideoPositionEvent)
          ((YoutubeAdapter)mAdapter).resume(((VideoPositionEvent) event).ms);
      else if (event instanceof LanguageChangeEvent) {
        loadWhenReady();
      }
  }
}
