package com.mirotra.android.mnews.ui.login;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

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
        new GoogleSignInClient().signIn(activity, new GoogleSignInClient.SignInCallback() {
            @Override
            public void onSignedIn(GoogleSignInAccount account) {
                log("succeed: " + account.getDisplayName());
                // No avatar is taken from Google, so "" is passed, like the mobile number.
                UserInfo userInfo = new UserInfo(account.getId(), account.getEmail(),
                        account.getDisplayName(), "", "");
                listener.onSucceed("Google", userInfo);
            }

            @Override
            public void onCanceled() {
                log("cancelled");
                listener.onFailed();
            }
        });
    }

    /**
     * The sign-in answers through its callback, so no activity result belongs to it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
