/*
 * Event that AccountManager posts on the default EventBus to report a login outcome. The state
 * defaults to INVALID and the user data to null. On SUCCESS from setUserInfo it carries a copy of
 * the user data; on FAIL or CANCEL the data is null.
 */
package com.mirotra.android.account;

public class LoginNotification {
    private ThirdPartLoginResult.LoginResultState loginResultState = ThirdPartLoginResult.LoginResultState.INVALID;
    private UserInfo.UserInfoData userInfo = null;

    public LoginNotification() {

    }

    public LoginNotification (ThirdPartLoginResult.LoginResultState loginResultState, UserInfo.UserInfoData userInfo) {
        this.loginResultState = loginResultState;
        this.userInfo = userInfo;
    }

    public ThirdPartLoginResult.LoginResultState getLoginResultState() {
        return loginResultState;
    }

    public void setLoginResultState(ThirdPartLoginResult.LoginResultState loginResultState) {
        this.loginResultState = loginResultState;
    }

    public UserInfo.UserInfoData getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo.UserInfoData userInfo) {
        this.userInfo = userInfo;
    }
}
