package com.mirotra.android.mnews.exception;

/**
 * Create a private exception base on the different detail exception message.
 */
public class PrivateExceptionFactory {

    /** Default const tag. */
    private static final String DEFAULT_TAG = "private exception: ";

    /** Private constructor, in order to avoid on instance of this class. */
    private PrivateExceptionFactory() {
    }

    /**
     * Create a default private exception.
     */
    public static Exception createPrivateException() {
        return new Exception(DEFAULT_TAG);
    }

    /**
     * Create a private exception with the detail exception message.
     * @param detialMessage the detail message
     */
    public static Exception createPrivateException(String detialMessage) {
        // A null detail gives the message "private exception: null". Every message starts with
        // DEFAULT_TAG.
        return new Exception(DEFAULT_TAG + detialMessage);
    }
}
