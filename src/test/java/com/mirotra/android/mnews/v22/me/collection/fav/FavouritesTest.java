/*
 * Tests favourites. The heart in an article, when logged in, saves the story on the server and Me
 * lists it. When logged out, it only flags the local row as needing a sync. Edit mode deletes a
 * selected favourite from the list, from the server and from the local row. An unsynced local
 * favourite is sent once a logged-in start runs. Local state is read back through row(title) and
 * server state through the favourite-list replies, with the MeSteps rule logging out after each
 * test.
 */
package com.mirotra.android.mnews.v22.me.collection.fav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;

import com.mirotra.android.account.AccountManager;
import com.mirotra.android.core.db.orm.query.Select;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.dao.NewsEntityDAO;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.login.AccountSteps;
import com.mirotra.android.mnews.v22.me.MeSteps;
import com.mirotra.android.mnews.v22.me.collection.CollectionNewsItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The heart in an article, the favourites list from Me with its edit mode, and the sync at start. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * The title as the lists show it, with the channel in parentheses.
     */
    private static final String PARK = "City council approves a new riverside park (Top Stories)";
    @Rule
    public final MeSteps me = new MeSteps();

    /**
     * The stored row with exactly this title, or null when there is none.
     */
    private static NewsItem row(String title) {
        return new Select().from(NewsItem.class).where("title = ?", title).executeSingle();
    }

    @Test
    public void heartSavesFavouriteOnServerAndMeListsIt() {
        AccountSteps.loggedIn(1501, "Ann");
        AccountSteps.startHome(me.host);
        me.host.tapText(PARK);
        final View heart = me.host.top().findViewById(R.id.news_detail_bottom_control_fave);
        me.host.tap(heart);
        // The heart is re-enabled once the request ends; the stored row must also be flagged as
        // collected before the checks go on.
        assertTrue(me.host.runUntil(5000, () -> heart.isEnabled() && row(PARK).isCollect()));
        assertFalse("confirmed by the server", row(PARK).needCollecting());
        assertTrue(AccountSteps.server("/news/favorite/list", "{\"userId\":1501}").contains(PARK));

        me.host.back();
        MeSteps.openMe(me.host);
        assertEquals("1", me.host.text(R.id.me_fav_count));
        me.host.tap(R.id.me_fav_btn);
        assertTrue(me.host.runUntil(5000, () -> me.host.screenTexts().contains(PARK)));
    }

    @Test
    public void heartWhileLoggedOutTogglesOnlyLocally() {
        // Makes sure no account is logged in before home starts, so the heart cannot reach the
        // server.
        AccountManager.getInstance().logout();
        AccountSteps.startHome(me.host);
        me.host.tapText(PARK);
        final View heart = me.host.top().findViewById(R.id.news_detail_bottom_control_fave);
        me.host.tap(heart);
        assertTrue(me.host.runUntil(3000, () -> row(PARK).isCollect()));
        assertTrue("left for the sync after login", row(PARK).needCollecting());
        // A second tap on the same heart undoes the local favourite.
        me.host.tap(heart);
        assertTrue(me.host.runUntil(3000, () -> !row(PARK).isCollect()));
    }

    @Test
    public void editModeDeletesSelectedFavouriteHereAndOnServer() {
        String rain = "Heavy rain expected over the weekend (World)";
        // Story 203 is a favourite of user 1502 only on the server before login, so it can appear
        // in the list only through the merge.
        AccountSteps.server("/news/favorite", "{\"userId\":1502,\"newsId\":203,\"type\":1,\"flag\":1,\"title\":\"" + rain + "\"}");
        AccountSteps.loggedIn(1502, "Ben");
        AccountSteps.startHome(me.host);
        MeSteps.openMe(me.host);
        me.host.tap(R.id.me_fav_btn);
        // the list merges the server's favourites into the local ones
        assertTrue(me.host.runUntil(5000, () -> me.host.screenTexts().contains(rain)));

        // Edit mode is entered through the menu; the 300 ms wait lets the rows show their check
        // boxes before the first one is taken.
        shadowOf(me.host.top()).clickMenuItem(R.id.action_edit);
        me.host.run(300);
        CheckBox box = (CheckBox) me.host.top().findViewById(R.id.fav_news_cb);
        me.host.tap(box);
        me.host.tapText(me.host.top().getString(R.string.delete));
        assertTrue(me.host.runUntil(5000, () -> !me.host.screenTexts().contains(rain)));
        assertTrue(me.host.runUntil(5000, () -> !AccountSteps.server("/news/favorite/list", "{\"userId\":1502}").contains(rain)));
        // The delete also clears the local row's collected flag, not just the screen and the
        // server.
        assertFalse(row(rain).isCollect());
    }

    @Test
    public void unsyncedFavouriteIsSentAtStart() {
        // a favourite kept while logged out, as the heart stores it
        CollectionNewsItem park = new CollectionNewsItem();
        park.newsId = 101;
        park.title = PARK;
        park.type = 1;
        NewsItem item = NewsItem.from(park);
        item.save();
        NewsEntityDAO.collectNews(item, true);
        AccountSteps.loggedIn(1503, "Cy");
        AccountSteps.startHome(me.host);
        // After login, home's start sends the waiting favourite and clears its flag within 5 s.
        assertTrue(me.host.runUntil(5000, () -> !row(PARK).needCollecting()));
        assertTrue(AccountSteps.server("/news/favorite/list", "{\"userId\":1503}").contains(PARK));
    }
}
