package com.mirotra.android.mnews.v22;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.login.StartActivity;
import com.mirotra.android.mnews.v22.home.HomepageActivity;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the article job tests: the first-run guide, opening an article, finding views. */
public final class ArticleSteps {

    /** Stories of the stub server's first English channel. */
    public static final String FIRST = "City council approves a new riverside park (Top Stories)",
            SECOND = "Markets close higher after a quiet week (Top Stories)";

    /** Starts the app and walks the guide (English, the offered channels, no login) to the loaded news list. */
    public static AppHost toNewsList() {
        AppHost host = new AppHost();
        // a first run (the app's singletons outlive an earlier test's application)
        SettingManager.getInstance().setLanguageSelectBoolean(false);
        SettingManager.getInstance().setHomepageAlive(false);
        host.launch();
        waitFor(host, StartActivity.class);
        tapText(host, "Start");
        // language, channels, login
        for (int id : new int[]{R.id.language_radio_en, R.id.channel_next, R.id.login_skip}) {
            assertTrue(host.runUntil(15000, () -> host.top().findViewById(id) != null));
            host.tap(host.top().findViewById(id));
        }
        waitFor(host, HomepageActivity.class);
        assertTrue(host.runUntil(15000, () -> text(host.top().getWindow().getDecorView(), FIRST) != null));
        return host;
    }

    /** Taps the story with the given title in the first channel's list and waits for its body. */
    public static NewsDetailActivity openArticle(AppHost host, String title) {
        tapStory(host, title);
        NewsDetailActivity detail = waitFor(host, NewsDetailActivity.class);
        assertTrue(host.runUntil(10000, () -> html(detail) != null));
        return detail;
    }

    /** Waits for the recommended news (the second story) and the comments below the body. */
    public static void awaitRecommendedAndComments(AppHost host, NewsDetailActivity detail) {
        View root = detail.getWindow().getDecorView();
        assertTrue(host.runUntil(5000, () -> text(root, SECOND) != null && text(root, "Comments") != null));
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
        View screen = host.top().getWindow().getDecorView();
        RecyclerView list = find(screen, RecyclerView.class, null);
        for (int i = 0; text(screen, title) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            host.run(50);
        }
        tapText(host, title);
    }

    @SuppressWarnings("unchecked")
    public static <T> T waitFor(AppHost host, Class<T> cls) {
        assertTrue(cls.getSimpleName(), host.runUntil(15000, () -> cls.isInstance(host.top())));
        return (T) host.top();
    }

    /** Taps the view showing the text on the top screen or dialog, through its nearest clickable parent. */
    public static void tapText(AppHost host, String text) {
        View v = text(host.roots().get(host.roots().size() - 1), text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        host.tap(v);
    }

    public static TextView text(View root, String text) {
        return find(root, TextView.class, text);
    }

    /** The first shown view of the class (showing the text, unless null). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View v, Class<T> cls, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (cls.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return (T) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), cls, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
