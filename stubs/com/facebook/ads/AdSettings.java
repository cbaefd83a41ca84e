// Stand-in for Facebook Audience Network's AdSettings (audience-network-sdk is not usable here).
// Every ad here is a placeholder, so a test device changes nothing; the call is logged.
package com.facebook.ads;

import android.util.Log;

public class AdSettings {

    public static void addTestDevice(String deviceIdHash) {
        Log.d("AdSettings", "test device: " + deviceIdHash);
    }
}
