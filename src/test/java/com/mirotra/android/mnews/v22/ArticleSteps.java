package com.mirotra.android.mnews.v22;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.login.AccountSteps;

import org.robolectric.RuntimeEnvironment;

import static com.mirotra.android.mnews.AppHost.findText;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the article tests: the news list after the first-run guide, opening an article, reading it. */
public final class ArticleSteps {

    /** Stories of the stub server's first English channel. */
    public static final String FIRST = "City council approves a new riverside park (Top Stories)",
            SECOND = "Markets close higher after a quiet week (Top Stories)";

    /** Starts the app and walks the guide (English, the offered channels, no login) to the loaded news list. */
    public static AppHost toNewsList() {
        AppHost host = new AppHost();
        AccountSteps.toHome(host);
        host.awaitText(FIRST);
        return host;
    }

    /** Taps the story with the given title in the first channel's list and waits for its body. */
    public static NewsDetailActivity openArticle(AppHost host, String title) {
        tapStory(host, title);
        NewsDetailActivity detail = host.await(NewsDetailActivity.class);
        assertTrue(host.runUntil(10000, () -> html(detail) != null));
        return detail;
    }

    /** Waits for the recommended news (the second story) and the comments below the body. */
    public static void awaitRecommendedAndComments(AppHost host, NewsDetailActivity detail) {
        View root = detail.getWindow().getDecorView();
        assertTrue(host.runUntil(5000, () -> findText(root, SECOND) != null && findText(root, "Comments") != null));
    }

    /** The HTML the article's web view was last given, or null. */
    public static String html(NewsDetailActivity detail) {
        WebView web = (WebView) detail.findViewById(R.id.webView);
        return web == null || shadowOf(web).getLastLoadDataWithBaseURL() == null
                ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    public static NewsItem item(NewsDetailActivity detail) {
        return (NewsItem) detail.getIntent().getSerializableExtra("news_item");
    }

    public static Object fragment(Activity screen) {
        return screen.getFragmentManager().findFragmentById(R.id.terminal_place_holder);
    }

    /** The intent the app started last, taken out of its chooser if it used one. */
    public static Intent sent() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    /** Scrolls the first channel's list to the story with the given title and taps it. */
    public static void tapStory(AppHost host, String title) {
        host.scrollTo(host.find(RecyclerView.class), title);
        host.tapText(title);
    }
}
