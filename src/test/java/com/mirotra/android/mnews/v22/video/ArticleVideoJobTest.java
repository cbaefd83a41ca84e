package com.mirotra.android.mnews.v22.video;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.VideoView;

import com.mirotra.android.base.MirotraApplication;
import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.web.video.LargeVideoActivity;
import com.mirotra.android.mnews.v22.ArticleSteps;
import com.mirotra.android.mnews.v22.NewsDetailActivity;
import com.mirotra.android.mnews.v22.live.Steps;
import com.mirotra.android.mnews.v22.news.WebNewsDetailFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23: a video in an article's body plays over the article, through the video cache, also fullscreen. */
@RunWith(RobolectricTestRunner.class)
public class ArticleVideoJobTest {

    private AppHost host;

    @After
    public void close() {
        Steps.close(host);
    }

    @Test
    public void videoTappedInAnArticlePlaysThereAndFullscreenThenClosesBackToTheArticle() {
        host = Steps.homeTab("News");
        host.awaitText("City council approves a new riverside park (Top Stories)", 15000);
        RecyclerView news = (RecyclerView) host.top().findViewById(R.id.pull_to_refresh_listview);
        host.tap(host.scrollTo(news, "New train line opens to the airport (Top Stories)"));
        host.await(NewsDetailActivity.class, 5000);
        final NewsDetailActivity article = (NewsDetailActivity) host.top();
        final ShadowWebView page = shadowOf((WebView) article.findViewById(R.id.webView));
        assertTrue(host.runUntil(10000, () -> ArticleSteps.html(article) != null));

        // the page's script hands the tapped video to the app, as the user's tap on it would
        String html = ArticleSteps.html(article);
        int at = html.indexOf("video_loader('") + "video_loader('".length();
        String url = html.substring(at, html.indexOf('\'', at));
        ((WebNewsDetailFragment) page.getJavascriptInterface("android")).videoClick(url, 120);
        assertTrue(host.runUntil(5000, new AppHost.Condition() {
            @Override
            public boolean holds() {
                VideoView player = (VideoView) article.findViewById(R.id.video_view);
                return player != null && player.isPlaying();
            }
        }));
        VideoView inline = (VideoView) article.findViewById(R.id.video_view);
        assertEquals(MirotraApplication.getProxy(article).getProxyUrl(url), shadowOf(inline).getVideoPath());
        String cached = shadowOf(inline).getVideoPath();

        host.tap(article.findViewById(R.id.video_enlarge_btn));
        host.await(LargeVideoActivity.class, 5000);
        VideoView large = (VideoView) host.top().findViewById(R.id.video_view);
        assertEquals(cached, shadowOf(large).getVideoPath());
        assertTrue(large.isPlaying());
        assertFalse(inline.isPlaying());

        host.back();
        host.await(NewsDetailActivity.class, 5000);
        host.run(300);
        assertTrue(inline.isPlaying());
        host.back();
        assertFalse(article.findViewById(R.id.news_detail_video_lyt).isShown());
        assertTrue(article.findViewById(R.id.webView).isShown());
        assertEquals(article, host.top());
    }
}
