/*
 * Maps a platform name to its login provider by comparing it with the activity's facebook, google
 * and twitter string resources; an unmatched or null name gives null.
 */
package com.mirotra.android.mnews.ui.login;

import android.support.v4.app.FragmentActivity;

import com.mirotra.android.mnews.R;

public class LoginFactory {

    /**
     * 通过名字获取不同的登陆实现类
     */
    public static AbsLogin getLoginByName(String name, FragmentActivity activity, AbsLogin.OnLoginResultListener listener) {

        if (activity.getString(R.string.facebook).equals(name)) {
            return new FacebookLogin(activity, listener);
        }
        else if (activity.getString(R.string.google).equals(name)) {
            return new GoogleLoginShareSDK(activity, listener);
        }
        else if (activity.getString(R.string.twitter).equals(name)) {
            return new TwitterLogin(activity, listener);
        }

        return null;
    }
}
