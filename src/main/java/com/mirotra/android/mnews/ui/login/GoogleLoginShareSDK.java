package com.mirotra.android.mnews.ui.login;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/**
 * Google+登陆( 使用ShareSDK方式 )
 * 
 */
public class GoogleLoginShareSDK extends AbsLogin {

    /**
     * Keeps the activity and listener in AbsLogin's fields like the other login classes.
     */
    public GoogleLoginShareSDK(FragmentActivity activity, OnLoginResultListener listener) {
        super(activity, listener);
    }

    @Override
    public void login() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
