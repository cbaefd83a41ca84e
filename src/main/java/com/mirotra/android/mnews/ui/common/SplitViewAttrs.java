package com.mirotra.android.mnews.ui.common;

/**
 * Attributes of a split (column) view; see Split.getSplitAttrs().
 */
public class SplitViewAttrs {

    // 默认阴影颜色: 20% black
    public static int sDefaultShadowColor = 0x33000000;
}
