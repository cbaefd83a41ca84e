/*
 * Tracks which adapter positions are on screen after each scroll and reports newly shown and newly
 * hidden positions to an Attachable. Each list item view must carry its Integer position as its
 * view tag. The scroll listener collects those tags, diffs them against the set from the previous
 * scroll, and then replaces that set.
 */
package com.mirotra.android.mnews.v22.comments.list;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class ListViewItemDetachHelper {

    private static final String TAG = "ListDetacher";

    /**
     * Nothing is reported until the first onScrolled callback, since the diff runs only there.
     * Each call to register adds a further listener with its own state.
     */
    public static void register(RecyclerView recyclerView, final Attachable attachable) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Positions seen on the previous scroll. It starts empty, so the first scroll reports
            // every visible tagged item as attached.
            private Set<Integer> viewIndex = new HashSet<>();

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Set<Integer> current = new HashSet<>();
                int childCount = recyclerView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = recyclerView.getChildAt(i);
                    // Children without an Integer tag are logged and left out of the diff
                    // entirely.
                    Object tag = child.getTag();
                    if (tag == null) {
                        Log.w(TAG, "tag from list item is null");
                    } else {
                        if (!(tag instanceof Integer)) {
                            Log.w(TAG, "tag from list item is not int");
                        } else {
                            Integer position = (Integer) tag;
                            current.add(position);
                        }
                    }
                }
                // Attached means current minus previous: with previous {3,4,5} and current
                // {4,5,6}, only 6 is reported.
                Set<Integer> attached = new HashSet<>();
                attached.addAll(current);
                attached.removeAll(viewIndex);

                for (Integer p : attached) {
                    if (p != null) {
                        attachable.onAttached(p);
                    }
                }

                // Detached means previous minus current, so in the same example only 3 is
                // reported. All attach calls for a scroll come before its detach calls.
                Set<Integer> detached = new HashSet<>();
                detached.addAll(viewIndex);
                detached.removeAll(current);

                for (Integer p : detached) {
                    if (p != null) {
                        attachable.onDetached(p);
                    }
                }

                // The set is refilled in place so the next scroll diffs against this snapshot.
                viewIndex.clear();
                viewIndex.addAll(current);
            }
        });
    }
}
