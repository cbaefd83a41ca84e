// Stand-in for Twitter Kit's TwitterAuthClient (twitter-core is not served by any registry here).
// No Twitter screen is opened: authorize signs in the identity given in the system property
// "signin.twitter" and answers on the main looper. The property uses the scheme shared by all
// sign-in stand-ins, "id:name:email" (e.g. -Dsignin.twitter=12345:jack); Twitter takes the id,
// which must be a number, and the name, and has no email. Without the property the sign-in fails.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final String identity = System.getProperty("signin.twitter");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (identity == null) {
                    callback.failure(new TwitterException("no Twitter identity set (signin.twitter)"));
                    return;
                }
                String[] fields = identity.split(":", 3);
                callback.success(new Result<TwitterSession>(
                        new TwitterSession(Long.parseLong(fields[0]), fields[1])));
            }
        });
    }

    /**
     * authorize opens no activity, so no result ever comes back for this client.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
