/*
 * Shows a loaded bitmap and, when its source matches an enabled flag, plays a 300 ms entrance on
 * the wrapped view that fades it in while shrinking it from 120 percent to full size.
 * ImageLoaderUtils attaches it to its big-image options through the no-argument constructor, so
 * network, disk and memory loads there are all animated.
 */
package com.nostra13.universalimageloader.mnewsext;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 按照不同类型进行动画展示
 */
public final class MnewsBigBitmapDisplayer implements BitmapDisplayer {
    /**
     * Fixed entrance length in milliseconds that display passes to animate for every matching
     * load.
     */
    private final int durationMillis = 300;

    private final boolean animateFromNetwork;

    private final boolean animateFromDisk;

    private final boolean animateFromMemory;

    public MnewsBigBitmapDisplayer(boolean animateFromNetwork, boolean animateFromDisk, boolean animateFromMemory) {
        this.animateFromNetwork = animateFromNetwork;
        this.animateFromDisk = animateFromDisk;
        this.animateFromMemory = animateFromMemory;
    }

    public MnewsBigBitmapDisplayer() {
        // Enables animation for all three load sources.
        this(true, true, true);
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageBitmap(bitmap);
        // The bitmap is set first, so the image is already in place when the animation starts; a
        // load whose source has no enabled flag only sets the bitmap.
        if ((animateFromNetwork && loadedFrom == LoadedFrom.NETWORK)
                || (animateFromDisk && loadedFrom == LoadedFrom.DISC_CACHE)
                || (animateFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE)) {
            animate(imageAware.getWrappedView(), durationMillis);
        }
    }

    public static void animate(View imageView, int durationMillis) {
        // A null view is skipped without starting any animation.
        if (imageView != null) {
            AnimationSet animaSet = new AnimationSet(true);
            AlphaAnimation fadeImage = new AlphaAnimation(0f, 1f);
            // Both axes scale from 1.2 to 1 around a pivot at the horizontal center and the top
            // edge. Because the set shares one decelerating interpolator, the fade and the scale
            // finish together.
            ScaleAnimation scanAnimation = new ScaleAnimation(1.2f, 1f, 1.2f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0f);
            animaSet.setDuration(durationMillis);
            animaSet.setInterpolator(new DecelerateInterpolator());
            animaSet.addAnimation(fadeImage);
            animaSet.addAnimation(scanAnimation);
            imageView.startAnimation(animaSet);
        }
    }
}
