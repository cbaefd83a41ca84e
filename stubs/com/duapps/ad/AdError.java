// Stand-in for the DU Ad Platform's AdError (DU's SDK is not served by any registry here): the
// reason a load failed.
package com.duapps.ad;

public class AdError {

    private final String mErrorMessage;

    public AdError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
