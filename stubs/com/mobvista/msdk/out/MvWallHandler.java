// Stand-in for the Mobvista SDK's MvWallHandler (not served by any registry here). Loading the wall is
// only logged; opening it shows the stand-in wall page (MvWallActivity) for the handler's unit.
package com.mobvista.msdk.out;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class MvWallHandler {

    private final Map<String, Object> mProperties;
    private final Activity mActivity;

    public MvWallHandler(Map<String, Object> properties, Activity activity, ViewGroup entryView) {
        this(properties, activity);
    }

    public MvWallHandler(Map<String, Object> properties, Activity activity) {
        mProperties = properties;
        mActivity = activity;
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
        mActivity.startActivity(new Intent(mActivity, MvWallActivity.class)
                .putExtra("unit_id", (String) mProperties.get("unit_id")));
    }
}
