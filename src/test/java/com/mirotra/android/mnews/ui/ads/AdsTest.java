package com.mirotra.android.mnews.ui.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotra.android.framework.AdActivityCache;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.login.AccountSteps;
import com.mirotra.android.mnews.v22.NewsDetailActivity;
import com.mirotra.android.mnews.v22.home.HomepageActivity;
import com.mirotra.android.mnews.v22.live.Steps;
import com.mirotra.android.mnews.v22.news.NewsSteps;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import newsserver.NewsServer;

/** Ad settings from the start, backend and third-party ads in their places, and the ad reporting. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static final String BACKEND_AD = "Stub ad 1: visit our partner";
    private static final String ARTICLE = "City council approves a new riverside park (Top Stories)";

    private final AppHost host = new AppHost();
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void storedSettings() {
        SettingManager sm = SettingManager.getInstance();
        sm.setNewsLanguage(SettingManager.LANG_EN);
        AccountSteps.guideDone();
        // no ad shown yet
        sm.setAdDisplayCount(SettingManager.SUFFIX_LIST, 0);
        sm.setAdDisplayCount(SettingManager.SUFFIX_NEWS, 0);
        sm.setBackendAdIndex(SettingManager.SUFFIX_LIST + "en", 0);
        sm.setBackendAdIndex(SettingManager.SUFFIX_NEWS + "en", 0);
        NewsServer.reports.clear();
    }

    @After
    public void switchesOff() {
        // every screen finishes, so the ad loaders of the teasers stop before the next test
        Steps.close(host);
        NewsServer.gifAds = NewsServer.appAds = NewsServer.thirdPartyAds = 0;
        NewsServer.adChannel = 1;
        TimeZone.setDefault(zone);
    }

    /** The teaser (top or bottom) shown under v, looked up anew: the News tab may have rebuilt its views since. */
    private static View teaser(View v) {
        if ((v.getId() == R.id.gif_ad_top || v.getId() == R.id.gif_ad_bottom) && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = teaser(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The title of an ad row, "" for a news row or one not laid out. */
    private static String rowTitle(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return row == null || row.itemView.getId() != R.id.item_ad_root ? ""
                : ((TextView) row.itemView.findViewById(R.id.item_title)).getText().toString();
    }

    /** The stored event of the article's backend ad (placement 2) for the activity. */
    private static JSONObject stored(int activity) {
        try {
            String cache = AdActivityCache.get();
            JSONArray events = new JSONArray(cache.isEmpty() ? "[]" : cache);
            for (int i = 0; i < events.length(); i++) {
                JSONObject e = events.getJSONObject(i);
                if (e.getInt("activity") == activity && e.getInt("type") == 1 && e.getInt("placement") == 2) {
                    return e;
                }
            }
            return null;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void switchesFromStartShowAppWallAndGifTeaserWithItsPanel() {
        pastNoon();
        NewsServer.gifAds = NewsServer.appAds = NewsServer.thirdPartyAds = 1;
        NewsServer.adChannel = 2;
        // one list ad shown before: the next slots go to third-party ads
        SettingManager.getInstance().setAdDisplayCount(SettingManager.SUFFIX_LIST, 1);
        host.launch();
        host.await(HomepageActivity.class);
        SettingManager sm = SettingManager.getInstance();
        assertEquals(2, sm.getAdAgent());
        assertTrue(sm.getNewsHomeAd() && sm.getGifAd() && sm.getLoadingPageAd());
        // the app wall is the News tab's first page, with the ten Mobvista campaigns
        assertTrue(host.runUntil(5000, () -> host.screenTexts().contains("Ad 10")));
        assertTrue(host.screenTexts().contains("Ad 1"));

        // the teaser shows once its panel's three ads (DU, the stored agent) have loaded, and goes 10 s later
        final View decor = host.top().getWindow().getDecorView();
        assertTrue(host.runUntil(60000, () -> teaser(decor) != null));
        host.tap(teaser(decor));
        View panel = host.top().findViewById(R.id.news_main_ad_place_holder);
        assertTrue(panel.isShown());
        ListView ads = (ListView) panel.findViewById(R.id.dynamic_ad_list);
        assertEquals(3, ads.getAdapter().getCount());
        assertEquals("Ad 0", ((SimpleAdItem) ads.getAdapter().getItem(0)).title);

        // on the first channel's page, row 9 is a third-party ad of the stored agent (DU)
        host.tap(R.id.ad_control_close_btn);
        final RecyclerView list = NewsSteps.list(host);
        assertTrue(host.runUntil(10000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 9));
        list.scrollToPosition(9);
        assertTrue(host.runUntil(5000, () -> "Ad 0".equals(rowTitle(list, 9))));
    }

    /** Jumping to the bottom loads the next page: it gets its own ad row, and the ad rows not yet shown stay single. */
    @Test
    public void theNextPageKeepsOneAdRowAfterEveryNinthRow() {
        NewsServer.thirdPartyAds = 1;
        host.launch();
        host.await(HomepageActivity.class);
        final RecyclerView list = NewsSteps.list(host);
        // 30 stories, ad rows at 9, 18 and 27, the footer
        assertTrue(host.runUntil(15000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 34));
        list.scrollToPosition(33);
        assertTrue(host.runUntil(10000, () -> list.getAdapter().getItemCount() > 34));
        host.run(300);
        // 40 stories and four ad rows (id 0)
        List<NewsItem> rows = ReflectionHelpers.getField(list.getAdapter(), "mNewsList");
        assertEquals(44, rows.size());
        for (int i = 0; i < rows.size(); i++) {
            assertEquals("row " + i, i > 0 && i % 9 == 0, rows.get(i).getNewsId() == 0);
        }
    }

    /** Moves the clock past noon, when the first teaser slot opens. */
    private static void pastNoon() {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int offset = ((12 * 60 + 30 - minutes + 36 * 60) % (24 * 60) - 12 * 60) * 60000;
        TimeZone.setDefault(new SimpleTimeZone(offset, "noon"));
    }

    /**
     * The two teasers that play in steps, as they come up at random, with the helper built as the News tab builds it
     * and its ads taken as loaded (they come 8 s apart): the bulb lights up after its pulses, the wiggling icon keeps
     * rocking while the app goes on, and a tap on either (the bulb also while it pulses) opens the panel and takes the
     * teaser away for good.
     */
    @Test
    public void bulbAndWiggleTeasersPlayAndGoOnATap() {
        pastNoon();
        NewsServer.gifAds = 1;
        host.launch();
        host.await(HomepageActivity.class);
        assertTrue(host.runUntil(5000, () -> host.top().findViewById(R.id.gif_ad_view) != null));
        Activity home = host.top();
        ViewGroup root = (ViewGroup) home.findViewById(R.id.gif_ad_view).getParent();
        View panel = home.findViewById(R.id.news_main_ad_place_holder);
        boolean pulsing = false, bulb = false, wiggle = false;
        for (int i = 0; i < 200 && !(pulsing && bulb && wiggle); i++) {
            // a new helper over new views each time: an earlier one's hide 10 s on touches only its own
            View views = LayoutInflater.from(home).inflate(R.layout.gif_ad_view, root, false);
            root.addView(views);
            GifAdHelper helper = new GifAdHelper(home, views, (ViewGroup) panel, true);
            home.getSharedPreferences("gif_ad", Activity.MODE_PRIVATE).edit().clear().commit();
            helper.checkAdDisplay();
            Object loader = ReflectionHelpers.getField(helper, "dynamicAdLoader");
            ((DynamicAdLoader.OnAdsLoadedListener) ReflectionHelpers.getField(loader, "mOnAdsLoadedListener")).onAdsLoaded();
            host.run(40);
            View top = views.findViewById(R.id.gif_ad_top), lit = views.findViewById(R.id.gif_ad_top_2);
            View bottom = views.findViewById(R.id.gif_ad_bottom);
            View teaser = null;
            if (!pulsing && top.isShown() && top.getAnimation() != null) {
                // tapped while it pulses: it does not light up after
                pulsing = true;
                teaser = top;
            } else if (!bulb && top.isShown() && top.getAnimation() != null) {
                bulb = true;
                assertTrue(host.runUntil(8000, lit::isShown));
                assertNotNull(((ImageView) lit).getDrawable());
                teaser = lit;
            } else if (!wiggle && bottom.isShown() && bottom.getAnimation() instanceof RotateAnimation) {
                wiggle = true;
                long start = System.currentTimeMillis();
                host.run(1000);
                assertTrue(System.currentTimeMillis() - start < 4000);
                assertNotNull(bottom.getAnimation());
                teaser = bottom;
            }
            if (teaser != null) {
                host.tap(teaser);
                assertTrue(panel.isShown());
                host.run(500);
                // gone for good: a gone view that still has an animation is drawn and touched
                assertEquals(View.GONE, teaser.getVisibility());
                assertNull(teaser.getAnimation());
                assertEquals(View.GONE, lit.getVisibility());
                helper.dismissAd();
                assertTrue(host.runUntil(3000, () -> !panel.isShown()));
            }
            root.removeView(views);
        }
        assertTrue(pulsing && bulb && wiggle);
    }

    @Test
    public void splashAdListAdAndArticleAdEventsSentAsOneBatchWhenHomeCloses() throws Exception {
        // the splash ad switch and the DU agent as stored by an earlier start
        SettingManager.getInstance().setLoadingPageAd(1);
        SettingManager.getInstance().setAdAgent(2);
        NewsServer.thirdPartyAds = 1;
        host.launch();
        assertTrue(host.runUntil(10000, () -> host.top().findViewById(R.id.welcome_ad_group).isShown()));
        assertEquals("Ad 0", host.text(R.id.welcome_ad_text));
        host.await(HomepageActivity.class);
        final RecyclerView list = host.find(RecyclerView.class);
        assertTrue(host.runUntil(10000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 9));
        list.scrollToPosition(9);
        // row 9 is an ad, a stored backend one or a third-party one by the rotation
        assertTrue(host.runUntil(5000, () -> rowTitle(list, 9).length() > 0));

        // open a plain article of the list
        list.scrollToPosition(0);
        host.run(300);
        host.tap(host.scrollTo(list, ARTICLE));
        host.await(NewsDetailActivity.class, 10000);
        final TextView adTitle = (TextView) host.top().findViewById(R.id.ads_section_title);
        assertTrue(host.runUntil(10000, () -> BACKEND_AD.equals(adTitle.getText().toString())));
        // scrolled fully into view it counts as shown, and a tap opens its link
        View ad = ((ViewGroup) host.top().findViewById(R.id.news_detail_ads_section_stub)).getChildAt(0);
        ad.requestRectangleOnScreen(new Rect(0, 0, ad.getWidth(), ad.getHeight()), true);
        assertTrue(host.runUntil(3000, () -> stored(MASProvider.ACTIVITY_IMPRESSION) != null));
        host.tap(ad);
        JSONObject click = stored(MASProvider.ACTIVITY_CLICK);
        assertEquals(2, click.getInt("placement"));
        assertEquals(101, click.getLong("newsId"));

        // leave the article and the web page, then close home with a double back
        for (int i = 0; i < 5 && !(host.top() instanceof HomepageActivity); i++) {
            host.back();
        }
        host.back();
        host.back();
        assertTrue(host.runUntil(10000, () -> batch() != null));
        String sent = batch().get("body").toString();
        assertTrue(sent.contains("activity=1") && sent.contains("activity=2"));
        assertEquals("", AdActivityCache.get());
    }

    private static Map<String, Object> batch() {
        synchronized (NewsServer.reports) {
            for (Map<String, Object> r : NewsServer.reports) {
                if ("/news-network/activity-batch".equals(r.get("path"))) {
                    return r;
                }
            }
        }
        return null;
    }
}
