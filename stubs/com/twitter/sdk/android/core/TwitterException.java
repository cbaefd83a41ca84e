// Stand-in for Twitter Kit's TwitterException (twitter-core is not served by any registry here):
// why a Twitter call failed.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String message) {
        super(message);
    }
}
