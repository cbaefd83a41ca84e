/*
 * Base of the news detail fragments. It reads the NewsItem passed in the arguments, notifies
 * subclasses through onNewsInitiated, then gets the full detail and hands it to onNewsLoaded, or
 * calls onNewsLoadFailed. The detail comes from the item itself when it already is one, otherwise
 * from the detail cache, otherwise from the server. Items of type 5 or 6 without a video URL use
 * the YouTube endpoint instead. getInstance picks the concrete subclass for a news type. The
 * progress bar shown during server loads comes from the subclass through getProgressBar.
 */
package com.mirotra.android.mnews.v22.news;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mirotra.android.core.uibase.ITerminalFragment;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.mnews.manage.NewsDetialsCache;
import com.mirotra.android.mnews.models.NewsDetailBean;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.news.utils.Utils;
import com.mirotra.android.mnews.v22.NewsDetailActivity;
import com.mirotra.android.mnews.v22.live.detail.LiveDetailFragment;
import com.mirotra.android.mnews.v22.news.entity.INewsItem;
import com.mirotra.android.mnews.v22.news.images.ImageNewsDetailFragment;
import com.mirotra.android.mnews.v22.youtube.YoutubeItemResponse;
import com.mirotra.android.utils.StringUtils;

public abstract class BaseNewsDetailFragment extends ITerminalFragment {

    private static final String TAG = "BaseNewsDetailFragment";

    public static final String EXTRA_NEWS_ITEM = "news_item";

    protected NewsDetailActivity mActivity;

    protected NewsItem newsItem;

    protected long newsId = 0l;

    protected int channelId = 0;

