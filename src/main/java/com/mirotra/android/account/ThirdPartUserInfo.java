package com.mirotra.android.account;

/**
 * Identity handed over by a third-party login (platform key, its user id, name and email). The
 * picture is taken as given but not kept: the app server's login does not send it.
 */
public class ThirdPartUserInfo {

    private String userAccountType;
    private String userId;
    private String userName;
    private String email;

    public ThirdPartUserInfo(String userAccountType, String userId, String userName, String email, String profilePic) {
        this.userAccountType = userAccountType;
        this.userId = userId;
        this.userName = userName;
        this.email = email;
    }

    public String getUserAccountType() {
        return userAccountType;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmail() {
        return email;
    }
}
