/*
 * Implements all four ImageLoadingListener callbacks as empty methods. The loaders use it in place
 * of a null listener, so they can call any callback without checking for null, and a subclass
 * overrides only the callbacks it needs.
 */
package com.mirotra.android.core.img.recycling;

import android.graphics.drawable.Drawable;

import com.mirotra.android.core.img.recycling.view.RecyclingImageView;

/**
 * Listener that ignores every callback; subclasses override the ones they need.
 */
public class BaseImageLoadingListener implements ImageLoadingListener {

    @Override
    public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
    }

    @Override
    public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable loadedImage, boolean fromNet) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, RecyclingImageView view, LoadOptions options) {
    }
}
