/*
 * Callback contract for list positions that come into view or leave it.
 */
package com.mirotra.android.mnews.v22.comments.list;

public interface Attachable {

    void onAttached(int position);

    void onDetached(int position);
}
