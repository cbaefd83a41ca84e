/*
 * Callbacks telling an adapter that an item was dismissed or moved between positions.
 */
package com.mirotra.android.mnews.v22.view.swiperecyclerview;

public interface ItemTouchHelperAdapter {

  void onItemDismiss(int position);

  void onItemMove(int fromPosition, int toPosition);
}
