/*
 * Serves a list of fragments to a pager, and the whole list can be replaced. setFragments removes
 * the old fragments in one transaction, copies in the new ones and refreshes the pager. After each
 * refresh, getItemPosition answers POSITION_NONE for as many calls as there are pages, and for any
 * fragment no longer in the list, so the pager re-instantiates pages instead of reusing stale
 * ones.
 */
package com.mirotra.android.mnews.v22.news;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.util.Log;
import android.view.ViewGroup;

import com.mirotra.android.mnews.v22.base.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Countdown set to the page count on every refresh and lowered by each getItemPosition call
     * until it reaches 0.
     */
    private int mChildCount = 0;

    private static final String TAG = "NewsFragmentAdapter";

    private FragmentManager fm;

    NewsFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    /**
     * commitAllowingStateLoss avoids an exception when state is already saved, but the removal can
     * then be lost on restore. The old fragments are queued for removal before the list is
     * cleared.
     */
    void setFragments(List<? extends Fragment> fragments) {

        FragmentTransaction ft = fm.beginTransaction();

        for (int i = 0; i < this.fragments.size(); i++) {
            Log.d(TAG, "remove fragment: " + i);
            Fragment f = this.fragments.get(i);
            ft.remove(f);
        }

        ft.commitAllowingStateLoss();

        this.fragments.clear();
        this.fragments.addAll(fragments);

        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // The count is captured before super runs, because super is what triggers the
        // getItemPosition calls that use it. Example: three fragments make the next three calls
        // return -2.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {

        Log.d(TAG, "getItem: " + position);

        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {

        int position;

        if (mChildCount > 0 || !fragments.contains(object)) {
            mChildCount = Math.max(mChildCount - 1, 0);
            // POSITION_NONE: forces the page to be recreated after a data change
            position = -2;
        } else {
            position = super.getItemPosition(object);
        }

        return position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.d(TAG, "destroyItem: " + position);

        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.d(TAG, "instantiateItem: " + position);

        return super.instantiateItem(container, position);
    }
}
