/*
 * Keeps the app's user settings in the private "setting" preferences file behind one lazily
 * created singleton, and exposes typed getters and setters over it. getInstance builds the object
 * with the application context, opens the file, creates a shared editor, and loads typefaces for
 * the stored language. Some setters write through that shared editor with a synchronous commit,
 * while others open a fresh editor and apply asynchronously; both kinds update the in-memory
 * values at once. Changing the news language also reports a statistic, refreshes ads and
 * broadcasts a category language change. Ad rotation counters are kept per suffix by appending the
 * suffix to a base key.
 */
package com.mirotra.android.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.util.Log;

import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.base.MirotraApplication;
import com.mirotra.android.base.Variables;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.manage.NewsCategoryManager;
import com.mirotra.android.mnews.ui.ads.AdsManager;
import com.mirotra.android.mnews.ui.news.utils.Utils;
import com.umeng.UmengHelper;

import java.io.IOException;
import java.util.HashMap;

public class SettingManager {

    public static final String LANG_TAG_STR_EN = "en";
    public static final String LANG_TAG_STR_MR = "mr";
    public static final String LANG_TAG_STR_MY = "my";
    public static final String LANG_TAG_STR_ZH = "zh";
    public static final String LANG_TAG_STR_TH = "th";
    public static final String LANG_TAG_STR_IN = "in";
    public static final String LANG_TAG_STR_LOCALE = "locale";

    public static final String SUFFIX_NEWS = "news";
    public static final String SUFFIX_LIST = "list";

    /**
     * Suffixes for the per-placement ad counters. The empty one keeps the bare base key
     * "ad_display_count", while "list" gives "ad_display_countlist".
     */
    public static final String[] SUFFIXES = {
            "",
            SUFFIX_LIST,
            SUFFIX_NEWS
    };

    /**
     * Numeric language codes stored in preferences. getLang and getLangStr map them to tags, and
     * LangTag repeats the same numbers 1 to 3.
     */
    public static final int LANG_CN = 1;
    public static final int LANG_EN = 2;
    public static final int LANG_MY = 3;

    /**
     * Lazily created single instance. getInstance is synchronized, so concurrent first calls build
     * only one.
     */
    private static SettingManager gSettingManager;
    private SharedPreferences mSharedPreferences;
    /**
     * One editor shared by every setter that uses commit; those writes are saved synchronously on
     * the calling thread.
     */
    private SharedPreferences.Editor mEditor;
    private Context mContext;
    private Typeface typeFaceTitle;
    private Typeface typeFaceContent;

    /**
     * Creates and initializes the instance on the first call with the application context, so
     * later calls return the same fully set-up object.
     */
    public static synchronized SettingManager getInstance() {
        if (gSettingManager == null) {
            gSettingManager = new SettingManager();
            gSettingManager.init(MirotraApplication.getContext());
        }
        return gSettingManager;
    }

