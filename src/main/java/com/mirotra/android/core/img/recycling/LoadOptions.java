package com.mirotra.android.core.img.recycling;

/**
 * Per-request options of the recycling loader. The loader currently applies the app's normal
 * Universal Image Loader options to every request, so this carries no settings yet.
 */
public class LoadOptions {
}
