// Stand-in for the DU Ad Platform's DuAdListener (DU's SDK is not served by any registry here): the
// callbacks a DuNativeAd reports to.
package com.duapps.ad;

public interface DuAdListener {

    void onError(DuNativeAd ad, AdError error);

    void onAdLoaded(DuNativeAd ad);

    void onClick(DuNativeAd ad);
}