    /**
     * Keeps the application context rather than the one passed in. A non-null context is needed
     * here, because the preferences file is opened through mContext. The typefaces are loaded last
     * because they depend on the stored language.
     */
    private void init(Context context) {
        if (context != null) {
            this.mContext = context.getApplicationContext();
        }
        mSharedPreferences = mContext.getSharedPreferences(
                "setting",
                Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        updateNewsTextTypeface(getNewsLanguage());
    }

    /**
     * Loads the title and content typefaces from the bundled font asset for the given language
     * code, creating new Typeface objects on each call.
     */
    private void updateNewsTextTypeface(int language){

        if(language == LANG_CN) {
            typeFaceContent = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/Roboto-Regular.ttf");

            typeFaceTitle = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/Roboto-Regular.ttf");


        }else{
            typeFaceContent = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/Roboto-Regular.ttf");

            typeFaceTitle = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/Roboto-Regular.ttf");
        }

    }

    public Typeface getTypeFaceTitle(){
        return typeFaceTitle;
    }

    public Typeface getTypeFaceContent(){
        return typeFaceContent;
    }

    /**
     * Reads the stored language code and falls back to LANG_EN (2) when none has been saved yet.
     */
    public int getNewsLanguage() {
        int language = mSharedPreferences.getInt(
                mContext.getString(R.string.language_choose_code), LANG_EN);
        return language;
    }

    /**
     * Reads the previous code with the new one as its default, so the very first switch to LANG_CN
     * reports from_to as "zh-zh", while a switch from English to code 3 reports "en-ms". The new
     * code is committed before ads and categories refresh, so they read the new language.
     */
    public void setNewsLanguage(int language) {
        int preLanguage = mSharedPreferences.getInt(
                mContext.getString(R.string.language_choose_code), language);


        String preString = getLang(preLanguage);
        String languageName = getLang(language);
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("from_to", preString + "-" + languageName);

        UmengHelper.reportUmengStatistic("LangSwitchEvent", param);

        mEditor.putInt(
                mContext.getString(R.string.language_choose_code), language).commit();

        AdsManager.getInstace().updateAds();

        // The manager instance is obtained before the broadcast goes out.
        NewsCategoryManager.getInstance(mContext);
        NewsCategoryManager.SendCategoryLanguageChangeBroadCast(mContext);
    }

    /**
     * Maps a code to the tag used in the switch statistic: 1 gives "zh", 3 gives "ms", and 2 or
     * any unknown code gives "en".
     */
    private String getLang(int language) {
        switch (language) {
            case SettingManager.LANG_CN:
                return "zh";
            case SettingManager.LANG_EN:
            default:
                return "en";
            case SettingManager.LANG_MY:
                return "ms";

        }
    }

    /**
     * Stored ad agent index, 1 when unset.
     */
    public int getAdAgent() {
        return mSharedPreferences.getInt("ad_agent", 1);
    }

    public void setAdAgent(int index) {
        mSharedPreferences.edit().putInt("ad_agent", index).apply();
    }

    /**
     * Per-suffix display counter, 0 when unset; the "news" suffix, for example, reads the key
     * "ad_display_countnews".
     */
    public int getAdDisplayCount(String suffix) {
        return mSharedPreferences.getInt("ad_display_count" + suffix, 0);
    }

    public void setAdDisplayCount(String suffix, int count) {
        mSharedPreferences.edit().putInt("ad_display_count" + suffix, count).apply();
    }

    public int getBackendAdIndex(String suffix) {
        return mSharedPreferences.getInt("backend_ad_index" + suffix, 0);
    }

    public void setBackendAdIndex(String suffix, int index) {
        mSharedPreferences.edit().putInt("backend_ad_index" + suffix, index).apply();
    }

    /**
     * Reads, adds one and writes back, so a stored index of 4 becomes 5. apply updates the
     * in-memory value at once, so an immediate get already sees 5.
     */
    public void addBackendAdIndex(String suffix) {
        int index = getBackendAdIndex(suffix);

        index++;
        setBackendAdIndex(suffix, index);
    }

    /**
     * Resolves the stored code to a request language tag. English gives "en" and Chinese gives
     * "zh". Code 3 uses whatever locale AppConfigManager reports, and any other code returns an
     * empty string.
     */
    public String getLangStr(){
        String strLang = "";
        switch (SettingManager.getInstance().getNewsLanguage()){
            case SettingManager.LANG_EN :
                strLang = LANG_TAG_STR_EN;
                break;

            case SettingManager.LANG_CN :
                strLang = LANG_TAG_STR_ZH;
                break;

            case SettingManager.LANG_MY :
                strLang = AppConfigManager.getAppLocale();
                break;

            default:
                break;
        }
        return strLang;
    }

    /**
     * Pairs each numeric language code with a tag string; code 3 carries "locale" instead of a
     * fixed language.
     */
    public enum LangTag{
        LANG_TAG_ZH(1, "zh"),
        LANG_TAG_EN(2, "en"),
        LANG_TAG_LOCALE(3, "locale");


        private int tag;
        private String tagStr;

        LangTag(int tag, String tagStr){
            this.tag = tag;
            this.tagStr = tagStr;
        }

        public int getTag(){
            return this.tag;
        }

        public String getTagStr() {
            return tagStr;
        }
    }

    /**
     * Stores the size id, which getTextSize turns into a dimension; only 16, 18 and 22 map to
     * distinct sizes.
     */
    public void setTextSize(int textSizeid) {
        mEditor.putInt(mContext.getString(R.string.setting_text_size),
                textSizeid).commit();
    }

    /**
     * Maps the stored id to a size in pixels: 16 gives small, 18 gives medium and 22 gives large,
     * while any other id keeps the medium default. getDimension returns a float, which the int
     * cast truncates.
     */
    public int getTextSize() {
        int textSizeid = getTextSizeId();
        int textSize = (int)mContext.getResources().getDimension(
                R.dimen.text_size_medium);

        switch(textSizeid){
            case 18:
                textSize = (int)mContext.getResources().getDimension(
                        R.dimen.text_size_medium);
                break;
            case 16:
                textSize = (int)mContext.getResources().getDimension(
                        R.dimen.text_size_small);
                break;
            case 22:
                textSize = (int)mContext.getResources().getDimension(
                        R.dimen.text_size_large);
                break;
            default:
                break;
        }
        Log.d("TextSize", "getTextSize: " + textSize);
        return textSize;
    }

    /**
     * Raw size id, 18 (medium) when never set.
     */
    public int getTextSizeId() {
        int textSizeid = mSharedPreferences.getInt(mContext.getString(R.string.setting_text_size),
                18);
        return textSizeid;
    }

    public boolean getLanguageSelectBoolean() {
        return mSharedPreferences.getBoolean(mContext.getString(R.string.unselect_language_boolean), false);
    }

    public void setLanguageSelectBoolean(boolean isSelected) {
        mEditor.putBoolean(mContext.getString(R.string.unselect_language_boolean), isSelected).commit();
    }

    /**
     * Version code saved by updateVersionCode, 0 before the first save.
     */
    public int getVersionCode(){
        return mSharedPreferences.getInt(
                mContext.getString(R.string.saved_version_code), 0);
    }

    public boolean isNewVersion(){
        int currentVersionCode = 0;
        PackageManager pm = Variables.getContext().getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(Variables.getContext().getPackageName(), 0);
            currentVersionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Saves the installed package's versionCode. If the package lookup fails, the stack trace is
     * printed and nothing is stored.
     */
    public void updateVersionCode(){
        PackageManager pm = Variables.getContext().getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(Variables.getContext().getPackageName(), 0);
            if(pi != null){
                mEditor.putInt(mContext.getString(R.string.saved_version_code),
                        pi.versionCode).commit();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Push notifications count as on until they are switched off.
     */
    public boolean getPushSwitchBoolean() {
        return mSharedPreferences.getBoolean(mContext.getString(R.string.push_switch_boolean), true);
    }

    public void setPushSwitchBoolean(boolean isOpen) {
        mEditor.putBoolean(mContext.getString(R.string.push_switch_boolean), isOpen).commit();
    }

    /**
     * Night mode is not stored in this file; the choice is passed to AppConfigManager as a night
     * or day theme.
     */
    public void setNightSwitchBoolean(boolean isNightModeOpen) {
        AppConfigManager.changeTheme(isNightModeOpen ?
                AppConfigManager.AppThemeConfigTag.APP_THEME_NIGHT_TIME :
                AppConfigManager.AppThemeConfigTag.APP_THEME_DAY_TIME);
    }

    /**
     * Null until a welcome image path has been saved.
     */
    public String getWelcomeImageURLString() {
        return mSharedPreferences.getString(mContext.getString(R.string.welcome_screen_iamge), null);
    }

    public void setWelcomeImageURLString(String path) {
        mEditor.putString(mContext.getString(R.string.welcome_screen_iamge), path).commit();
    }

    public String getWelcomeImageLink() {
        return mSharedPreferences.getString("welcome_link", null);
    }

    public void setWelcomeImageLink(String path) {
        mEditor.putString("welcome_link", path).commit();
    }
    public void setLoadingPageAd(int data) {

        mEditor.putInt(mContext.getString(R.string.loading_page_ad), data).commit();
    }
    /**
     * Only a stored value of exactly 1 counts as enabled. The default 0, or any other number,
     * reads as false.
     */
    public boolean getLoadingPageAd() {
        int value = mSharedPreferences.getInt(mContext.getString(R.string.loading_page_ad), 0);
        Log.d("WelcomScreen", "getLoadingPageAd: " + value);
        return value == 1;
    }

    public void setGifAd(int data) {
        mEditor.putInt("gif_ad", data).commit();
    }

    /**
     * Follows the same rule as the loading page flag: true only for a stored 1.
     */
    public boolean getGifAd() {
        return mSharedPreferences.getInt("gif_ad", 0) == 1;
    }

    public void setQuitAd(int data) {
        mEditor.putInt("quit_ad", data).commit();
    }

    public boolean getQuitAd() {
        return false;
    }

    public void setThirdPartyAd(int data) {
        mEditor.putInt("3rd_ad", data).commit();
    }

    public boolean getThirdPartyAd() {
        return mSharedPreferences.getInt("3rd_ad", 0) == 1;
    }

    public boolean getNewsHomeAd() {
        return mSharedPreferences.getBoolean("newsHomeAd", false);
    }

    public void setNewsHomeAd(boolean newsHomeAd) {
        mSharedPreferences.edit().putBoolean("newsHomeAd", newsHomeAd).apply();
    }

    public boolean getAppwallAd() {
        return true;
    }

    public boolean getFirstUsageP1() {
        return mSharedPreferences.getBoolean(mContext.getString(R.string.user_guide_1), false);
    }

    public void setFirstUsageP1(boolean value) {
        mEditor.putBoolean(mContext.getString(R.string.user_guide_1), value).commit();
    }

    /**
     * Records whether the home page is alive, as set by callers; it reads false when never set.
     */
    public void setHomepageAlive(boolean alive) {
        mEditor.putBoolean("home.page.alive", alive).commit();
    }

    public boolean isHomepageAlive() {
        return mSharedPreferences.getBoolean("home.page.alive", false);
    }

    public String getUserId() {
        return mSharedPreferences.getString("userId", "");
    }

    public void setUserId(String id) {
        mSharedPreferences.edit().putString("userId", id).apply();
    }

    /**
     * Time of the last user preference update, 0 when never stored. The unit is whatever callers
     * pass in.
     */
    public long getLastUPdateTime() {
        return mSharedPreferences.getLong("lastUserPreferenceUpdateTime", 0);
    }

    public void setLastUPdateTime(long time) {
        mSharedPreferences.edit().putLong("lastUserPreferenceUpdateTime", time).apply();
    }

    public boolean isVideoAdEnable() {
        return mSharedPreferences.getBoolean("videoAD", false);
    }

    public void setVideoAdEnable(boolean enable) {
        mSharedPreferences.edit().putBoolean("videoAD", enable).apply();
    }

    /**
     * Reads and marks in one call. It returns false the first time an index is checked and true on
     * every later call, because the flag is set to true before returning; index 3 gives false,
     * then true.
     */
    public boolean isUpdateExecuted(int index) {
        boolean value = mSharedPreferences.getBoolean("update-" + index, false);
        mSharedPreferences.edit().putBoolean("update-" + index, true).apply();
        return value;
    }

    public void setMobileJs(String content) {
        mSharedPreferences.edit().putString("mobile.js", content).apply();
    }

    /**
     * Falls back to the bundled css/mobile.css asset when nothing is stored. The asset is read on
     * every call, because the default argument is built before the lookup, and a failed read
     * leaves an empty string.
     */
    public String getMobileJs() {
        String result = "";
        try {
            result = mSharedPreferences.getString("mobile.js", Utils.getAssets(mContext, "css/mobile.css"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }
}
