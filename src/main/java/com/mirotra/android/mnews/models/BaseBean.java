/*
 * Carries the error fields of a JSON response together with a validity flag; either error setter
 * marks the bean invalid.
 */
package com.mirotra.android.mnews.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class BaseBean {
    @SerializedName("error_msg")
    private String errMsg;
    @SerializedName("error_code")
    private String errCode;

    private boolean isValid = true;

    public boolean isValid() {
        // Valid only when the flag holds and both error fields are null or empty, so after
        // setErrMsg("") the bean is still invalid through the flag.
        return isValid && TextUtils.isEmpty(errMsg) && TextUtils.isEmpty(errCode);
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
        isValid = false;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
        isValid = false;
    }
}
