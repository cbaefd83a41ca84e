/*
 * Holds an ad response: a quantity, a user id and a list of AdsDataInfo entries.
 */
package com.mirotra.android.mnews.ui.ads;

import com.mirotra.android.mnews.models.AdsDataInfo;
import com.mirotra.android.mnews.models.JsonBaseModel;

import java.util.List;

/**
 * The getters and setters store values without validation, so adsQuantity is not tied to the
 * list's actual size and the list may be null.
 */
public class AdsDataBean extends JsonBaseModel {
    private int adsQuantity;
    private String userId;
    private List<AdsDataInfo> adsDataArray;

    public int getAdsQuantity() {
        return adsQuantity;
    }

    public void setAdsQuantity(int adsQuantity) {
        this.adsQuantity = adsQuantity;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<AdsDataInfo> getAdsDataArray() {
        return adsDataArray;
    }

    public void setAdsDataArray(List<AdsDataInfo> adsDataArray) {
        this.adsDataArray = adsDataArray;
    }
}
