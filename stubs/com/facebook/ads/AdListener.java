// Stand-in for Facebook Audience Network's AdListener (audience-network-sdk is not usable here):
// the callbacks a NativeAd reports to.
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
