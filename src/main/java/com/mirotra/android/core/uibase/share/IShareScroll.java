/*
 * Gives ShareScrollImpl the watched scroll view, the share text and the view holding the share
 * icons.
 */
package com.mirotra.android.core.uibase.share;

import android.view.View;

import com.mirotra.android.core.img.recycling.view.DetectableScrollView;

public interface IShareScroll {
    DetectableScrollView getScrollView();
    String getShareText();
    View getShareView();
}
