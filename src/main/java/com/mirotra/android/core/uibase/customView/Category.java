/*
 * Holds one public title string, set by the package-private constructor.
 */
package com.mirotra.android.core.uibase.customView;

public class Category {
    public String mTitle;

    Category(String title) {
        mTitle = title;
    }
}
