package com.mirotra.android.core.img.recycling;

import android.graphics.Bitmap;
import android.view.View;

import com.mirotra.android.core.img.recycling.drawable.RecyclingBitmapDrawable;
import com.mirotra.android.core.img.recycling.view.RecyclingImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.mnewsext.ImageLoaderUtils;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Loads one URI into a RecyclingImageView through Universal Image Loader, with the app's normal
 * options (ImageLoaderUtils must have been initialised).
 */
public class RecyclingImageLoader {

    private static final Runnable NOTHING = new Runnable() {
        @Override
        public void run() {
        }
    };

    private static final ImageLoadingListener NO_LISTENER = new BaseImageLoadingListener();

    /**
     * The returned future is done once the load completed, failed or was cancelled by the loader;
     * cancelling it before that cancels the display task of the view.
     */
    public static Future<?> loadImage(final RecyclingImageView view, final String uri, final LoadOptions options, ImageLoadingListener listener) {
        final ImageLoadingListener l = listener != null ? listener : NO_LISTENER;
        final FutureTask<Void> future = new FutureTask<Void>(NOTHING, null) {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                boolean cancelled = super.cancel(mayInterruptIfRunning);
                if (cancelled) {
                    ImageLoader.getInstance().cancelDisplayTask(view);
                }
                return cancelled;
            }
        };
        // The displayer runs right before onLoadingComplete on the same thread, so it can pass on
        // where the bitmap came from.
        final boolean[] fromNet = new boolean[1];
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .cloneFrom(ImageLoaderUtils.getInstance().getImageCacheOptionByType(ImageLoaderUtils.CacheType.Normal))
                .displayer(new BitmapDisplayer() {
                    @Override
                    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                        fromNet[0] = loadedFrom == LoadedFrom.NETWORK;
                        imageAware.setImageDrawable(new RecyclingBitmapDrawable(view.getResources(), bitmap, uri));
                    }
                })
                .build();
        ImageLoader.getInstance().displayImage(uri, view, displayOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View v) {
                l.onLoadingStarted(uri, view, options);
            }

            @Override
            public void onLoadingFailed(String imageUri, View v, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                future.run();
                l.onLoadingFailed(uri, view, options, new FailReason(failReason));
            }

            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                future.run();
                l.onLoadingComplete(uri, view, options, view.getDrawable(), fromNet[0]);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View v) {
                // Only marks the future done: cancelling it would cancel whatever task the view
                // has now, which may be a newer one.
                future.run();
                l.onLoadingCancelled(uri, view, options);
            }
        });
        return future;
    }

    public static void cancelImageLoadTask(RecyclingImageView view) {
        ImageLoader.getInstance().cancelDisplayTask(view);
    }
}
