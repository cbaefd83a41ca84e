/*
 * Shows one channel's news list. A server load sends an asynchronous request to MASProvider for
 * the current category and channel, then saves the ad settings from the response. When the
 * inherited flag is 1 it puts one highlighted item at the top of the list, stores the list through
 * NewsEntityDAO and hands it to onDataLoaded. Empty responses and errors go to onNothing. The
 * channel's locally stored items are arranged the same way as default data, and item clicks record
 * statistics before opening a web page or the news detail screen.
 */
package com.mirotra.android.mnews.v22.news;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mirotra.android.core.uibase.TransitionHelper;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.dao.NewsEntityDAO;
import com.mirotra.android.mnews.manage.NewsCategoryManager;
import com.mirotra.android.mnews.models.ChannelItem;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.models.NewsListRsp;
import com.mirotra.android.mnews.ui.news.adapter.NewsRecyclerViewAdapter;
import com.mirotra.android.mnews.ui.news.utils.NewsHelper;
import com.mirotra.android.mnews.ui.web.WebFragment;
import com.mirotra.android.mnews.v22.base.BaseNewsAdapter;
import com.mirotra.android.mnews.v22.base.BaseNewsFragment;
import com.mirotra.android.mnews.v22.comments.list.ListViewItemDetachHelper;
import com.umeng.UmengHelper;

