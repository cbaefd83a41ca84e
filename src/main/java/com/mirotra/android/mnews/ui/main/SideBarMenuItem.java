/*
 * Holds a sidebar menu entry: its title, a public icon resource id that defaults to 0, and a text
 * color resource that starts as the unselected sidebar color.
 */
package com.mirotra.android.mnews.ui.main;

import com.mirotra.android.mnews.R;

public class SideBarMenuItem {

    public int ICON_RES_ID = 0;
    String mTitle;
    int mTextColor = R.color.sidebar_text_unselect;

    SideBarMenuItem(String title) {
        mTitle = title;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int colorRid) {
        mTextColor = colorRid;
    }

}
