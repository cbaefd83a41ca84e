// Stand-in for Facebook Audience Network's AdError (audience-network-sdk is not usable here): the
// reason a load failed.
package com.facebook.ads;

public class AdError {

    private final String mErrorMessage;

    public AdError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
