package com.mirotra.android.mnews.v22.news;

import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.v22.base.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the news tests: read what the News tab shows. */
public final class NewsSteps {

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
}
