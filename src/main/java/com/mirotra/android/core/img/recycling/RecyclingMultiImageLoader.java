/*
 * Chains single loads through RecyclingImageLoader, all on the same view. Each attempt wraps the
 * caller's listener, and a failure starts the next URI from inside the failure callback. Started,
 * complete and cancelled are passed on for every attempt, so the caller gets onLoadingStarted once
 * for each URI tried.
 */
package com.mirotra.android.core.img.recycling;

import android.graphics.drawable.Drawable;

import com.mirotra.android.core.img.recycling.view.RecyclingImageView;

/**
 * Loads the first URI of a list that can be loaded: each failure moves on to the next URI, and
 * only the failure of the last one is reported.
 */
public class RecyclingMultiImageLoader {

    public static void loadImage(RecyclingImageView view, String[] uris, LoadOptions options, ImageLoadingListener listener) {
        // uris must hold at least one entry, because load reads uris[index] at once; a null
        // listener is replaced by a do-nothing one.
        load(view, uris, 0, options, listener != null ? listener : new BaseImageLoadingListener());
    }

    private static void load(RecyclingImageView view, final String[] uris, final int index, LoadOptions options, final ImageLoadingListener listener) {
        RecyclingImageLoader.loadImage(view, uris[index], options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
                listener.onLoadingStarted(imageUri, view, options);
            }

            @Override
            public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason failReason) {
                // Example with three URIs: failures at index 0 and 1 start the loads of index 1
                // and 2, and only the failure at index 2 reaches the listener, with that URI and
                // its reason.
                if (index + 1 < uris.length) {
                    load(view, uris, index + 1, options, listener);
                } else {
                    listener.onLoadingFailed(imageUri, view, options, failReason);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable loadedImage, boolean fromNet) {
                listener.onLoadingComplete(imageUri, view, options, loadedImage, fromNet);
            }

            @Override
            public void onLoadingCancelled(String imageUri, RecyclingImageView view, LoadOptions options) {
                // A cancel ends the chain: the URIs after this one are not tried.
                listener.onLoadingCancelled(imageUri, view, options);
            }
        });
    }
}
