/*
 * Event that carries the result of a third-party sign-in, with the third-party user when one is
 * available. AccountManager reacts by state: SUCCESS and FAIL go on to server login, and CANCEL is
 * passed on as a notification. The one-argument constructor leaves the user null.
 */
package com.mirotra.android.account;

public class ThirdPartLoginResult {

    public ThirdPartLoginResult(LoginResultState loginResultState) {
        this.loginResultState = loginResultState;
    }

    public ThirdPartLoginResult(LoginResultState loginResultState, ThirdPartUserInfo userInfo) {
        this.loginResultState = loginResultState;
        this.userInfo = userInfo;
    }

    /**
     * INVALID is the default for results whose state is never set.
     */
    public enum LoginResultState {
        INVALID,
        SUCCESS,
        FAIL,
        CANCEL
    }

    private LoginResultState loginResultState = LoginResultState.INVALID;
    private ThirdPartUserInfo userInfo = null;

    public LoginResultState getLoginResultState() {
        return loginResultState;
    }

    public void setLoginResultState(LoginResultState loginResultState) {
        this.loginResultState = loginResultState;
    }

    public ThirdPartUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(ThirdPartUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(loginResultState.toString());
        if (userInfo != null) {
            sb.append("/")
                    .append(userInfo.getUserId())
                    .append("/")
                    .append(userInfo.getUserName());

        } else {
            sb.append("/")
                    .append("userinfo is null");
        }
        return sb.toString();
    }
}
