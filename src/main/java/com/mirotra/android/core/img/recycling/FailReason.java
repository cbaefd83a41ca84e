package com.mirotra.android.core.img.recycling;

/**
 * Why a recycling load failed; wraps the reason Universal Image Loader reported.
 */
public class FailReason {

    private final com.nostra13.universalimageloader.core.assist.FailReason mReason;

    FailReason(com.nostra13.universalimageloader.core.assist.FailReason reason) {
        mReason = reason;
    }

    @Override
    public String toString() {
        return mReason.getType() + ": " + mReason.getCause();
    }
}
