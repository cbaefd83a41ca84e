// Stand-in for Facebook Audience Network's AdSize (audience-network-sdk is not usable here): the
// width and height, in pixels, an ad view takes.
package com.facebook.ads;

public class AdSize {

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize fromWidthAndHeight(int width, int height) {
        return new AdSize(width, height);
    }
}