import galvinex.com.commonlib.view.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class NewsFragment extends BaseNewsFragment {

    /**
     * Number of items requested per call to getNewsList; it is static and not final, so a change
     * applies to every instance.
     */
    public static int GET_NEWS_BUFFER_SIZE = 30;

    /**
     * Last time value from the most recent non-null response, or 0 after a null response; it is
     * only written in this class's shown code.
     */
    private long lastTS = 0L;

    /**
     * Stores the channel and preference choice as fragment arguments built by the inherited
     * getArgs, so the framework restores them when it recreates the fragment.
     */
    public static NewsFragment getInstance(ChannelItem ch, boolean needUserPreference)
    {
        NewsFragment result = new NewsFragment();

        Bundle bundle = getArgs(ch, needUserPreference);

        result.setArguments(bundle);

        return result;
    }

    /**
     * Starts the request and returns true at once, before any callback has run; the result arrives
     * later through onDataLoaded or onNothing.
     */
    @Override
    protected boolean getDataFromServer(boolean includeTj, long timeStamp) {

        log("needUserPreference: " + needUserPreference);

        log("load from server: " + channelId + ", " + timeStamp + ", " + System.currentTimeMillis());

        if(includeTj || timeStamp == System.currentTimeMillis())
        {
            timeStamp = 0;
        }

        // The category manager needs the activity as context; when the fragment is detached no
        // request is sent, so neither onDataLoaded nor onNothing is called.
        if(getActivity() != null) {
            MASProvider.getNewsList(NewsCategoryManager.getInstance(getActivity())
                            .getCurrentCategory(), channelId, timeStamp, GET_NEWS_BUFFER_SIZE, includeTj,
                needUserPreference,
                new Response.Listener<NewsListRsp>() {
                    @Override
                    public void onResponse(NewsListRsp newsRsp) {
                        if (newsRsp != null) {
                            log("ads:" + newsRsp.getGifAds() + ", " + newsRsp.getQuitAds()
                                    + ", " + newsRsp.getThirdPartyAds());

                            // Ad settings are saved into the shared SettingManager before the list
                            // is checked, so they are kept even when the response has no list.
                            SettingManager sm = SettingManager.getInstance();
                            sm.setQuitAd(newsRsp.getQuitAds());
                            sm.setThirdPartyAd(newsRsp.getThirdPartyAds());

                            List<NewsItem> newNews = newsRsp.getList();

                            if (newNews != null) {
                                for(NewsItem item : newNews) {
                                    log("get from server:" + item.getTitle() + ", id: " + item.getNewsId() + ": " + item.getPublicTime());
                                }

                                List<NewsItem> tjNews = newsRsp.getTjList();
                                // User preferences are handed to the DAO before the list is
                                // arranged and stored.
                                NewsEntityDAO.setUserPreferencesForJingPin(newsRsp.userPreferences);
                                // When the highlighted item comes from the tj list, the list grows
                                // by one; when it is taken from newNews itself, one item only
                                // moves to index 0.
                                newNews = arrangeNewsData(tjNews, newNews, flag);

                                // Stored after arranging, so the saved list keeps the top item and
                                // its marks.
                                NewsEntityDAO.insertNewsList(newNews);

                                onDataLoaded(newNews);
                            } else {
                                onNothing();

                                lastTS = 0;
                            }

                            // Runs for every non-null response, after whichever branch above ran.
                            lastTS = newsRsp.getLastTime();
                        } else {
                            onNothing();

                            lastTS = 0;
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Any network or parse error is handled like an empty response, but lastTS
                        // keeps its value.
                        onNothing();
                    }
                }
        );
        }

        return true;
    }

    /**
     * Picks, with equal chance, one item whose head image is non-empty, marks it, removes it from
     * the given list and returns it. Returns null when the list is empty or no item has a head
     * image. The list must not be null. Example: five items where indexes 1 and 3 have images give
     * positions [1, 3]; if nextInt(2) returns 1, item 3 is removed and returned.
     */
    private NewsItem getBigImageNews(List<NewsItem> news) {

        if (news.size() > 0) {

            // The first pass counts matching items so that the position array has exactly that
            // length.
            int newsCount = 0;
            for (NewsItem item : news) {
                String headImg = item.getHeadImg();
                if (headImg != null && headImg.length() > 0) {
                    newsCount++;
                }
            }

            int ImgPositionArr[] = new int[newsCount];
            int position = 0;
            for (int k = 0; k < news.size(); k++) {
                NewsItem item = news.get(k);
                String headImg = item.getHeadImg();
                if (headImg != null && headImg.length() > 0) {
                    ImgPositionArr[position] = k;
                    position++;
                }
            }

            if (ImgPositionArr.length > 0) {
                int min = 0;
                int max = ImgPositionArr.length;
                Random random = new Random();
                // With min at 0 this is nextInt(length), an index from 0 to length minus 1.
                int index = random.nextInt(max - min) + min;

                NewsItem bigImageNews = news.get(ImgPositionArr[index]);
                //将推荐标志置为true
                bigImageNews.setTj(true);
                // The argument is an int, so List.remove(int) removes by index, not by object.
                news.remove(ImgPositionArr[index]);
                return bigImageNews;
            }
        }

        return null;
    }

    /**
     * Changes and returns the same newsList instance. When flag is 1, newsList must not be null,
     * because it is read or added to.
     */
    private List<NewsItem> arrangeNewsData(List<NewsItem> tjList, List<NewsItem> newsList, int flag) {
        /**
         * flag 为 1 时，在列表顶部插入一条推荐新闻：
         * 优先取推荐列表的第一条，否则从新闻列表中随机取出一条带图新闻
         */
        NewsItem markedNews = null;

        if (flag == 1) {
            if (tjList != null && tjList.size() > 0) {
                log("get from tjList");
                markedNews = tjList.get(0);
                // This mark is later reported as "recommended" in the click statistics.
                markedNews.isFromTjList = true;
            } else {
                log("get from news list");
                markedNews = getBigImageNews(newsList);
            }
        }

        if (markedNews != null) {

            // Examples: tj list [A] with news [B, C] gives [A, B, C]; no tj items and news [B, C]
            // where only C has a head image gives [C, B].
            newsList.add(0, markedNews);
        }

        log("data arranged, size: " + newsList.size());

        return newsList;
    }

    /**
     * Reads both stored lists for the channel and always passes flag 1, so cached data gets a top
     * item whatever the inherited flag is.
     */
    @Override
    protected List<NewsItem> loadDefaultData() {

        List<NewsItem> tjList = NewsEntityDAO.geNewsByChannelId(channelId, true);

        List<NewsItem> newsList = NewsEntityDAO.geNewsByChannelId(channelId, false);

        return arrangeNewsData(tjList, newsList, 1);
    }

    @Override
    protected BaseNewsAdapter getAdapter() {
        // Builds the adapter over the inherited mListView, attaches the click handler below and
        // registers both with the detach helper before returning.
        NewsRecyclerViewAdapter newsRecyclerViewAdapter = new NewsRecyclerViewAdapter(getActivity(), mListView);
        newsRecyclerViewAdapter.setmOnNewsItemClickListener(new NewsRecyclerViewAdapter.OnNewsItemClickListener() {
            @Override
            public void onNewsClicked(NewsItem entity, BaseViewHolder viewHolder) {
                Log.d("NewsFramgnet", "onNewsClicked: " + (entity != null ? entity.getTitle() : null));
                Activity mContext = getActivity();
                if (entity != null) {
                    int newsType = entity.getType();
                    // Both ad item types are ignored: they record no statistics and open nothing.
                    if (newsType == NewsRecyclerViewAdapter.NEWS_TYPE_AD_1 || newsType == NewsRecyclerViewAdapter.NEWS_TYPE_AD_2) {
                        return;
                    }
                    Pair<View, String>[] transitionParticipants = null;
                    Log.d("advertorial", entity.isAdvertorial + ", " + entity.advertorialLink + ", "
                            + entity.advertorialShowType + ", " + entity.advertorialLinkUrl
                            + ", " + entity.advertorialUpdate);

                    // Advertorials that have a link open their URL in a WebFragment and record
                    // only AdvertorialClick; every other item goes to the detail screen.
                    if (entity.isAdvertorial && entity.advertorialLink) {

                        WebFragment.show(getActivity(), entity.advertorialLinkUrl);
                        UmengHelper.reportUmengStatistic("AdvertorialClick", entity.advertorialLinkUrl);
                    } else {
                        HashMap<String, String> map = new HashMap<>();
                        String type;
                        // The type string is stored in the map and also ends the event name, for
                        // example "NewsClickvideo".
                        switch (newsType) {
                            case NewsRecyclerViewAdapter.NEWS_TYPE_PIC:
                                type = "images";
                                break;
                            case NewsRecyclerViewAdapter.NEWS_TYPE_VIDEO:
                                type = "video";
                                break;
                            default:
                                type = "normal";
                        }
                        // Concatenating with "" turns numbers and booleans into strings such as
                        // "true" for the event map.
                        map.put("newsId", entity.getNewsId() + "");
                        map.put("type", type);
                        map.put("site", entity.getSiteName());
                        map.put("source", entity.getSourceText());
                        map.put("lang", entity.getLang());
                        map.put("dataPool", entity.isFromJingPin() + "");
                        map.put("subChannel", entity.subChannel + "");
                        map.put("recommended", entity.isFromTjList + "");
                        UmengHelper.reportUmengStatistic("NewsClickEvent", map);
                        UmengHelper.reportUmengStatistic("NewsClick" + type, map);
                        UmengHelper.reportUmengStatistic("NewsClick" + entity.getLang(), map);
                        // The detail screen gets the channel name through the entity, so it is set
                        // before navigation.
                        entity.setChannelName(channelName);

                        // Only normal holders supply shared-element pairs; for any other holder,
                        // transitionParticipants stays null when goToNewsDetail is called.
                        if (viewHolder instanceof NewsRecyclerViewAdapter.ViewHolderNormal) {
                            NewsRecyclerViewAdapter.ViewHolderNormal holder = (NewsRecyclerViewAdapter.ViewHolderNormal) viewHolder;
                            // Without a compressed head image only the title is shared; otherwise
                            // both the image and the title are. getCompressHeadImg must not return
                            // null here.
                            if(holder.newsItem.getCompressHeadImg().isEmpty()) {
                                transitionParticipants = TransitionHelper.createSafeTransitionParticipants(mContext, false,
                                        new Pair<>((View) holder.item_title, mContext.getString(R.string.transition_name_news_title)));
                            } else {
                                transitionParticipants = TransitionHelper.createSafeTransitionParticipants(mContext, false,
                                        new Pair<>((View) holder.item_normal_image, mContext.getString(R.string.transition_name_news_image)),
                                        new Pair<>((View) holder.item_title, mContext.getString(R.string.transition_name_news_title)));
                            }

                        } else if (viewHolder instanceof NewsRecyclerViewAdapter.ViewHolderBigImg) {
                            NewsRecyclerViewAdapter.ViewHolderBigImg holder = (NewsRecyclerViewAdapter.ViewHolderBigImg) viewHolder;
                        }
                        NewsHelper.goToNewsDetail(getActivity(), entity, true, transitionParticipants);
                    }
                }
            }
        });

        ListViewItemDetachHelper.register(mListView, newsRecyclerViewAdapter);

        return newsRecyclerViewAdapter;
    }

    @Override
    protected boolean needAnaylistics() {
        return false;
    }
}
