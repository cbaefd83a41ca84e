/*
 * Adapts the TwitterAuthClient to AbsLogin. login() starts authorization against the activity, and
 * on success it turns the session into a UserInfo reported under the name "Twitter"; on failure it
 * calls onFailed. The host activity must forward onActivityResult here so the client can complete
 * the authorization it started.
 */
package com.mirotra.android.mnews.ui.login;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class TwitterLogin extends AbsLogin {

    private TwitterAuthClient mTwitterClient;

    public TwitterLogin(FragmentActivity activity, OnLoginResultListener listener) {
        super(activity, listener);
        mTwitterClient = new TwitterAuthClient();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding, the client never delivers the authorization result to the
        // callback in login().
        mTwitterClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void login() {
        mTwitterClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                log("succeed: " + result.data.getUserName());
                // The session gives no email, so an empty string is passed in its place.
                onSucceed(result.data, "");

            }

            private void onSucceed(TwitterSession twitterSession, String email) {
                String imageUrl = "https://twitter.com/" + twitterSession.getUserName() + "/profile_image?size=bigger";

                // Concatenating with "" turns the numeric user id into a string. The mobile number
                // is left empty.
                UserInfo userInfo = new UserInfo("" + twitterSession.getUserId(),
                        email, twitterSession.getUserName(), imageUrl, "");
                listener.onSucceed("Twitter",userInfo);
            }

            @Override
            public void failure(TwitterException exception) {
                exception.printStackTrace();
                listener.onFailed();
            }
        });
    }
}
