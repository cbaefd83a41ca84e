/*
 * Builds the settings screen as a plain view object rather than a fragment. The constructor
 * inflates the layout, finds the widgets and fills them from SettingManager, AccountManager and
 * the image loader's disk cache. It then binds click listeners, registers a receiver for language
 * refresh broadcasts and colors the tree for the current theme. Clicks on rows go through onClick
 * by view id to dialogs, cache clearing, logout, rating or sharing. The owner puts getView() on
 * screen and must call onDestroy (or uninit) once to unregister the receiver that every instance
 * registers while it is built.
 */
package com.mirotra.android.mnews.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirotra.android.account.AccountManager;
import com.mirotra.android.account.UserInfo;
import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.appconfig.AppLinkUtils;
import com.mirotra.android.core.uibase.customView.RoundImageView;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.news.INightMode;
import com.mirotra.android.mnews.ui.news.TextSizeDialog;
import com.mirotra.android.mnews.ui.news.utils.Utils;
import com.mirotra.android.mnews.ui.settings.AboutUsActivity;
import com.mirotra.android.mnews.ui.settings.LanguageSettingDialog;
import com.mirotra.android.share.ShareManager;
import com.mirotra.android.utils.GiveUsSupport;
import com.umeng.UmengUtils;

import galvinex.com.commonlib.FileUtil;
import galvinex.com.commonlib.FormatUtil;

import java.io.File;

/**
 * Settings view.
 */
@Deprecated
public class SettingsView implements View.OnClickListener, INightMode {

    private final String TAG = "SettingsView";

    /**
     * Used for resources, dialogs, starting activities, receiver registration and runOnUiThread.
     */
    private Activity mActivity;
    private LayoutInflater mInflater;

    /**
     * Set true at construction and in onResume, false in onPause.
     */
    private boolean isInFoueground;
    /**
     * Root of the inflated layout; it stays null until initViews runs, and getView hands it out.
     */
    private View mContentView;

    private TextView fontStatus;
    private TextView languageStatus;
    private RelativeLayout langSettingView;
    private CheckBox pushSwitchButton;
    private TextView cacheSizeTv;

    private View clearCache;
    private View fontBtn;
    private View shareBtn;
    private View gradeBtn;
    private View feedback;
    private View logout;
    private View aboutUsBtn;

    private TextView userNameTv;
    private RoundImageView userImg;

    /**
     * Order matters: the flag is set first, then initViews does the inflating, state filling,
     * listener binding and receiver registration, so the view is fully built once the constructor
     * returns.
     */
    public SettingsView(Activity context, LayoutInflater inflater) {
        mActivity = context;
        mInflater = inflater;
        initMemberVariables();
        initViews();
    }

