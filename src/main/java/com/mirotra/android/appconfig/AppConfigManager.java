/*
 * Sets the app's locale at startup from the "app_locale" manifest meta-data and gives a matching
 * country name. It then preloads the app download link. AppLocale ties each locale to its app name
 * and icon resource ids. The theme methods pass through to ThemeConfig. init must run before
 * getAppLocale or getCountryName return anything other than null.
 */
package com.mirotra.android.appconfig;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mirotra.android.mnews.R;

/**
 * App配置包含两方面：本地化配置和功能配置
 * 本地化配置：
 *      目前包括：马拉西亚、印度尼西亚、缅甸
 * 功能配置：
 *      目前包括：主题配置
 */
public class AppConfigManager {

    /**
     * App 本地化类型
     */
    public static  enum AppLocale {
        /**
         * INVALID holds no resources; its ids are 0.
         */
        INVALID(0,0, 0),
        MY(R.string.welcome_text, R.mipmap.ic_launcher_ios, R.mipmap.ic_launcher_ios),
        IN(R.string.welcome_text, R.drawable.ic_logo_05, R.drawable.ic_logo_05),
        MR(csu.org.dependency.R.string.app_name, R.drawable.ic_launcher_mr, R.drawable.ic_launcher_mr_notify);

        private int appNameResId;
        private int appImageResId;
        private int appNotifyImageResId;

        AppLocale(int appNameResId, int appImageResId, int appNotifyImageResId) {
            this.appNameResId = appNameResId;
            this.appImageResId = appImageResId;
            this.appNotifyImageResId = appNotifyImageResId;
        }
        public int getAppNameId() {
            return appNameResId;
        }
        public int getAppImageId() {
            return appImageResId;
        }
        public int getAppNotifyImageResId() {
            return appNotifyImageResId;
        }
    }

    /**
     * App 当前定制的国家配置类别
     */
    public static final String APP_LOCALE_MY = "my";
    public static final String APP_LOCALE_MR = "mr";
    public static final String APP_LOCALE_IN = "in";
    public static final String APP_LOCALE_TH = "th";

    // App 配置文件键名
    private static final String APP_LOCALE_CONFIG = "app_locale";
    // App 当前定制化对应的国家
    private static String appLocale = null;
    private static String appLocaleName = null;

    public static void init(Context context) {
        initLocale(context);
        AppLinkUtils.init();

    }

    public static String getAppLocale() {
        return appLocale;
    }


    public static String getCountryName() {
        return appLocaleName;
    }

    public static AppLocale getAppLocaleType() {
        AppLocale ret = AppLocale.INVALID;
        if ("my".equals(appLocale)) {
            ret = AppLocale.MY;
        } else if ("mr".equals(appLocale)) {
            ret = AppLocale.MR;
        } else if ("in".endsWith(appLocale)) {
            ret = AppLocale.IN;
        } else {
            // Codes not matched by the branches above fall back to MY.
            ret = AppLocale.MY;
        }
        return ret;
    }


    /*
     * 主题配色相关
     */
    public static enum  AppThemeConfigTag {
        /**
         * Each app-level tag wraps one ThemeConfig tag, and changeTheme passes that tag on.
         */
        APP_THEME_DAY_TIME(ThemeConfig.ThemeConfigTag.THEME_DAY_TIME),
        APP_THEME_NIGHT_TIME(ThemeConfig.ThemeConfigTag.THEME_NIGHT_TIME);

        private ThemeConfig.ThemeConfigTag themeConfigTag;

        AppThemeConfigTag(ThemeConfig.ThemeConfigTag themeTag) {
            themeConfigTag = themeTag;
        }

        public ThemeConfig.ThemeConfigTag getValue() {
            return themeConfigTag;
        }
    };


    private static void initLocale(Context context) {
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // The country name starts as Malaysia and changes only for a matched code, so an
            // unmatched code keeps Malaysia.
            appLocale = appInfo.metaData.getString(APP_LOCALE_CONFIG);
            appLocaleName = "Malaysia";
            // An empty value, or the literal text ${APP_LOCALE}, is replaced by "my".
            if (TextUtils.isEmpty(appLocale) || "${APP_LOCALE}".equals(appLocale)) {
                appLocale = APP_LOCALE_MY;
            } else if (APP_LOCALE_MR.equals(appLocale)) {
                appLocaleName = "Myanmar";
            } else if (APP_LOCALE_IN.endsWith(appLocale)) {
                appLocaleName = "Indonesia";
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Thrown when the package's own application info cannot be found, which stops startup.
            throw new IllegalArgumentException("no available locale config");
        }
    }

    public static int getCurrThemeRes() {
        return ThemeConfig.getCurrThemeRes();
    }

    public static boolean isNightTheme() {
        return ThemeConfig.isNightTheme();
    }

    public static void toggleTheme() {
        // Switches to the opposite theme: night goes to day, and day goes to night.
        changeTheme(isNightTheme()? AppThemeConfigTag.APP_THEME_DAY_TIME : AppThemeConfigTag.APP_THEME_NIGHT_TIME);
    }

    public static void changeTheme(AppThemeConfigTag themeConfigTag) {
        ThemeConfig.changeTheme(themeConfigTag.getValue());

    }
}
