// Stand-in for Facebook Audience Network's InstreamVideoAdListener (audience-network-sdk is not
// usable here): AdListener plus the end of the video.
package com.facebook.ads;

public interface InstreamVideoAdListener extends AdListener {

    void onAdVideoComplete(Ad ad);
}
