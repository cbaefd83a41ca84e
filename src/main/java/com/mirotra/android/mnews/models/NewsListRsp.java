package com.mirotra.android.mnews.models;

import com.tools.obfuscate.IObfuscateKeepAll;

import java.util.ArrayList;
import java.util.List;

/**
 * News list page: the news, the recommended (tj) news, the ad switches and the timestamp for the
 * next page.
 */
public class NewsListRsp implements IObfuscateKeepAll {

    private List<NewsItem> list;

    private List<NewsItem> tjList;

    private int gifAds;

    private int quitAds;

    private int thirdPartyAds;

    private long lastTime;

    public ArrayList<UserPreference> userPreferences;

    public List<NewsItem> getList() {
        return list;
    }

    public List<NewsItem> getTjList() {
        return tjList;
    }

    public int getGifAds() {
        return gifAds;
    }

    public int getQuitAds() {
        return quitAds;
    }

    public int getThirdPartyAds() {
        return thirdPartyAds;
    }

    public long getLastTime() {
        return lastTime;
    }
}
