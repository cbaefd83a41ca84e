package com.mirotra.android.mnews.v22;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.login.ChannelGuideActivity;
import com.mirotra.android.mnews.ui.login.LanguageGuideActivity;
import com.mirotra.android.mnews.ui.login.LoginActivity;
import com.mirotra.android.mnews.ui.login.StartActivity;
import com.mirotra.android.mnews.v22.home.HomepageActivity;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the article job tests: the first-run guide to the news list, opening an article, finding views. */
public final class ArticleSteps {

    /** Stories of the stub server's first English channel. */
    public static final String FIRST = "City council approves a new riverside park (Top Stories)",
            SECOND = "Markets close higher after a quiet week (Top Stories)";

    /** Starts the app and walks the guide (English, the offered channels, no login) to the loaded news list. */
    public static AppHost toNewsList() {
        final AppHost host = new AppHost();
        // a first run (the app's singletons outlive an earlier test's application)
        SettingManager.getInstance().setLanguageSelectBoolean(false);
        SettingManager.getInstance().setHomepageAlive(false);
        host.launch();
        waitFor(host, StartActivity.class);
        host.tap(find(host.top().getWindow().getDecorView(), Button.class));
        waitFor(host, LanguageGuideActivity.class);
        host.tap(host.top().findViewById(R.id.language_radio_en));
        waitFor(host, ChannelGuideActivity.class);
        host.tap(host.top().findViewById(R.id.channel_next));
        waitFor(host, LoginActivity.class);
        host.tap(host.top().findViewById(R.id.login_skip));
        waitFor(host, HomepageActivity.class);
        assertTrue(host.runUntil(15000, () -> row(host, FIRST) != null));
        return host;
    }

    /** Taps the story with the given title in the first channel's list and waits for its body. */
    public static NewsDetailActivity openArticle(final AppHost host, String title) {
        host.tap(showRow(host, title));
        final NewsDetailActivity detail = waitFor(host, NewsDetailActivity.class);
        assertTrue(host.runUntil(10000, () -> html(detail) != null));
        return detail;
    }

    /** The HTML the article's web view was last given, or null. */
    public static String html(NewsDetailActivity detail) {
        WebView web = (WebView) detail.findViewById(R.id.webView);
        return web == null || shadowOf(web).getLastLoadDataWithBaseURL() == null
                ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** The ACTION_SEND intent the app started last, taken out of its chooser if it used one. */
    public static Intent sent() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    /** Scrolls the news list of the first channel until the row with the given title is on screen. */
    public static View showRow(AppHost host, String title) {
        RecyclerView list = find(host.top().getWindow().getDecorView(), RecyclerView.class);
        for (int i = 0; row(host, title) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            host.run(50);
        }
        return row(host, title);
    }

    @SuppressWarnings("unchecked")
    public static <T> T waitFor(final AppHost host, final Class<T> cls) {
        assertTrue(cls.getSimpleName(), host.runUntil(15000, () -> cls.isInstance(host.top())));
        return (T) host.top();
    }

    /** The list row on screen that shows the given text. */
    public static View row(AppHost host, String text) {
        View v = text(host.top().getWindow().getDecorView(), text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    /** Taps the view showing the given text on the top screen, through its nearest clickable parent. */
    public static void tapText(AppHost host, String text) {
        View v = text(host.roots().get(host.roots().size() - 1), text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        host.tap(v);
    }

    /** The first shown text view with the given text. */
    public static TextView text(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && v.isShown() && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = text(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first shown view of the given class. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v) && v.isShown()) {
            return (T) v;
        }
        for (int i = 0; v instanceof ViewGroup && v.isShown() && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
