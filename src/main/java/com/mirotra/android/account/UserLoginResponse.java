/*
 * Server reply to a login request, with the user fields in datas. toUserInfo maps id, nickname,
 * profile picture and social provider into account UserInfoData. When datas is null it gives null,
 * and AccountManager then posts FAIL.
 */
package com.mirotra.android.account;

import com.mirotra.android.mnews.v22.base.BaseResponse;

public class UserLoginResponse extends BaseResponse {

    public UserInfo datas;

    com.mirotra.android.account.UserInfo toUserInfo() {
        // The nested class below is also called UserInfo, so the account model is written with its
        // full name here.
        com.mirotra.android.account.UserInfo userInfo = null;
        if (datas != null) {
            userInfo = new com.mirotra.android.account.UserInfo();
            userInfo.setData(new com.mirotra.android.account.UserInfo.UserInfoData(datas.id, datas.nickname,
                    datas.profilePic, datas.socialProvider));
        }
        return userInfo;
    }

    public class UserInfo {
        public long id;
        public String nickname;
        public String profilePic;
        public String socialProvider;
    }
}
