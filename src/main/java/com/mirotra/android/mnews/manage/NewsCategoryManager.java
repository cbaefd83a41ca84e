/*
 * Keeps one process-wide set of subscribed news channel lists for Chinese, English and the local
 * language, loaded from ChannelEntityDAO, and tracks which language is current. Each refresh
 * rebuilds all three lists through updateChannelListWhenNoSelected. That method uses a
 * per-language flag in the "channel" shared preferences to decide how many selected channels are
 * required. When too few are selected, it takes channels from the full language list, marks them
 * selected and writes them back. Language changes reach other code through both a broadcast and an
 * event-bus post.
 */
package com.mirotra.android.mnews.manage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.dao.ChannelEntityDAO;
import com.mirotra.android.mnews.models.ChannelItem;
import com.mirotra.android.mnews.v22.events.LanguageChangeEvent;
import com.tools.eventbus.EventBusMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯频道管理器
 */
public class NewsCategoryManager {
    /**
     * Language code queried for the third list and mapped from SettingManager.LANG_MY; it is not
     * final, so the value it holds when updateChannelList runs is the one used.
     */
    public static String CATEGRY_LOCALE = "my";
    public static final String CATEGRY_EN = "en";
    public static final String CATEGRY_ZH = "zh";
    public static final String ACTION_REFRESH_NEWS_LANGUAGE = "action_refresh_news_language";
    private static NewsCategoryManager inst;
    private static final String TAG = "ChannelBitch";

    private Context context;

    /**
     * Only the context from the first call is kept; later arguments are ignored.
     */
    public static NewsCategoryManager getInstance(Context context) {
        if (inst == null) {
            inst = new NewsCategoryManager(context);
        }
        return inst;
    }

    /**
     * 获取频道信息
     *
     * @return
     */
     public String getCurrentCategory() {
        return mCurrentCategory;
    }

    public void setCurrentCategory(String currentCategory) {
        mCurrentCategory = currentCategory;
    }

    /**
     * Field initializers run before the constructor body, so this default is replaced at once by
     * the stored news language.
     */
    private String mCurrentCategory = CATEGRY_ZH;
    private List<ChannelItem> zh_news_category = new ArrayList<>();
    private List<ChannelItem> en_news_category = new ArrayList<>();
    private List<ChannelItem> my_news_category = new ArrayList<>();

    private NewsCategoryManager(Context ctx) {
        context = ctx;
        // getNewsLanguage returns an int constant, so this goes through the int overload, which
        // maps it to a code and also refreshes the channel lists.
        setCurrentCategory(SettingManager.getInstance().getNewsLanguage());
        List<ChannelItem> list = ChannelEntityDAO.getChannelItem();
        if (list == null || list.size() == 0) {
            loadDefaultCategory();
        }
        updateChannelList();
    }

    /**
     * 发送分类语言变更广播
     */
    public static void SendCategoryLanguageChangeBroadCast(final Context context) {
        // The category is set before notifying, so receivers and event subscribers that read
        // getCurrentCategory see the new language.
        NewsCategoryManager.getInstance(context).setCurrentCategory(SettingManager.getInstance().getNewsLanguage());
        Intent intent = new Intent(ACTION_REFRESH_NEWS_LANGUAGE);
        context.sendBroadcast(intent);
        EventBusMgr.getInstance().post(new LanguageChangeEvent());
    }

    /**
     * 获取已订阅的频道
     *
     * @return
     */
    public List<ChannelItem> getNewsCategory(int category) {
        Log.d(TAG, "getNewsCategory: sb code");
            // Every call re-reads all three languages from the database and may seed defaults, so
            // the returned list reflects the latest selections.
            updateChannelList();

        List<ChannelItem> retList;

        switch (category) {
            case SettingManager.LANG_CN:
                retList = zh_news_category;
                break;
            case SettingManager.LANG_EN:
                retList = en_news_category;
                break;
            case SettingManager.LANG_MY:
                retList = my_news_category;
                break;
            default:
                retList = en_news_category;
                break;
        }
        return retList;
    }

    public void setCurrentCategory(int category) {
        updateChannelList();
        switch (category) {
            case SettingManager.LANG_CN:
                setCurrentCategory(CATEGRY_ZH);
                break;
            case SettingManager.LANG_EN:
                setCurrentCategory(CATEGRY_EN);
                break;
            case SettingManager.LANG_MY:
                setCurrentCategory(CATEGRY_LOCALE);
                break;
            default:
                setCurrentCategory(CATEGRY_EN);
                break;
        }
    }

    private void loadDefaultCategory() {
    }

    private void updateChannelList() {
        // get no select channel list, get daft.
        zh_news_category = updateChannelListWhenNoSelected(CATEGRY_ZH);
        en_news_category = updateChannelListWhenNoSelected(CATEGRY_EN);
        my_news_category = updateChannelListWhenNoSelected(CATEGRY_LOCALE);
    }

    /**
     * when don't get enough selected channels in db, we make a default selected channel list.
     *
     * @param lang
     * @return
     */
    private List<ChannelItem> updateChannelListWhenNoSelected(String lang) {
        // 15 the first time a language is checked, 1 afterwards, so the first pass seeds a full
        // default list and later passes reseed only when nothing is selected.
        int leastChannelCount = shinadoGetChannelCount(lang);
        List<ChannelItem> retList;
        retList = ChannelEntityDAO.getSelectedChannelItem(lang);

        // Example: first run with 4 selected and 30 available gives 4 < 15, so the first 15 are
        // taken; later, with 0 selected, 0 < 1 reseeds with just the first channel.
        if (retList == null || retList.size() < leastChannelCount) {
            Log.d(TAG, "get nothing fuck");

            retList = ChannelEntityDAO.getChannelItemByLang(lang);

            int size = retList.size();

            // subList is a view, so setSelected below changes the DAO's item objects; Math.min
            // keeps the end in range when fewer channels exist.
            retList = retList.subList(0, Math.min(leastChannelCount, size));

            for (ChannelItem i :
                    retList) {
                i.setSelected(true);
            }

            ChannelEntityDAO.insertOrUpdateChannelList(retList);

        }

        for (ChannelItem entity :
                retList) {
            Log.d(TAG, "shit code 1: " + entity.getName() + ": " + lang);
        }

        return retList;
    }

    /**
     * The flag is read and then set true, so only the first call per language returns 15; with no
     * context the threshold is 1.
     */
    private int shinadoGetChannelCount(String lang) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("channel", Context.MODE_PRIVATE);
            boolean selectStatus = pref.getBoolean(lang, false);
            onChannelSelected(context, lang);
            if (!selectStatus) {
                return 15;
            } else {
                return 1;
            }
        } else {
            return 1;
        }
    }

    /**
     * apply writes asynchronously, but the in-memory preferences see the new value at once.
     */
    public static void onChannelSelected(Context ctx, String lang) {
        SharedPreferences pref = ctx.getSharedPreferences("channel", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(lang, true);
        editor.apply();
    }
}
