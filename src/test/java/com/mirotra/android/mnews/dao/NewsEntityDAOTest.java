/*
 * Checks how NewsEntityDAO stores news, read history and favourites, in a database that
 * ActiveAndroid sets up before each test. Helpers build news and collection items whose title
 * comes from the id. The tests write them through the DAO, read them back and compare the ids in
 * the order the DAO returns them.
 */
package com.mirotra.android.mnews.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mirotra.android.core.db.orm.ActiveAndroid;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.v22.me.collection.CollectionNewsItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsEntityDAOTest {

    @Before
    public void setUp() {
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication(), true);
    }

    /**
     * Builds a news item with the given id, channel and like count; the title "title <id>" lets a
     * test check which row a lookup found.
     */
    private static NewsItem news(long newsId, int channelId, int totalLike) {
        NewsItem item = new NewsItem();
        item.setNewsId(newsId);
        item.setTitle("title " + newsId);
        item.setChannelId(channelId);
        item.setTotalLike(totalLike);
        return item;
    }

    /**
     * Builds a history or favourite entry; the order assertions rest on createTime.
     */
    private static CollectionNewsItem collection(long newsId, long createTime) {
        CollectionNewsItem item = new CollectionNewsItem();
        item.newsId = newsId;
        item.title = "title " + newsId;
        item.createTime = createTime;
        return item;
    }

    private static long[] newsIds(List<NewsItem> list) {
        long[] ids = new long[list.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = list.get(i).getNewsId();
        }
        return ids;
    }

    @Test
    public void insertingKnownNewsRefreshesTheStoredRowInsteadOfAddingOne() {
        NewsEntityDAO.insertNewsList(Collections.singletonList(news(1, 3, 1)));
        // Stores the same id 1 twice, with 1 like and then 5 likes: the channel 3 query must hold
        // one row, carrying the later count.
        NewsEntityDAO.insertNewsList(Collections.singletonList(news(1, 3, 5)));

        List<NewsItem> stored = NewsEntityDAO.geNewsByChannelId(3, false);
        assertEquals(1, stored.size());
        assertEquals(5, stored.get(0).getTotalLike());
        assertEquals("title 1", NewsEntityDAO.getNewsEntitybyNewsId(1).getTitle());
    }

    @Test
    public void readHistoryIsNewestReadFirst() {
        NewsEntityDAO.saveReadNews(Arrays.asList(collection(1, 100), collection(2, 200)));
        // A createTime of 100 for news 1 and 200 for news 2 gives the ids {2, 1}: the newer read
        // comes first.
        assertTrue(Arrays.equals(new long[]{2, 1}, newsIds(NewsEntityDAO.getHistory())));

        // reading news 1 again moves it to the top
        NewsEntityDAO.saveReadNews(Collections.singletonList(collection(1, 300)));
        // Saved again at 300, news 1 comes first, and a count of 2 shows its earlier row was not
        // kept alongside the new one.
        assertTrue(Arrays.equals(new long[]{1, 2}, newsIds(NewsEntityDAO.getHistory())));
        assertEquals(2, NewsEntityDAO.getReadCount());
    }

    @Test
    public void favouritesAreListedNewestFirstUntilAllAreRemoved() {
        NewsEntityDAO.saveFavoriteNews(Arrays.asList(collection(1, 100), collection(2, 200)));
        assertTrue(Arrays.equals(new long[]{2, 1}, newsIds(NewsEntityDAO.getFavorNewsList())));
        // isCollected is asked with a NewsItem built from id 1 alone.
        assertTrue(NewsEntityDAO.isCollected(new NewsItem(1)));

        NewsEntityDAO.removeAllFavors();
        assertEquals(0, NewsEntityDAO.getFavouriteCount());
        assertFalse(NewsEntityDAO.isCollected(new NewsItem(1)));
    }

    @Test
    public void clearAllNewsRemovesEveryRow() {
        NewsEntityDAO.insertNewsList(Arrays.asList(news(1, 3, 0), news(2, 3, 0)));
        NewsEntityDAO.clearAllNews();
        // Both rows are gone: the lookup by id gives null and the channel 3 query gives an empty
        // list.
        assertNull(NewsEntityDAO.getNewsEntitybyNewsId(1));
        assertEquals(0, NewsEntityDAO.geNewsByChannelId(3, false).size());
    }
}
