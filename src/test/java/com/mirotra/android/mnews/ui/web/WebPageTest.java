package com.mirotra.android.mnews.ui.web;

import android.webkit.WebView;

import com.mirotra.android.core.uibase.TerminalIActivity;
import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.ShadowPageWebView;
import com.mirotra.android.mnews.v22.home.HomepageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import static com.mirotra.android.mnews.v22.ArticleSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages of advertorials, video and web items in WebFragment, on the launcher's web view (its loads finish). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public class WebPageTest {

    @Test
    public void advertorialOpensItsLinkAndBackGoesBackInThePage() {
        AppHost host = toNewsList();
        WebView web = open(host, "Sponsored: save on your next trip (Top Stories)");
        String ad = web.getUrl();
        assertTrue(ad, ad.endsWith("/web/ad-108.html"));
        loaded(web);
        // a link followed in the page
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ad.replace("ad-108", "welcome"));
        loaded(web);
        TerminalIActivity page = (TerminalIActivity) host.top();

        host.back();
        assertSame(page, host.top());
        assertEquals(ad, web.getUrl());
        host.back();
        assertTrue(host.top() instanceof HomepageActivity);
    }

    @Test
    public void videoAndWebItemsOpenTheirAddresses() {
        AppHost host = toNewsList();
        WebView video = open(host, "Watch: highlights of the cup final (Top Stories)");
        assertTrue(video.getUrl().endsWith("/web/video-106.html"));
        host.run(300);
        // the page has finished loading, so its progress dialog is gone and one back leaves
        host.back();
        assertTrue(host.top() instanceof HomepageActivity);
        assertTrue(open(host, "A guide to the best street food in town (Top Stories)").getUrl().endsWith("/web/107.html"));
    }

    /** Taps a list item and returns the web view of the WebFragment it opens. */
    private static WebView open(AppHost host, String title) {
        tapStory(host, title);
        TerminalIActivity page = host.await(TerminalIActivity.class);
        assertTrue(fragment(page) instanceof WebFragment);
        return AppHost.find(page.getWindow().getDecorView(), WebView.class, null);
    }

    /** The page asked for has loaded: the web engine keeps it in its history (Robolectric's web view keeps none). */
    private static void loaded(WebView web) {
        ShadowWebView shadow = shadowOf(web);
        shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
    }
}
