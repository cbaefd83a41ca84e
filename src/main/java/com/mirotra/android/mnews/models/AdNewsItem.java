/*
 * Subclass of NewsItem for ads, carrying an ad-counting flag that starts true.
 */
package com.mirotra.android.mnews.models;

public class AdNewsItem extends NewsItem {

    public boolean needCountingAds = true;

    public AdNewsItem() {

    }
}
