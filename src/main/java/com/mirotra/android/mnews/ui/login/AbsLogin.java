/*
 * Base for third-party login providers: a subclass gets the host activity and a result listener,
 * starts sign-in in login(), and reports through onSucceed with a platform name and user data, or
 * through onFailed.
 */
package com.mirotra.android.mnews.ui.login;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

/**
 * 第三方登陆的类的抽象基类
 * 
 */
public abstract class AbsLogin {

    public interface OnLoginResultListener {
        void onSucceed(String loginPlatform, UserInfo userInfo);

        void onFailed();
    }

    protected FragmentActivity activity;

    protected OnLoginResultListener listener;

    public AbsLogin(FragmentActivity activity, OnLoginResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Tags debug output with the concrete subclass's simple name.
     */
    protected void log(String msg) {
        Log.d(getClass().getSimpleName(), msg);
    }

    /**
     * 用户进行登陆操作
     */
    public abstract void login();

    /**
     * 登陆成功后获取用户信息，在onActivityResult()中回调 {@link OnLoginResultListener#onSucceed}
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

}
