/*
 * Holds a logged-in user's profile: id, email, nickname, profile picture URL and mobile number, as
 * filled in by login classes such as TwitterLogin.
 */
package com.mirotra.android.mnews.ui.login;

public class UserInfo {
    public String id;
    public String email;
    public String nickName;
    public String profilePic;
    public String mobileNo;

    public UserInfo(String id, String email, String nickName, String profilePic, String mobileNo){
        this.id = id;
        this.email = email;
        this.nickName = nickName;
        this.profilePic = profilePic;
        this.mobileNo = mobileNo;
    }
}
