package com.mirotra.android.core.img.recycling;

import android.graphics.drawable.Drawable;

import com.mirotra.android.core.img.recycling.view.RecyclingImageView;

/**
 * Callbacks of one recycling image load, all on the main thread.
 */
public interface ImageLoadingListener {

    void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options);

    void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason failReason);

    /**
     * @param fromNet true when the image was downloaded for this request, false when it came from
     *                a cache
     */
    void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable loadedImage, boolean fromNet);

    void onLoadingCancelled(String imageUri, RecyclingImageView view, LoadOptions options);
}
