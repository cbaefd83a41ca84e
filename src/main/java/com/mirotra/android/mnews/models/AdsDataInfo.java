/*
 * Holds one ad record as a Model whose fields are annotated with column names of the AdsDataInfo
 * table. Callers read and write it through plain getters and setters, and no method here checks or
 * transforms a value. The small and large image URLs have getters but no setters, so they can only
 * be assigned from within this package.
 */
package com.mirotra.android.mnews.models;

import com.mirotra.android.core.db.orm.Model;
import com.mirotra.android.core.db.orm.annotation.Column;
import com.mirotra.android.core.db.orm.annotation.Table;

@Table("AdsDataInfo")
public class AdsDataInfo extends Model {

    @Column("adsImgSmallUrl")
    String adsImgSmallUrl;

    @Column("adsImgLargeUrl")
    String adsImgLargeUrl;

    @Column("linkUrl")
    String linkUrl;

    @Column("adsId")
    int adsId;

    @Column("adsImgUrl")
    String adsImgUrl;

    /**
     * Stored as a plain int column; nothing in this class orders or picks ads by it.
     */
    @Column("weight")
    int weight;

    @Column("adsTag")
    String adsTag;

    @Column("adsTitle")
    String adsTitle;

    /**
     * Kept as an int rather than a boolean; no method here gives meaning to its values.
     */
    @Column("isActive")
    int isActive;

    @Column("modifiedTime")
    long modifiedTime;

    @Column("lang")
    String lang;

    /**
     * The only public field, and it has no accessors, so callers read and write it directly.
     */
    @Column("advertiserId")
    public String advertiserId;

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getAdsId() {
        return adsId;
    }

    public void setAdsId(int adsId) {
        this.adsId = adsId;
    }

    public String getAdsImgUrl() {
        return adsImgUrl;
    }

    public void setAdsImgUrl(String adsImgUrl) {
        this.adsImgUrl = adsImgUrl;
    }

    public String getAdsTag() {
        return adsTag;
    }

    public void setAdsTag(String adsTag) {
        this.adsTag = adsTag;
    }

    public String getAdsTitle() {
        return adsTitle;
    }

    public void setAdsTitle(String adsTitle) {
        this.adsTitle = adsTitle;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getAdsImgLargeUrl() {
        return adsImgLargeUrl;
    }

    public String getAdsImgSmallUrl() {
        return adsImgSmallUrl;
    }
}
