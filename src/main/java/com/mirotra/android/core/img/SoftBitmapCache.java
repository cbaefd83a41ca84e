/*
 * Gives BaseMemoryCache a SoftReference around each BitmapCache value, so the garbage collector
 * may clear cached bitmaps when memory runs low.
 */
package com.mirotra.android.core.img;

import com.mirotra.android.core.img.recycling.BaseMemoryCache;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

public class SoftBitmapCache extends BaseMemoryCache<String, ImageLoaderUtils.BitmapCache> {
	@Override
    protected Reference<ImageLoaderUtils.BitmapCache> createReference(ImageLoaderUtils.BitmapCache value) {
        return new SoftReference<ImageLoaderUtils.BitmapCache>(value);
    }
}
