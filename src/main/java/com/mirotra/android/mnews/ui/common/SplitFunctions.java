package com.mirotra.android.mnews.ui.common;

/**
 * Operations a split (column) view offers to the split controller; see Split.getSplitFuctions().
 */
public interface SplitFunctions {
}
