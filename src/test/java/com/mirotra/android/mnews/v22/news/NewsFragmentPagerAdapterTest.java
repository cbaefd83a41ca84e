package com.mirotra.android.mnews.v22.news;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentPagerAdapterTest {

    /** Rebuilding the channel pages (J4) puts the new fragments in the pager in place of the old ones. */
    @Test
    public void replacedFragmentsTakeTheOldPages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        NewsFragmentPagerAdapter adapter = new NewsFragmentPagerAdapter(activity.getFragmentManager());
        pager.setAdapter(adapter);
        Fragment oldPage = new Fragment();
        adapter.setFragments(Arrays.asList(oldPage, new Fragment()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(oldPage.isAdded());

        Fragment newPage = new Fragment();
        adapter.setFragments(Arrays.asList(newPage, new Fragment()));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(newPage.isAdded());
        assertFalse(oldPage.isAdded());
    }
}
