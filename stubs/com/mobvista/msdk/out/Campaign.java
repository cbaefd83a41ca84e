// Stand-in for the Mobvista SDK's Campaign (not served by any registry here): one placeholder ad,
// named by its number in the load, described by the unit id it was loaded for, with no image or
// icon url.
package com.mobvista.msdk.out;

public class Campaign {

    private final String mUnitId;
    private final int mNumber;

    Campaign(String unitId, int number) {
        mUnitId = unitId;
        mNumber = number;
    }

    public String getAppName() {
        return "Ad " + mNumber;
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
