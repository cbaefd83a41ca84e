package com.mirotra.android.mnews.v22.home;

import android.app.Fragment;
import android.app.FragmentManager;

/**
 * Finds a fragment that was added with its class name as tag.
 */
public class FragmentFinder<T extends Fragment> {

    public T findFragment(FragmentManager fragmentManager, Class<T> findClz) {
        // Returns null when no fragment carries that tag; the generic cast is unchecked, so a
        // wrong type fails only where it is used.
        return (T) fragmentManager.findFragmentByTag(findClz.getName());
    }
}
