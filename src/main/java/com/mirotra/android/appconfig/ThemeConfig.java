/*
 * Holds the current day or night theme, loaded on first use from an int in preferences, where 1
 * means night and anything else means day. changeTheme saves a new choice as the enum ordinal and
 * always posts a ThemeChangedEvent, even when the theme is unchanged. Because init reads back the
 * ordinal, the order of the enum constants must stay in line with its switch.
 */
package com.mirotra.android.appconfig;

import com.mirotra.android.mnews.R;
import com.mirotra.android.utils.SharedPreferencepHelper;

import de.greenrobot.event.EventBus;

public class ThemeConfig {
    public static enum ThemeConfigTag {
        /**
         * The constant order sets the ordinals, 0 and 1, that are saved and that init reads back.
         */
        THEME_DAY_TIME(R.style.DayTheme),
        THEME_NIGHT_TIME(R.style.NightTheme);

        private int themeRes;

        ThemeConfigTag(int themRes) {
            this.themeRes = themRes;
        }

        public int getThemeRes() {
            return themeRes;
        }
    }

    /**
     * Null until the first read or change triggers init.
     */
    private static ThemeConfigTag CURR_THEME;

    private static final String THEME_CONFIG = "theme_config";
    private static final String THEME_SP_CATEGORY = "theme_sp_category";

    private static void init() {
        int theme = SharedPreferencepHelper.getIntFromSp(THEME_SP_CATEGORY, THEME_CONFIG);
        switch (theme) {
            // A missing value reads as 0 here and gives the day theme.
            case 1:
                CURR_THEME = ThemeConfigTag.THEME_NIGHT_TIME;
                break;
            case 0:
            default:
                CURR_THEME = ThemeConfigTag.THEME_DAY_TIME;
        }
    }

    public static void changeTheme(ThemeConfigTag configTag) {
        ThemeConfigTag tag = saveThemeConfig(configTag);
        EventBus.getDefault().post(new ThemeChangedEvent(tag.ordinal()));
    }

    public static ThemeConfigTag getThemeConfig() {
        if (CURR_THEME == null) {
            init();
        }
        return CURR_THEME;
    }

    public static boolean isNightTheme() {
        return getThemeConfig().equals(ThemeConfigTag.THEME_NIGHT_TIME);
    }

    public static int getCurrThemeRes() {
        if (CURR_THEME == null) {
            init();
        }
        return CURR_THEME.getThemeRes();
    }

    /**
     * 保存主题配置
     */
    private static ThemeConfigTag saveThemeConfig(ThemeConfigTag configTag) {
        if (CURR_THEME == null) {
            init();
        }
        ThemeConfigTag tag;
        // Preferences are written only when the theme actually changes; the same tag is returned
        // either way, so changeTheme still posts an event.
        if (CURR_THEME.equals(configTag)) {
            tag = CURR_THEME;
        } else {
            CURR_THEME = configTag;
            SharedPreferencepHelper.saveIntToSp(THEME_SP_CATEGORY, THEME_CONFIG, CURR_THEME.ordinal());
            tag = CURR_THEME;
        }
        return tag;
    }

}
