/*
 * Base fragment that adds a shared progress dialog on top of the fragmentation library's
 * SupportFragment.
 */
package com.mirotra.android.mnews.v22;

import android.app.Dialog;

import com.mirotra.android.mnews.R;

import me.yokeyword.fragmentation.SupportFragment;

public class BaseFragment extends SupportFragment {


    private Dialog waitDialog;

    /**
     * Created lazily with a transparent window. A second call while it is showing does nothing.
     */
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
            // Dropping the reference makes the next show build a fresh dialog for the current
            // activity.
            waitDialog.dismiss();
            waitDialog = null;
        }
    }


}
