// Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth is not served by any registry
// here), in a callback shape of its own. No account picker is opened: signIn signs in the identity
// given in the system property "signin.google" and answers on the main looper. The property uses
// the scheme shared by all sign-in stand-ins, "id:name:email"
// (e.g. -Dsignin.google=1071:Ann Lee:ann@example.com). Without the property the sign-in is
// cancelled.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class GoogleSignInClient {

    public interface SignInCallback {
        void onSignedIn(GoogleSignInAccount account);

        void onCanceled();
    }

    public void signIn(Activity activity, final SignInCallback callback) {
        final String identity = System.getProperty("signin.google");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (identity == null) {
                    callback.onCanceled();
                    return;
                }
                String[] fields = identity.split(":", 3);
                callback.onSignedIn(new GoogleSignInAccount(fields[0], fields[1], fields[2]));
            }
        });
    }
}
