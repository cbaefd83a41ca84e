/*
 * Plain data holder with getters only. No method here sets a field, so each one stays null until
 * it is filled from outside.
 */
package com.mirotra.android.mnews.models;

import com.tools.obfuscate.IObfuscateKeepAll;

/**
 * One recommended app, as listed and as shown on the detail page.
 */
public class RecmdAppItem implements IObfuscateKeepAll {

    /**
     * Boxed Long, so an app without an id gives null here, and unboxing it would throw.
     */
    private Long id;

    private String name;

    private String logo;

    private String shortSubject;

    private String summary;

    private String desc;

    /**
     * Size and version are plain text; nothing here parses them into numbers.
     */
    private String size;

    private String version;

    private String apkUrl;

    /**
     * Four fixed picture fields rather than a list, so at most four pictures fit and any of them
     * may be null.
     */
    private String appPic1;

    private String appPic2;

    private String appPic3;

    private String appPic4;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getShortSubject() {
        return shortSubject;
    }

    public String getSummary() {
        return summary;
    }

    public String getDesc() {
        return desc;
    }

    public String getSize() {
        return size;
    }

    public String getVersion() {
        return version;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getAppPic1() {
        return appPic1;
    }

    public String getAppPic2() {
        return appPic2;
    }

    public String getAppPic3() {
        return appPic3;
    }

    public String getAppPic4() {
        return appPic4;
    }
}
