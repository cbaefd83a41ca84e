package com.mirotra.android.mnews.v22.view.swiperecyclerview;

import com.mirotra.android.base.Methods;

public class Utils {

    /**
     * Density-independent pixels to pixels at the screen density.
     */
    public static int dpToPx(int dp) {
        return Methods.computePixelsWithDensity(dp);
    }
}
