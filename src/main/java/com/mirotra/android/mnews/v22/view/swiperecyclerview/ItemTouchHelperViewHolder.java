/*
 * Callbacks telling a view holder it was selected or cleared, each given a Context.
 */
package com.mirotra.android.mnews.v22.view.swiperecyclerview;

import android.content.Context;

public interface ItemTouchHelperViewHolder {

  void onItemSelected(Context context);

  void onItemClear(Context context);
}
