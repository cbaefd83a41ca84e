/*
 * Checks sharing from an article and from the Me screen under Robolectric. The article tests
 * scroll near the end of the article, then tap either the bottom bar's share button or the
 * floating Facebook icon, and read the intent that was sent. The first test expects the icon
 * hidden with no Facebook app present. The second registers a Facebook activity accepting
 * text/plain ACTION_SEND in the shadow package manager and expects the icon shown. The Me test
 * waits for the app link and checks that it ends the shared text.
 */
package com.mirotra.android.share;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

import com.mirotra.android.appconfig.AppLinkUtils;
import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.v22.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static com.mirotra.android.mnews.v22.ArticleSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing an article (bottom bar, floating icons) and the app (Me). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * The package name is used both to register the fake share activity and to check the sent
     * intent's target.
     */
    private static final String FACEBOOK = "com.facebook.katana";

    @Test
    public void bottomBarShareSendsTitleAndLinkAndNoIconsFloatWithoutFacebook() {
        AppHost host = toNewsList();
        NewsDetailActivity article = openArticle(host, FIRST);
        scrollNearEnd(host, article);
        // With no Facebook activity registered, the icon stays hidden even after scrolling near
        // the end.
        assertFalse(article.findViewById(R.id.share_icon_fb).isShown());

        host.tap(article.findViewById(R.id.news_detail_bottom_control_share));
        Intent send = sent();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the title, a line break, then the article's URL.
        assertEquals(FIRST + "\n" + item(article).getUrl(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void floatingFacebookIconSendsTitleAndLinkToFacebook() throws Exception {
        // a device with the Facebook app, which takes shared text
        ComponentName sharing = new ComponentName(FACEBOOK, FACEBOOK + ".ShareActivity");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(sharing);
        // The filter lets a text/plain ACTION_SEND query resolve to the registered activity.
        pm.addIntentFilterForActivity(sharing, new IntentFilter(Intent.ACTION_SEND, "text/plain"));

        AppHost host = toNewsList();
        NewsDetailActivity article = openArticle(host, FIRST);
        scrollNearEnd(host, article);
        View icon = article.findViewById(R.id.share_icon_fb);
        assertTrue(icon.isShown());

        host.tap(icon);
        Intent send = sent();
        // The intent names a component in the Facebook package, so it goes to that app rather than
        // to a chooser.
        assertEquals(FACEBOOK, send.getComponent().getPackageName());
        assertEquals(FIRST + "\n" + item(article).getUrl(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void meShareSendsAppLink() {
        AppHost host = toNewsList();
        host.tapText("Me");
        // the link is fetched at start and asked again while it is missing
        assertTrue(host.runUntil(10000, () -> !TextUtils.isEmpty(AppLinkUtils.getAppLink())));
        host.tap(R.id.me_share);
        String text = sent().getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must end with ": " followed by the link that was fetched.
        assertTrue(text, text.endsWith(": " + AppLinkUtils.getAppLink()));
    }

    /** Scrolls the article until the reader sees past 70% of what comes above its comments. */
    private static void scrollNearEnd(AppHost host, NewsDetailActivity article) {
        // Waits for the recommended stories and comments first, so the heights measured below are
        // final.
        awaitRecommendedAndComments(host, article);
        host.run(100);
        ScrollView scroll = (ScrollView) article.findViewById(R.id.lv_news_detail_view);
        View content = scroll.getChildAt(0);
        // Everything in the scrolled content except the comment list, in pixels.
        int aboveComments = content.getHeight() - article.findViewById(R.id.news_detail_comment_list).getHeight();
        // Puts the bottom of the viewport at 85% of that height: with 2000 above the comments and
        // an 800-high viewport, scrollY is 1700 - 800 = 900, so the reader sees down to 1700, past
        // 70%.
        scroll.scrollTo(0, (int) (aboveComments * 0.85f) - scroll.getHeight());
        // Runs the looper so the app can react to the new scroll position before the checks.
        host.run(100);
    }
}
