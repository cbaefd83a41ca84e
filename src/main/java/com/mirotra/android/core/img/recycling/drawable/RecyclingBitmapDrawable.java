package com.mirotra.android.core.img.recycling.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.util.Collections;
import java.util.Set;

/**
 * Bitmap drawable that remembers the URI it was loaded from. The bitmap belongs to Universal
 * Image Loader's memory cache, so it is never recycled here.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable implements IRecyclingDrawable {

    private String mUri;

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap, String uri) {
        super(res, bitmap);
        mUri = uri;
    }

    @Override
    public String getUri() {
        return mUri;
    }

    @Override
    public void setUri(String uri) {
        mUri = uri;
    }

    @Override
    public boolean isValid() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * A single bitmap drawable is related only to itself.
     */
    @Override
    public Set<RecyclingBitmapDrawable> getRelativeDrawable() {
        return Collections.singleton(this);
    }
}
