/*
 * Callback receiving a PagedDragDropGrid and its new page index.
 */
package com.mirotra.android.mnews.ui.news.channel.pdgrid;

public interface OnPageChangedListener
{
    void onPageChanged(final PagedDragDropGrid view, int newPageIndex);
}
