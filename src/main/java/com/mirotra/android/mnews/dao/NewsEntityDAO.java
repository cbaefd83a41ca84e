/*
 * Static helpers that read and write news rows, comment rows and user preferences through the
 * ORM's Select, Update and Delete builders, matching news rows mostly by news_id. Inserting merges
 * with what is stored: insertNewsEntity asks isNewsExisted, which refreshes the stored row's
 * counters from the incoming item and copies the stored status back into it, so only unseen items
 * are saved. The like, reminder, collect and read helpers flip state on the in-memory item, write
 * it to the row, and the collect and read paths also adjust counters kept in BaseStorage.
 * saveFavoriteNews and saveReadNews merge lists from elsewhere by inserting missing rows or
 * marking existing ones.
 */
package com.mirotra.android.mnews.dao;

import android.util.Log;

import com.mirotra.android.core.db.orm.query.Delete;
import com.mirotra.android.core.db.orm.query.Select;
import com.mirotra.android.core.db.orm.query.Update;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.models.NewsCommentItem;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.models.UserPreference;
import com.mirotra.android.mnews.ui.news.utils.Utils;
import com.mirotra.android.mnews.v22.base.BaseStorage;
import com.mirotra.android.mnews.v22.live.reminder.Reminder;
import com.mirotra.android.mnews.v22.me.collection.CollectionNewsItem;
import com.umeng.UmengHelper;

