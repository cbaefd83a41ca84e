package com.mirotra.android.mnews.v22.news;

import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.v22.base.FragmentPagerAdapter;
import com.mirotra.android.mnews.v22.home.HomepageActivity;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the news job tests: start up to the News tab, and read what it shows. */
public final class NewsSteps {

    /** Starts the app as a later launch does (English chosen on an earlier run) and waits for the home page. */
    public static AppHost home() {
        SettingManager.getInstance().setNewsLanguage(SettingManager.LANG_EN);
        SettingManager.getInstance().setLanguageSelectBoolean(true);
        // the app's singletons outlive an earlier test's application, whose home page never closed
        SettingManager.getInstance().setHomepageAlive(false);
        AppHost host = new AppHost();
        host.launch();
        waitFor(host, HomepageActivity.class);
        return host;
    }

    public static void waitFor(final AppHost host, final Class<?> cls) {
        assertTrue(cls.getSimpleName(), host.runUntil(15000, () -> cls.isInstance(host.top())));
    }

    /** The names on the channel tab strip. */
    public static List<String> tabs(AppHost host) {
        ViewGroup strip = (ViewGroup) host.top().findViewById(R.id.mRadioGroup_content);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            names.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return names;
    }

    /** The news list of the channel page on show. */
    public static RecyclerView list(AppHost host) {
        ViewPager pager = (ViewPager) host.top().findViewById(R.id.mViewPager);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return page == null ? null : (RecyclerView) page.findViewById(R.id.pull_to_refresh_listview);
    }

    /** Waits until the list on show holds the given number of rows (footer included). */
    public static void waitRows(final AppHost host, final int count) {
        assertTrue("rows: " + count, host.runUntil(15000, () -> {
            RecyclerView list = list(host);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        }));
    }

    /** The title of the list row at the position, scrolled on screen. */
    public static String title(AppHost host, RecyclerView list, int position) {
        list.scrollToPosition(position);
        host.run(100);
        View row = list.getLayoutManager().findViewByPosition(position);
        return ((TextView) row.findViewById(R.id.item_title)).getText().toString();
    }

    /** Scrolls the list until the row with the title is on screen and returns it, or null. */
    public static View row(AppHost host, RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            host.run(40);
            View row = list.getLayoutManager().findViewByPosition(i);
            TextView t = row == null ? null : (TextView) row.findViewById(R.id.item_title);
            if (t != null && title.equals(t.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** Taps the view on screen that shows the text, through its nearest clickable parent. */
    public static void tapText(AppHost host, String text) {
        View v = find(host.roots().get(host.roots().size() - 1), text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        host.tap(v);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