    /**
     * Each widget is re-read from its stored source, so callers can use this to refresh after
     * settings change elsewhere. When AccountManager has no UserInfo, updateUserInfo is skipped,
     * so the name, avatar and logout row keep whatever they showed before.
     */
    public void updateStates() {
        updateCacheStates();
        updateLanguageSelectionTextView();
        updatePushSwitchButtonStatus();
        updateNightModeSwitchButtonStatus();
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo != null) {
            updateUserInfo(userInfo.getData());
        }
        updateFont();
    }

    private void updateCacheStates() {
        // The size comes from the image loader's disk cache directory, totalled by FileUtil.
        DiskCache cache = ImageLoader.getInstance().getDiskCache();
        File f = cache.getDirectory();
        // The total is divided by 4 with integer division before formatting, so for example 10
        // bytes becomes 2.
        long size = FileUtil.getFileSize(f) / 4;
        String sizeStr = FormatUtil.toNumInUnits(size);
        this.cacheSizeTv.setText(sizeStr);
    }

    private void updateFont() {
        // Maps the stored text size id to a label: 16 gives small, 18 medium and 22 large.
        int status = SettingManager.getInstance().getTextSizeId();
        // Any other id, such as 20, keeps this medium default because the switch has no default
        // branch.
        int resId = R.string.news_detail_text_size_medium;
        switch (status) {
            case 18:
                resId = R.string.news_detail_text_size_medium;
                break;
            case 22:
                resId = R.string.news_detail_text_size_large;
                break;
            case 16:
                resId = R.string.news_detail_text_size_small;
                break;
        }

        this.fontStatus.setText(mActivity.getResources().getText(resId));
    }

    private void updateLogoutBtn() {
        // The logout row is shown only while an account is logged in.
        if (AccountManager.getInstance().isLogined()) {
            logout.setVisibility(View.VISIBLE);
        } else {
            logout.setVisibility(View.GONE);
        }
    }

    public void updateUserInfo(UserInfo.UserInfoData data) {
        // With null data only the logout row is updated, and the current name and avatar stay.
        if (data != null) {
            userNameTv.setText(data.getUserNick());
            userImg.loadImage(data.getUserImg());
        }
        updateLogoutBtn();
    }

    private void initViews() {
        // Inflated with no parent, so the caller decides where the returned root is attached.
        mContentView = mInflater.inflate(R.layout.settings_view, null);
        languageStatus = (TextView) mContentView.findViewById(R.id.tv_language_setting);
        fontStatus = (TextView) mContentView.findViewById(R.id.tv_font_setting);
        langSettingView = (RelativeLayout) mContentView.findViewById(R.id.rl_language_setting);
        pushSwitchButton = (CheckBox) mContentView.findViewById(R.id.sb_push_mode);
        cacheSizeTv = (TextView) mContentView.findViewById(R.id.tv_cache_size);
        gradeBtn =  mContentView.findViewById(R.id.setting_grade);
        shareBtn = mContentView.findViewById(R.id.setting_share);
        aboutUsBtn = mContentView.findViewById(R.id.setting_about_us);
        feedback =  mContentView.findViewById(R.id.setting_feedback);
        // The feedback row is hidden only when Utils.getLocale() returns "in"; its click listener
        // is still bound later.
        if ("in".equals(Utils.getLocale())) {
            feedback.setVisibility(View.GONE);
        } else {
            feedback.setVisibility(View.VISIBLE);
        }
        logout = mContentView.findViewById(R.id.setting_logout);
        fontBtn = mContentView.findViewById(R.id.rl_font_setting);
        clearCache = mContentView.findViewById(R.id.rl_clear_cache);
        userNameTv = (TextView) mContentView.findViewById(R.id.setting_user_name);
        userImg = (RoundImageView) mContentView.findViewById(R.id.setting_avatar);

        // These three steps must follow the findViewById calls above, because each one uses those
        // fields. updateStates runs before bindListener, so its setChecked on the push checkbox
        // happens with no listener attached and does not write back to SettingManager.
        updateStates();
        bindListener();
        // Each instance registers its own receiver here, and it stays registered until uninit is
        // called.
        mActivity.registerReceiver(mSettingViewLanguageChangeBroadcastReceiver,
                new IntentFilter("action_refresh_news_language"));
        updateUIWithTheme();
    }

    private void updateUIWithTheme() {
        // The night flag picks both the background and the base text color, and the flag is read
        // fresh on every call.
        boolean nightTheme = AppConfigManager.isNightTheme();
        mContentView.setBackgroundResource(nightTheme ? R.color.setting_bg_night : R.color.white);
        int color = mActivity.getResources()
                .getColor(nightTheme ? R.color.setting_item_title_night : R.color.launcher_text_color);
        setTextColor((ViewGroup) mContentView, color, nightTheme);
    }

    /**
     * Sets the color of every TextView under the group. In day mode, TextViews
     * tagged "black" or "weak" get their own colors instead.
     */

    private void setTextColor(ViewGroup group, int ccolor, boolean nightTheme){
        // Walks only direct children and recurses into nested groups, so the whole tree under the
        // root is covered.
        int cnt = group.getChildCount();
        for (int i = 0; i < cnt; i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                // Tags are honored only in day mode; at night every TextView gets the passed
                // color.
                if (!nightTheme) {//非夜间模式
                    Object tag = child.getTag();
                    if (null != tag) {
                        // A non-null tag must be a String, or this cast throws ClassCastException.
                        String typeface = (String) tag;
                        Resources r =mActivity.getResources();
                        if (typeface.equals("black")) {
                            ((TextView) child).setTextColor(r.getColor(R.color.black));
                            // continue keeps the tag color from being overwritten by the generic
                            // color below.
                            continue;//遇到黑色字体的直接跳出
                        } else if (typeface.equals("weak")) {
                            ((TextView) child).setTextColor(r.getColor(R.color.transparent_titlebar_pressed));
                            continue;
                        }
                    }
                }
                ((TextView) child).setTextColor(ccolor);
            }else if(child instanceof ViewGroup  ){
                // Groups are recursed with the same color and theme flag.
                setTextColor((ViewGroup) child, ccolor, nightTheme);
            }
        }
    }


    /**
     * Call this only once, because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    public void uninit() {
        mActivity.unregisterReceiver(mSettingViewLanguageChangeBroadcastReceiver);
    }

    private void bindListener() {
        langSettingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The language label is not refreshed when this dialog closes; it changes only
                // through the broadcast receiver or updateStates.
                Dialog dialog = new LanguageSettingDialog(mActivity,
                        R.style.DialogTheme);
                dialog.setContentView(R.layout.setting_language_layout);
                dialog.show();
            }
        });

        pushSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Stores the new state on every change. After binding, this includes programmatic
                // setChecked calls from later updateStates runs, which write back the same value.
                if (isChecked) {
                    SettingManager.getInstance().setPushSwitchBoolean(true);
                } else {
                    SettingManager.getInstance().setPushSwitchBoolean(false);
                }
            }
        });

        // The grade and share rows appear only when an app link is configured; the share case in
        // onClick checks the link again.
        if (TextUtils.isEmpty(AppLinkUtils.getAppLink())) {
            gradeBtn.setVisibility(View.GONE);
            shareBtn.setVisibility(View.GONE);
        } else {
            gradeBtn.setVisibility(View.VISIBLE);
            shareBtn.setVisibility(View.VISIBLE);
        }
        // The remaining rows share this object's onClick, which tells them apart by view id.
        clearCache.setOnClickListener(this);
        fontBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        gradeBtn.setOnClickListener(this);
        aboutUsBtn.setOnClickListener(this);
        feedback.setOnClickListener(this);
        logout.setOnClickListener(this);
    }

    private void updatePushSwitchButtonStatus() {
        // update checkbox
        boolean isPushOn = SettingManager.getInstance().getPushSwitchBoolean();
        if (isPushOn) {
            this.pushSwitchButton.setChecked(true);
        } else {
            this.pushSwitchButton.setChecked(false);
        }
    }

    private void updateNightModeSwitchButtonStatus() {
    }

    private void updateLanguageSelectionTextView() {
        // Unknown language values fall to the default branch and show the English label.
        int languageselection = SettingManager.getInstance().getNewsLanguage();
        switch (languageselection) {
            case SettingManager.LANG_CN:
                this.languageStatus.setText(mActivity.getResources().getText(R.string.language_tag_cn));
                break;
            case SettingManager.LANG_EN:
                this.languageStatus.setText(mActivity.getResources().getText(R.string.language_tag_en));
                break;
            case SettingManager.LANG_MY:
                // For LANG_MY the label depends on the app locale: "mr" gets its own string, and
                // any other locale gets locale_language.
                String locale = AppConfigManager.getAppLocale();
                int strResId;
                if ("mr".equals(locale)) {
                    strResId = R.string.language_tag_mr;
                } else {
                    strResId = R.string.locale_language;
                }
                this.languageStatus.setText(strResId);
                break;
            default:
                this.languageStatus.setText(mActivity.getResources().getText(R.string.language_tag_en));
                break;
        }
    }

    public void onResume() {

        this.isInFoueground = true;
    }

    public void onPause() {

        this.isInFoueground = false;
    }

    public void onDestroy() {
        uninit();
    }

    private void initMemberVariables() {

        // Runs before initViews, so the flag is set before any view work starts.
        this.isInFoueground = true;
    }

    public View getView() {

        return mContentView;
    }

    /**
     * Instance field initializers run before the constructor body, so this receiver already exists
     * when initViews registers it.
     */
    private BroadcastReceiver mSettingViewLanguageChangeBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The label update is posted to the UI thread because it touches a TextView.
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    updateLanguageSelectionTextView();
                }
            });
        }
    };

    private String createShareText() {
        // The app link is appended to a fixed English sentence; onClick calls this only after
        // checking that the link is non-empty.
        return "This is an amazing news APP, why not try it... : " + AppLinkUtils.getAppLink();
    }

    @Override
    public void onClick(View v) {
        // Ids that no case matches are ignored.
        switch(v.getId()){
            case R.id.rl_font_setting:
                Dialog dialog = new TextSizeDialog(mActivity,
                        R.style.DialogTheme);
                dialog.setContentView(R.layout.news_detail_text_size_layout);
                dialog.show();
                // The listener is attached after show(), and it refreshes the font label whenever
                // the dialog closes, whatever the user picked.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        updateFont();
                    }
                });
                break;

            case R.id.rl_clear_cache:
                // Clears the disk cache, then reads the size again 250 ms later through the text
                // view's own queue, so the update runs on the UI thread.
                ImageLoader.getInstance().clearDiskCache();
                Toast.makeText(mActivity, R.string.cache_cleared, Toast.LENGTH_SHORT).show();
                cacheSizeTv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateCacheStates();
                    }
                }, 250);
                break;

            case R.id.setting_feedback:
                UmengUtils.feedback(mActivity);
                break;

            case R.id.setting_about_us:
                mActivity.startActivity(new Intent(mActivity, AboutUsActivity.class));
                break;

            case R.id.setting_logout:
                // Resets the account UI in place rather than through updateUserInfo: the row is
                // hidden, a placeholder avatar is set and the name is cleared.
                AccountManager.getInstance().logout();
                logout.setVisibility(View.GONE);
                userImg.setImageResource(R.drawable.user_avatar_holder_ios);
                userNameTv.setText("");
                break;

            case R.id.setting_grade:
                GiveUsSupport.rateUs(mActivity);
                break;

            case R.id.setting_share:
                String appLink = AppLinkUtils.getAppLink();
                // The share dialog opens only when a link exists, even if the row was shown.
                if (!TextUtils.isEmpty(appLink)) {
                    ShareManager.showShareDialog(mActivity, createShareText());
                }
                break;
        }
    }

    private void setLanguage() {
        // Opens the same language dialog as the language row's click listener.
        Dialog dialog = new LanguageSettingDialog(mActivity, R.style.DialogTheme);
        dialog.setContentView(R.layout.setting_language_layout);
        dialog.show();
    }

    @Override
    public void setNightMode(boolean nightModeOn) {
        // The nightModeOn argument is not read; the theme comes from AppConfigManager, so the
        // stored setting must be updated before this call.
        updateUIWithTheme();
    }
}
