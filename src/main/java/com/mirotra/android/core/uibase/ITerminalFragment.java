/*
 * Fragment base that adds a menu id defaulting to 0, an abstract right-button handler, and debug
 * logging tagged with the class name.
 */
package com.mirotra.android.core.uibase;

import android.util.Log;

public abstract class ITerminalFragment extends BaseSupportFragment {
    public int getMenuId() {
		return 0;
	}
    public abstract void onRightBtnClicked();
	protected void log(String msg) {
        Log.d(getClass().getSimpleName(), msg);
    }
}
