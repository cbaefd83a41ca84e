/*
 * Fragment base with swipe-back support. It owns one lazily built progress dialog, reports page
 * start and end to Umeng under the class's simple name on resume and pause, and marks itself
 * destroyed once its view is torn down.
 */
package com.mirotra.android.core.uibase;

import android.app.Dialog;

import com.mirotra.android.mnews.R;
import com.umeng.UmengUtils;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

public class BaseSupportFragment extends SwipeBackFragment{
    protected Dialog waitDialog;
    protected boolean isDestroyed = false;

    public void showProgressDialog() {
        if (waitDialog == null) {
            waitDialog = new Dialog(getActivity(), R.style.login_progress_dialog);
            waitDialog.setContentView(R.layout.login_progress_bar);
            waitDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
            // Clearing the reference makes the next showProgressDialog build a new dialog.
            waitDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟埋点 上报该Fragment 进行页面统计
        UmengUtils.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengUtils.onPageEnd(this.getClass().getSimpleName());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Set after super returns and never reset here; BaseExtFragment reads it to skip dialog
        // work.
        isDestroyed = true;
    }
}
