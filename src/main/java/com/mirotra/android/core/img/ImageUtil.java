package com.mirotra.android.core.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decode helpers shared by ImageLoaderUtils.
 */
public class ImageUtil {

    /**
     * Turns options that may have been used for a bounds-only pass into options that decode
     * pixels; the caller sets inSampleSize afterwards.
     */
    @SuppressWarnings("deprecation")
    public static BitmapFactory.Options generalOptions(BitmapFactory.Options options) {
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return options;
    }

    /**
     * Reads the stream to its end; the caller keeps ownership and closes it.
     */
    public static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
