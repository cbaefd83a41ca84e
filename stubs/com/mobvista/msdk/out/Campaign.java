// Stand-in for the Mobvista SDK's Campaign (not served by any registry here): one placeholder ad,
// named after the unit id it was loaded for, with no image or icon url.
package com.mobvista.msdk.out;

public class Campaign {

    private final String mUnitId;

    Campaign(String unitId) {
        mUnitId = unitId;
    }

    public String getAppName() {
        return "Ad " + mUnitId;
    }

    public String getAppDesc() {
        return "Placement " + mUnitId;
    }

    public String getImageUrl() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }
}
