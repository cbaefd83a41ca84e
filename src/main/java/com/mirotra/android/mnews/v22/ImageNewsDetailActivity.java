/*
 * Subclass of NewsDetailActivity that inherits all its behavior unchanged.
 */
package com.mirotra.android.mnews.v22;

public class ImageNewsDetailActivity extends NewsDetailActivity {
}