import csu.org.dependency.volley.DefaultApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class NewsEntityDAO {

    private static final String TAG = "NewsEntityDAO";
    /**
     * Order clauses for orderBy; spiderTime is set locally by insertNewsList, so ordering by it
     * descending gives back the order the list arrived in.
     */
    private static final String ORDER_BY_SPIDER = "spiderTime desc";
    private static final String ORDER_BY_READ_TIME = "readTime desc";
    private static final String ORDER_BY_COLLECT_TIME = "collectTime desc";
    private static final String ORDER_BY_PUBLIC_TIME = "publicTime desc";

    /**
     * Stamps each item with now minus its position before inserting, so with now = 1000 three
     * items get 1000, 999 and 998, and the first item sorts first under ORDER_BY_SPIDER. A null
     * list does nothing.
     */
    public static void insertNewsList(List<NewsItem> eventInfos) {
        long now = System.currentTimeMillis();
        int index = 0;
        if(eventInfos != null){
            for (NewsItem eventInfo:eventInfos) {
                eventInfo.setSpiderTime(now - index++);
                insertNewsEntity(eventInfo);
            }
        }
    }

    /**
     * Runs only when Utils.useJingpin() is true. All stored preferences are read just for logging;
     * then each given preference writes endTimestamp into lastTimestamp and startTimestamp into
     * firstTimestamp on the row with its tag and the current language. Being an update only, it
     * never creates rows that are not already stored.
     */
    public static void setUserPreferencesForJingPin(ArrayList<UserPreference> userPreferences) {
        if (Utils.useJingpin()) {
            if (userPreferences != null) {
                final String lang = SettingManager.getInstance().getLangStr();
                final List<UserPreference> all = new Select().from(UserPreference.class).execute();
                for (UserPreference preference : all) {
                    Log.d("UserPreference", "all: " + preference.tag + " , " + preference.endTimestamp + ", " + preference.lang);
                }

                for (UserPreference preference : userPreferences) {
                    Log.d("UserPreference", "set user preference: " + preference.tag + ", " + preference.endTimestamp + ", " + preference.startTimestamp);
                    new Update(UserPreference.class)
                            .set("lastTimestamp = ?, firstTimestamp = ?", preference.endTimestamp, preference.startTimestamp)
                            .where("tag = ? and lang = ?", preference.tag, lang)
                            .execute();
                }
            } else {
                Log.d("UserPreference", "set user preference is null");
            }
        }
    }

    /**
     * Not a pure check: when a row with the same news_id exists, it overwrites that row's time,
     * counters, lang and spiderTime with the incoming values and then copies the stored status
     * into the incoming object, returning true so the caller skips save.
     */
    private static boolean isNewsExisted(NewsItem updateNewsItem) {
        final NewsItem dbNewsItem = new Select().from(NewsItem.class).where("news_id = ?", updateNewsItem.getNewsId()).executeSingle();
        if (dbNewsItem != null) {
            Log.d(TAG, "fromDB: " + dbNewsItem.getTitle() + ", " + dbNewsItem.getHappenTime());
            // The update reads the incoming values before copyStatusFrom changes the incoming
            // object, so this order must stay.
            updateNewsInfo(updateNewsItem, dbNewsItem.getId());
            updateNewsItem.copyStatusFrom(dbNewsItem);
            Log.d(TAG, "copy status: " + updateNewsItem.getHappenTime());
        } else {
            Log.d(TAG, "not fromDB: " + updateNewsItem.getTitle());
            return false;
        }
        return true;
    }

    /**
     * Matches on the internal row Id rather than news_id, so the caller must pass the id of an
     * already stored row.
     */
    public static void updateNewsInfo(final NewsItem updateNewsItem, long id) {
        new Update(NewsItem.class)
                .set("happenTime = ?, totalLike = ?, totalFavourite = ?, totalComment = ?, totalRead = ?, lang = ?, spiderTime = ? ",
                        updateNewsItem.getHappenTime(), updateNewsItem.getTotalLike(), updateNewsItem.getTotalFavourite(),
                        updateNewsItem.getTotalComment(), updateNewsItem.getTotalRead(), updateNewsItem.getLang(), updateNewsItem.getSpiderTime())
                .where("Id = ?", id)
                .execute();
    }

    /**
     * Null is ignored; an existing news_id is updated in place instead of saved a second time.
     */
    public static void insertNewsEntity(NewsItem eInfo){
        if (eInfo != null && !isNewsExisted(eInfo)) {
            eInfo.save();
        }
    }

    /**
     * At most 20 rows for the channel and isTj flag, most recently stamped spiderTime first.
     */
    public static List<NewsItem> geNewsByChannelId(int channelId, boolean isTj){
        return new Select().from(NewsItem.class).where("channelId = ?", channelId)
                .where("isTj = ?", isTj).orderBy(ORDER_BY_SPIDER).limit(20).execute(false);
    }

    /**
     * Type 6 is the type collectNews labels as Live; only those whose happenTime is still in the
     * future, soonest first, without the language filter getLives applies.
     */
    public static List<NewsItem> getUpcomingLives() {
        return new Select().from(NewsItem.class)
                .where("type = ? and happenTime > ?", 6, System.currentTimeMillis())
                .orderBy("happenTime ASC").limit(20).execute(false);
    }

    public static List<NewsItem> getLives(){
        return new Select().from(NewsItem.class)
                .where("type = ? and lang = ?", 6, SettingManager.getInstance().getLangStr())
                .orderBy("happenTime DESC").limit(20).execute(false);
    }

    /**
     * Every row with a reminder set, with no type, language or count limit.
     */
    public static List<NewsItem> getRemindedLive(){
        return new Select().from(NewsItem.class).where("hasReminder = 1").execute();
    }

    /**
     * Type 5 is the type collectNews labels as Youtube; current language only, newest publicTime
     * first.
     */
    public static List<NewsItem> getYoutubeNews(){
        return new Select().from(NewsItem.class)
                .where("type = ? and lang = ?", 5, SettingManager.getInstance().getLangStr())
                .orderBy("publicTime DESC").limit(20).execute(false);
    }

    /**
     * No orderBy, so which 20 type 3 rows come back is up to the database.
     */
    public static List<NewsItem> getVideoNews(){
    	return new Select().from(NewsItem.class).where("type = ?", 3).limit(20).execute(false);
    }

    /**
     * Reads the stored flag, not the flag on the passed item.
     */
    public static boolean isCollected(final NewsItem news) {
        final NewsItem temp = new Select().from(NewsItem.class).where("news_id = ? and isCollect = 1", news.getNewsId()).executeSingle();
        return temp != null;
    }

    public static List<NewsCommentItem> getMyComments(long userId){
        return new Select().from(NewsCommentItem.class).where("userId = ?", userId).orderBy("createdTime DESC").execute();
    }

    /**
     * Counts by loading every comment of the user.
     */
    public static int getComments(long userId){
        return getMyComments(userId).size();
    }

    public static int getFavouriteCount(){
        return getFavorNewsList().size();
    }

    // collection
    public static List<NewsItem> getFavorNewsList(){
        // Rows with isCollect = 1, most recent collectTime first, with no limit.
        final List<NewsItem> newsItemList = new Select().from(NewsItem.class)
                .where("isCollect = 1").orderBy(ORDER_BY_COLLECT_TIME).execute(false);
        assert newsItemList != null;
        for (NewsItem item : newsItemList) {
            Log.d(TAG, "getFavorNewsList: " + item.getNewsId());
        }
        return  newsItemList;
    }

    /**
     * Clears isCollect on each selected news_id, optionally also setting needCollecting, then
     * subtracts the size of selectedList from the favourite count in BaseStorage.
     */
    public static void removeFavors(final Collection<CollectionNewsItem> selectedList, final boolean needCollecting) {
        for (CollectionNewsItem favorItem : selectedList) {
            Log.d(TAG, "removeFavors: " + favorItem.newsId);
            // The clause is built by concatenation: with needCollecting true it reads "isCollect =
            // 0, needCollecting = 1", otherwise "isCollect = 0".
            new Update(NewsItem.class).set("isCollect = " + 0 + (needCollecting ? ", needCollecting = " + 1 : ""))
                    .where("news_id = ?", favorItem.newsId)
                    .execute();
        }
        BaseStorage baseStorage = new BaseStorage(DefaultApplication.getInstance().getBaseContext());
        baseStorage.setFavouriteCount(baseStorage.getFavouriteCount() - selectedList.size());
    }

    /**
     * Toggles the flag on the item and stores it as 1 or 0; only turning it on schedules a
     * Reminder, turning it off makes no further call here.
     */
    public static boolean flipReminder(final NewsItem detailNewsItem) {
        boolean hasReminder = detailNewsItem.flipReminder();
        new Update(NewsItem.class).set("hasReminder = ?", hasReminder ? 1 : 0)
                .where("news_id = ?", detailNewsItem.getNewsId())
                .execute();
        if (hasReminder) {
            Reminder.addReminder(DefaultApplication.getInstance(), detailNewsItem);
        }
        return hasReminder;
    }

    /**
     * Adjusts the count with the flip: a like on totalLike 10 writes 11 to both item and row, an
     * unlike of 11 writes 10.
     */
    public static boolean likeNews(final NewsItem detailNewsItem) {
        boolean liked = detailNewsItem.flipLike();
        final int modifier = liked ? 1 : -1;
        int totalLike = detailNewsItem.getTotalLike() + modifier;
        detailNewsItem.setTotalLike(totalLike);
        new Update(NewsItem.class).set("isLiked = ?, totalLike = ?", liked? 1 : 0, totalLike)
                .where("news_id = ?", detailNewsItem.getNewsId()).execute();

        return liked;
    }

    /**
     * The statistic event is reported before the flip, so uncollecting is counted too; the Select
     * before and after the update serve only the log lines. BaseStorage is moved by +1 on collect
     * and -1 on uncollect.
     */
    public static boolean collectNews(final NewsItem detailNewsItem, final boolean needCollecting) {
        final HashMap<String, String> values = new HashMap<>();
        String type;
        switch (detailNewsItem.getType()) {
            case 6:
                type = "Live";
                break;
            case 5:
                type = "Youtube";
                break;
            default:
                type = "News";
                break;
        }
        values.put("type", type);
        UmengHelper.reportUmengStatistic("FavoutireCount", values);

        boolean collected = detailNewsItem.flipCollection();
        Log.d(TAG, "collectNews: " + detailNewsItem.getNewsId() + collected);
        final NewsItem dbBefore = new Select().from(NewsItem.class).where("news_id = ?", detailNewsItem.getNewsId()).executeSingle();
        Log.d(TAG, "collectNews: before " + (dbBefore == null ? "null" : dbBefore.isCollect()));
        // With needCollecting true the clause is "isCollect = ?, needCollecting = 1, collectTime =
        // ?", still taking the two arguments that follow.
        new Update(NewsItem.class).set("isCollect = ?" + (needCollecting ? ", needCollecting = 1" : "") + ", collectTime = ?",
                collected? 1 : 0, detailNewsItem.getCollectTime())
                .where("news_id = ?", detailNewsItem.getNewsId()).execute();
        final NewsItem dbAfter = new Select().from(NewsItem.class).where("news_id = ?", detailNewsItem.getNewsId()).executeSingle();
        Log.d(TAG, "collectNews: after" + (dbAfter == null ? "null" : dbAfter.isCollect()));

        BaseStorage baseStorage = new BaseStorage(DefaultApplication.getInstance().getBaseContext());
        baseStorage.collect(collected ? 1 : -1);

        return collected;
    }


    /**
     * For each item, inserts a new collected row whose collectTime is the item's createTime, or
     * marks the stored row collected with that time. The BaseStorage favourite count is not
     * changed here.
     */
    public static void saveFavoriteNews(List<CollectionNewsItem> favoriteNewsList) {
        for (CollectionNewsItem favNews : favoriteNewsList) {
            final NewsItem dbNews = new Select().from(NewsItem.class).where("news_id = ?", favNews.getNewsId()).executeSingle();
            if (dbNews == null) {
                NewsItem newsItem = NewsItem.from(favNews);
                newsItem.setCollect(true);
                newsItem.setCollectTime(favNews.createTime);
                newsItem.save();
                Log.d(TAG, "saveFavNewsData: insert " + newsItem.getNewsId() + ", " + newsItem.getReadTime());
            } else {
                Log.d(TAG, "saveFavNewsData: update " + dbNews.getNewsId() + ", " + favNews.createTime);
                new Update(NewsItem.class).set("isCollect = 1, collectTime = ?", favNews.createTime)
                        .where("news_id = ?", favNews.newsId).execute();
            }
        }
    }
    // end of collection

    // read
    public static int getReadCount() {
        // A null history counts as zero.
        List<NewsItem> history = getHistory();
        return history == null ? 0 : history.size();
    }

    /**
     * Every row with hasRead = 1, latest readTime first, with no limit.
     */
    public static List<NewsItem> getHistory(){
        return new Select().from(NewsItem.class)
                .where("hasRead = ?", 1).orderBy(ORDER_BY_READ_TIME).execute(false);
    }

    /**
     * Always restamps readTime with the current time, but bumps the BaseStorage read counter only
     * when the passed item was not yet marked read, so reading again does not count twice.
     */
    public static void readNews(final NewsItem detailNewsItem) {
        new Update(NewsItem.class).set("hasRead = 1, readTime = ?", System.currentTimeMillis())
                .where("news_id = ?", detailNewsItem.getNewsId()).execute();
        if (!detailNewsItem.hasRead()) {
            new BaseStorage(DefaultApplication.getInstance().getBaseContext()).read();
        }
    }

    /**
     * Same merge as saveFavoriteNews: a missing news_id is inserted as read at createTime, an
     * existing row gets hasRead = 1 and readTime = createTime.
     */
    public static void saveReadNews(List<CollectionNewsItem> readNewsList) {
        for (CollectionNewsItem readItem : readNewsList) {
            NewsItem dbNews = new Select().from(NewsItem.class).where("news_id = ?", readItem.getNewsId()).executeSingle();
            if (dbNews == null) {
                NewsItem newsItem = NewsItem.from(readItem);
                newsItem.read(readItem.createTime);
                newsItem.save();
                Log.d(TAG, "saveReadNewsData: insert " + newsItem.getNewsId() + ", " + newsItem.getReadTime());
            } else {
                Log.d(TAG, "saveReadNewsData: update " + dbNews.getNewsId() + ", " + readItem.createTime);
                new Update(NewsItem.class).set("hasRead = 1, readTime = ?", readItem.createTime)
                        .where("news_id = ?", dbNews.getNewsId()).execute();
            }
        }
    }
    // end of read

    public static void clearAllNews() {
        // No where clause, so every news row goes, including collected and read ones.
        new Delete().from(NewsItem.class).execute();
    }

    public static void removeAllFavors() {
        // No where clause: clears isCollect on all rows but keeps the rows and leaves the
        // BaseStorage count as it is.
        new Update(NewsItem.class).set("isCollect = 0").execute();
    }

    /**
     * Returns the row with the newest publicTime when several share the news_id, or null when none
     * does.
     */
    public static NewsItem getNewsEntitybyNewsId(long newsId){
        List<NewsItem> newslist = new Select().from(NewsItem.class)
                .where("news_id = ?", newsId).orderBy(ORDER_BY_PUBLIC_TIME).limit(1).execute(false);

        if (newslist != null && newslist.size() != 0) {
            return newslist.get(0);
        }

        return null;
    }
    
    /**
     * Writes only videoDuration, matched by news_id.
     */
    public static void updateDuration(NewsItem vd){
        new Update(NewsItem.class).set("videoDuration = ?", vd.getVideoDuration())
        .where("news_id = ?", vd.getNewsId()).execute();
    }

}
