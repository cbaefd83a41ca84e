// Stand-in for the Mobvista SDK's Campaign (not served by any registry here): one placeholder ad,
// named by its number in the load, described by the unit id it was loaded for, with image and icon
// urls on the ad network's own host.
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
        return "http://cdn.mobvista.example/img/campaign-" + mNumber + ".png";
    }

    public String getIconUrl() {
        return "http://cdn.mobvista.example/img/campaign-" + mNumber + "-icon.png";
    }
}