    protected boolean isRunning = true;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only once the view exists, so subclass views are ready when
        // onNewsInitiated and onNewsLoaded run.
        loadData(getArguments());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isRunning = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException for any other host activity. mActivity also acts as
        // an attached flag: the server callbacks ignore responses once onDetach has cleared it.
        mActivity = (NewsDetailActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    private void loadData(Bundle args) {
        // A missing item only logs and returns, leaving newsId and channelId at 0 and starting no
        // load.
        newsItem = (NewsItem) args.getSerializable(EXTRA_NEWS_ITEM);
        if(newsItem == null) {
            Log.d(TAG, "loadData: null");
            return;
        }
        newsId = newsItem.getNewsId();
        Log.d(TAG, "loadData: " + newsId);
        channelId = newsItem.getChannelId();
        newsItem.getChannelName();
        setView(newsItem);
        onNewsInitiated(newsItem);
        // An item that already is a NewsDetailInfo is delivered directly, with no cache or network
        // lookup.
        if (newsItem instanceof NewsDetailBean.NewsDetailInfo) {
            onNewsLoaded((NewsDetailBean.NewsDetailInfo) newsItem);
        } else {
            loadFromCache();
        }

        // Only items of type 5 or 6 are reported through MASProvider.youtubeWatched.
        if (!isNewsDetail()) {
            MASProvider.youtubeWatched(newsId);
        }
    }

    private void loadFromCache() {
        // Cached details are keyed by newsId and are written only for valid details in
        // loadFromServer.
        if (isNewsDetail()) {
            NewsDetailBean.NewsDetailInfo newsDetail = NewsDetialsCache.getNewsDetailFromCache(newsId);
            if (null != newsDetail) {
                Log.d(TAG, "loadFromCache: " + newsDetail.getThirdPartyAds());
                onNewsLoaded(newsDetail);
            } else {
                loadFromServer();
            }
        } else {
            if (StringUtils.isEmpty(newsItem.getVideoUrl())) {
                loadFromServer();
            } else {

                // When a video URL is present, the detail is built from the item itself, and the
                // item's URL becomes the share URL.
                NewsDetailBean.NewsDetailInfo newsDetail = new NewsDetailBean.NewsDetailInfo(newsItem);
                newsDetail.setShareUrl(newsItem.getUrl());
                onNewsLoaded(newsDetail);
            }
        }
    }

    // Types 5 (youtube) and 6 (live) are not plain news details
    private boolean isNewsDetail() {
        final int type = newsItem.getType();
        return type != 5 && type != 6;
    }

    protected void loadFromServer() {
        // The bar is shown here and dismissed in each listener, but only while mActivity is still
        // set.
        showProgressDialog();
        final Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mActivity != null) {
                    dismissProgressDialog();
                    onNewsLoadFailed();
                }
            }
        };
        if (isNewsDetail()) {
            MASProvider.getNewsDetail(newsId, Utils.getMacAddress(getActivity()),
                    new Response.Listener<NewsDetailBean>() {
                        @Override
                        public void onResponse(NewsDetailBean newsDetailBean) {
                            if (mActivity != null) {

                                final NewsDetailBean.NewsDetailInfo newsDetail = newsDetailBean.getPage();
                                if (null != newsDetail) {

                                    Log.d(TAG, "loadFromServer: " + newsDetail.getThirdPartyAds());

                                    // Duplicate images are filtered, and the outer bean's
                                    // third-party ad value is copied onto the page before caching.
                                    // Details later served by loadFromCache therefore carry the
                                    // same ad value.
                                    newsDetail.filterDupImages();

                                    newsDetail.setThirdPartyAds(newsDetailBean.getThirdPartyAds());

                                    if (newsDetail.isValid()) {
                                        NewsDetialsCache.putNewsDetailToCache(newsId, newsDetail);
                                    }

                                    onNewsLoaded(newsDetail);
                                } else {
                                    onNewsLoadFailed();
                                    Log.d(TAG, "loadFromServer: null");
                                }
                                dismissProgressDialog();
                            }
                        }
                    }, errorListener);
        } else {
            MASProvider.getYoutubeDetail(newsId, new Response.Listener<YoutubeItemResponse>() {
                @Override
                public void onResponse(YoutubeItemResponse youtubeItemResponse) {
                    if (mActivity == null) {
                        return;
                    }
                    // A status above zero counts as success: the item is saved and then converted
                    // to a detail. A status of zero or below reports failure.
                    if (youtubeItemResponse.status > 0) {
                        youtubeItemResponse.data.toNewsItem().save();
                        final NewsDetailBean.NewsDetailInfo newsDetail = youtubeItemResponse.data.toNewsDetail();
                        onNewsLoaded(newsDetail);
                    } else {
                        onNewsLoadFailed();
                    }
                    dismissProgressDialog();
                }
            }, errorListener);
        }
    }

    private void setView(INewsItem newsItem) {

    }

    protected abstract void onNewsInitiated(NewsItem newsItem);

    protected abstract boolean onNewsLoaded(NewsDetailBean.NewsDetailInfo newsDetail);

    protected abstract void onNewsLoadFailed();

    /**
     * Type 51 and any unlisted type give WebNewsDetailFragment, 2 gives ImageNewsDetailFragment, 6
     * gives LiveDetailFragment and 5 gives YoutubeNewsDetailFragment. For example, newsType 3
     * yields a WebNewsDetailFragment. args is attached so that loadData can read EXTRA_NEWS_ITEM.
     */
    public static BaseNewsDetailFragment getInstance(int newsType, Bundle args) {
        BaseNewsDetailFragment fragment;
        switch (newsType) {
            case 51:
                fragment = new WebNewsDetailFragment();
                break;
            case 2:
                fragment = new ImageNewsDetailFragment();
                break;
            case 6:
                fragment = new LiveDetailFragment();
                break;
            case 5:
                fragment = new YoutubeNewsDetailFragment();
                break;
            default:
                fragment = new WebNewsDetailFragment();
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returning null here makes showProgressDialog and dismissProgressDialog do nothing.
     * Subclasses return their own bar to turn them on.
     */
    protected View getProgressBar() {
        return null;
    }

    @Override
    public void showProgressDialog() {
        final View bar = getProgressBar();
        if (bar != null) {
            Log.d(TAG, "showProgressDialog: use widget");
            bar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismissProgressDialog() {
        final View bar = getProgressBar();
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }
    }
}
