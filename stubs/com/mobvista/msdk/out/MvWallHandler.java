// Stand-in for the Mobvista SDK's MvWallHandler (not served by any registry here). The app wall is a
// screen of the SDK's own, with no ads to list here, so loading and opening it are only logged.
package com.mobvista.msdk.out;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class MvWallHandler {

    private final Map<String, Object> mProperties;

    public MvWallHandler(Map<String, Object> properties, Activity activity, ViewGroup entryView) {
        mProperties = properties;
    }

    public MvWallHandler(Map<String, Object> properties, Activity activity) {
        mProperties = properties;
    }

    public static Map<String, Object> getWallProperties(String unitId) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public void load() {
        Log.d("MvWallHandler", "load wall: " + mProperties);
    }

    public void startWall() {
        Log.d("MvWallHandler", "start wall: " + mProperties);
    }
}
