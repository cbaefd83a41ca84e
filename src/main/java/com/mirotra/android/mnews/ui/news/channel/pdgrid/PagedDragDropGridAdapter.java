/*
 * Defines what a PagedDragDropGrid adapter supplies: page and item counts, cell views, grid shape
 * and page width. It also defines swap, page-move and delete operations. AUTOMATIC, TOP and BOTTOM
 * are the values deleteDropZoneLocation returns.
 */
package com.mirotra.android.mnews.ui.news.channel.pdgrid;

import android.view.View;

public interface PagedDragDropGridAdapter
{
    int AUTOMATIC = -1;
    int TOP = 1;
    int BOTTOM = 2;

    int pageCount();
    
    int itemCountInPage(final int pageIndex);
    
    Object getItemAt(int pageIndex, int itemIndex);
    
    View view(int pageIndex, int itemIndex);
    
    int rowCount();

    int columnCount();

    int getPageWidth(int pageIndex);
    
    void swapItems(int pageIndex, int itemIndexA, int itemIndexB);

    void moveItemToPreviousPage(int pageIndex, int itemIndex);

    void moveItemToNextPage(int pageIndex, int itemIndex);

    void deleteItem(int pageIndex, int itemIndex);

    boolean disableZoomAnimationsOnChangePage();

    int deleteDropZoneLocation();
    
    boolean showRemoveDropZone();

    void printLayout();

}
