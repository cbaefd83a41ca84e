/*
 * Implements the loader's bitmap displayer for head images, which ImageLoaderUtils attaches to
 * sHeadImageOptions through the no-argument constructor. display only sets the bitmap: its source
 * check mirrors the big-image displayer's, but the branch is empty, so no load source triggers an
 * animation. The static animate method holds a separate fade-and-scale entrance that display does
 * not call.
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
public final class MnewsHeadBitmapDisplayer implements BitmapDisplayer {
    /**
     * Not read by display; callers of animate pass their own duration.
     */
    private final int durationMillis = 300;

    private final boolean animateFromNetwork;

    private final boolean animateFromDisk;

    private final boolean animateFromMemory;

    public MnewsHeadBitmapDisplayer(boolean animateFromNetwork, boolean animateFromDisk, boolean animateFromMemory) {
        this.animateFromNetwork = animateFromNetwork;
        this.animateFromDisk = animateFromDisk;
        this.animateFromMemory = animateFromMemory;
    }

    public MnewsHeadBitmapDisplayer() {
        // Enables all three sources, though with the empty branch the flags change nothing.
        this(true, true, true);
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageBitmap(bitmap);
        // A matching source leads to no action, so every load shows the bitmap at once.
        if ((animateFromNetwork && loadedFrom == LoadedFrom.NETWORK)
                || (animateFromDisk && loadedFrom == LoadedFrom.DISC_CACHE)
                || (animateFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE)) {
            // 头像图片显示时不做动画
        }
    }

    public static void animate(View imageView, int durationMillis) {
        if (imageView != null) {
            AnimationSet animaSet = new AnimationSet(true);
            AlphaAnimation fadeImage = new AlphaAnimation(0f, 1f);
            // Width scales from 1.1 and height from 1.2 down to 1, pivoting at the top-left
            // corner, while the image fades from transparent to opaque over the given duration.
            ScaleAnimation scanAnimation = new ScaleAnimation(1.1f, 1f, 1.2f, 1f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                    0f);
            animaSet.setDuration(durationMillis);
            animaSet.setInterpolator(new DecelerateInterpolator());
            animaSet.addAnimation(fadeImage);
            animaSet.addAnimation(scanAnimation);
            imageView.startAnimation(animaSet);
        }
    }
}
