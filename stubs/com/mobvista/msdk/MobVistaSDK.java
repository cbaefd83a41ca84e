// Stand-in for the Mobvista SDK's MobVistaSDK (not served by any registry here). There is nothing to
// fetch ahead, so a preload request is only logged.
package com.mobvista.msdk;

import android.util.Log;

import java.util.Map;

public class MobVistaSDK {

    public void preload(Map<String, Object> preloadMap) {
        Log.d("MobVistaSDK", "preload: " + preloadMap);
    }
}
