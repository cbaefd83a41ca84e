/*
 * View holder for a list footer row whose binding does nothing, so the inflated view is shown as
 * it is.
 */
package com.mirotra.android.mnews.v22.common;

import android.view.View;

import galvinex.com.commonlib.view.BaseViewHolder;

public class FooterViewHolder extends BaseViewHolder {

    public FooterViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(int position) {

    }
}
