package com.mirotra.android.mnews.v22.video;

import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.mirotra.android.base.MirotraApplication;
import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ShadowPlayingVideoView;
import com.mirotra.android.mnews.ui.web.video.LargeVideoActivity;
import com.mirotra.android.mnews.v22.ArticleSteps;
import com.mirotra.android.mnews.v22.NewsDetailActivity;
import com.mirotra.android.mnews.v22.live.Steps;
import com.mirotra.android.mnews.v22.news.NewsSteps;
import com.mirotra.android.mnews.v22.news.WebNewsDetailFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video in an article's body plays over the article, through the video cache, also fullscreen, on to its
 * end (with the launcher's player, which plays the stub server's clip for the length its header gives).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayingVideoView.class)
public class ArticleVideoTest {

    private AppHost host;

    @After
    public void close() {
        Steps.close(host);
    }

    @Test
    public void videoTappedInAnArticlePlaysThereAndFullscreenToItsEndThenClosesBackToTheArticle() {
        String url = playTheClipInItsArticle();
        final NewsDetailActivity article = (NewsDetailActivity) host.top();
        VideoView inline = (VideoView) article.findViewById(R.id.video_view);
        assertEquals(MirotraApplication.getProxy(article).getProxyUrl(url), shadowOf(inline).getVideoPath());
        String cached = shadowOf(inline).getVideoPath();
        // prepared: the clip's length (the stub server's is 30 s) and a seek bar to use; its time runs
        assertEquals("00:30", ((TextView) article.findViewById(R.id.video_total_time_tv)).getText().toString());
        assertTrue(article.findViewById(R.id.video_seekbar).isEnabled());
        final TextView time = (TextView) article.findViewById(R.id.video_current_time_tv);
        assertTrue(host.runUntil(3000, () -> seconds(time) >= 1));

        host.tap(article.findViewById(R.id.video_enlarge_btn));
        host.await(LargeVideoActivity.class, 5000);
        final LargeVideoActivity fullscreen = (LargeVideoActivity) host.top();
        VideoView large = (VideoView) fullscreen.findViewById(R.id.video_view);
        assertEquals(cached, shadowOf(large).getVideoPath());
        assertTrue(large.isPlaying());
        assertFalse(inline.isPlaying());
        // it goes on from where the article's player was, and its time runs on
        assertTrue(host.runUntil(3000, () -> large.getDuration() > 0));
        assertTrue(String.valueOf(large.getCurrentPosition()), large.getCurrentPosition() >= 1000);
        final TextView largeTime = (TextView) fullscreen.findViewById(R.id.video_current_time_tv);
        assertTrue(host.runUntil(3000, () -> seconds(largeTime) >= 2));

        host.back();
        host.await(NewsDetailActivity.class, 5000);
        host.run(300);
        assertTrue(inline.isPlaying());
        assertTrue(String.valueOf(inline.getCurrentPosition()), inline.getCurrentPosition() >= 2000);
        // at its end the article's player stops with its play button back
        View play = article.findViewById(R.id.video_play_huge_btn);
        assertEquals(View.GONE, play.getVisibility());
        assertTrue(host.runUntil(60000, () -> play.getVisibility() == View.VISIBLE));
        assertFalse(inline.isPlaying());
        assertTrue(time.getText().toString(), seconds(time) >= 29);
        host.back();
        assertFalse(article.findViewById(R.id.news_detail_video_lyt).isShown());
        assertTrue(article.findViewById(R.id.webView).isShown());
        assertEquals(article, host.top());
    }

    /** A paused video in an article stays paused when the user drags its seek bar. */
    @Test
    public void pausedVideoStaysPausedWhenItsSeekBarIsDragged() {
        playTheClipInItsArticle();
        final NewsDetailActivity article = (NewsDetailActivity) host.top();
        VideoView inline = (VideoView) article.findViewById(R.id.video_view);
        View bar = article.findViewById(R.id.video_seekbar);
        assertTrue(host.runUntil(3000, bar::isEnabled));

        host.tap(article.findViewById(R.id.video_play_btn));
        assertFalse(inline.isPlaying());
        // a tap on the video brings its controls back; the finger drags the seek bar from a quarter to the middle
        Rect r = new Rect();
        article.findViewById(R.id.video_root).getGlobalVisibleRect(r);
        host.touch(r.left + r.width() / 4, r.centerY(), 0, r.left + r.width() / 4, r.centerY(), 0, 0);
        assertTrue(bar.isShown());
        bar.getGlobalVisibleRect(r);
        host.touch(r.left + r.width() / 4, r.centerY(), 0, r.centerX(), r.centerY(), 400, 100);
        host.run(1000);
        // it moved to the middle of the clip and stays there, paused
        assertTrue(String.valueOf(inline.getCurrentPosition()), inline.getCurrentPosition() >= 12000);
        assertFalse(inline.isPlaying());
        assertEquals(View.VISIBLE, article.findViewById(R.id.video_play_huge_btn).getVisibility());
    }

    /**
     * Opens the story with the clip from the News tab and has its video play in the article, handed to the app by the
     * page's script as the user's tap on it would; gives the clip's address.
     */
    private String playTheClipInItsArticle() {
        host = Steps.homeTab("News");
        host.awaitText("City council approves a new riverside park (Top Stories)", 15000);
        RecyclerView news = NewsSteps.list(host);
        // the stories of an earlier test show at once; the list's refresh a second later adds the new ones on top
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) news.getParent();
        host.run(1500);
        assertTrue(host.runUntil(10000, () -> !refresh.isRefreshing()));
        host.tap(host.scrollTo(news, "New train line opens to the airport (Top Stories)"));
        host.await(NewsDetailActivity.class, 5000);
        final NewsDetailActivity article = (NewsDetailActivity) host.top();
        assertTrue(host.runUntil(10000, () -> ArticleSteps.html(article) != null));
        String html = ArticleSteps.html(article);
        int at = html.indexOf("video_loader('") + "video_loader('".length();
        String url = html.substring(at, html.indexOf('\'', at));
        WebView page = (WebView) article.findViewById(R.id.webView);
        ((WebNewsDetailFragment) shadowOf(page).getJavascriptInterface("android")).videoClick(url, 120);
        assertTrue(host.runUntil(5000, () -> article.findViewById(R.id.video_view) != null
                && ((VideoView) article.findViewById(R.id.video_view)).isPlaying()));
        return url;
    }

    /** The seconds a player's time shows ("mm:ss"), -1 when empty. */
    private static int seconds(TextView time) {
        String text = time.getText().toString();
        return text.isEmpty() ? -1 : Integer.parseInt(text.substring(0, 2)) * 60 + Integer.parseInt(text.substring(3));
    }
}
