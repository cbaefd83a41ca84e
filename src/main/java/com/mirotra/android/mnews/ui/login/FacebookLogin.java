/*
 * Signs in through the Facebook LoginManager and turns the result into a UserInfo for the
 * listener. login registers a callback on this object's CallbackManager and then starts the login.
 * The hosting activity must forward its onActivityResult here, or the callback never fires. On
 * success a Graph me request fetches id, name and email. A cancel, an error or a failed me request
 * all end in listener.onFailed.
 */
package com.mirotra.android.mnews.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Facebook sign-in adapter. It reports results to the listener under the provider name "Facebook".
 */
public class FacebookLogin extends AbsLogin {

    private CallbackManager mCallbackManager;

    public FacebookLogin(FragmentActivity activity, OnLoginResultListener listener) {
        super(activity, listener);
        // One manager per instance: login registers against it, and onActivityResult feeds it the
        // result.
        mCallbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void login() {
        // The callback is registered again on every login call, before the login starts, so it is
        // in place when the result arrives.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The token only proves the sign-in; id, name and email come from the Graph "me" request.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject me, GraphResponse response) {
                                // A null JSON object means the me request failed;
                                // response.getError() tells why, while the listener hears only
                                // onFailed.
                                if (me == null) {
                                    log("me request failed: " + response.getError());
                                    listener.onFailed();
                                    return;
                                }
                                log("succeed: " + me.optString("name"));
                                String id = me.optString("id");
                                // The avatar URL is built from the user id. The mobile number is always "".
                                String imageUrl = "https://graph.facebook.com/" + id + "/picture?type=large";
                                UserInfo userInfo = new UserInfo(id, me.optString("email"),
                                        me.optString("name"), imageUrl, "");
                                listener.onSucceed("Facebook", userInfo);
                            }
                        });
                Bundle parameters = new Bundle();
                // Limits the me response to the three fields read in onCompleted.
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                log("cancelled");
                listener.onFailed();
            }

            @Override
            public void onError(FacebookException exception) {
                exception.printStackTrace();
                listener.onFailed();
            }
        });
        // Asks for the public_profile and email read permissions; the email permission feeds the
        // UserInfo email field.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }
}
