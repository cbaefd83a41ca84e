/*
 * Base for home-screen activities that colour the status bar for day or night mode. onCreate first
 * lets the subclass build its view, then reads two colour resource ids from the launching intent
 * and applies the current theme. On tablets it also locks the screen to landscape. setThemeColor
 * puts those ids on an intent before launch. Resume and pause are reported to UmengUtils.
 */
package com.mirotra.android.mnews.v22.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.mnews.R;
import com.umeng.UmengUtils;

/**
 * This Activity supports the ability to apply day/night effect
 *
 */
public abstract class BaseHomepageActivity extends YouTubeBaseActivity {
    /**
     * These hold colour resource ids, not colour values; changeTheme resolves them with getColor.
     */
    private int colorDay;
    private int colorNight;
    protected boolean isTablet = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
        // initValues must run before applyTheme, because changeTheme reads colorDay and
        // colorNight. If they were still 0, getColor would throw Resources.NotFoundException.
        initValues();
        applyTheme();
        isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        UmengUtils.onPushStart(this);
    }

    protected abstract void initView(Bundle savedInstanceState);

    private void initValues() {
        Intent intent = getIntent();
        // These defaults apply when the intent was not prepared with setThemeColor.
        colorDay = intent.getIntExtra("colorDay", R.color.status_bar_day_u21);
        colorNight = intent.getIntExtra("colorNight", R.color.theme_night);
    }

    protected static void setThemeColor(Intent intent, int colorDay, int colorNight) {
        intent.putExtra("colorDay", colorDay);
        intent.putExtra("colorNight", colorNight);
    }

    private void applyTheme() {
        changeTheme(AppConfigManager.isNightTheme());
    }

    /**
     * Does nothing below API 21. At night it uses colorNight, and on API 23+ it first clears the
     * system UI flags. By day, API 23+ uses the fixed status_bar_day colour with dark status-bar
     * icons, while API 21 to 22 uses colorDay. So colorDay only takes effect on API 21 to 22.
     */
    public void changeTheme(boolean isNightTheme) {
        Resources resources = getResources();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (isNightTheme) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Passing 0 clears every system UI flag, including the light-status-bar flag
                    // set by the day branch.
                    window.getDecorView().setSystemUiVisibility(0);
                }
                window.setStatusBarColor(resources.getColor(colorNight));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.setStatusBarColor(resources.getColor(R.color.status_bar_day));
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(resources.getColor(colorDay));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengUtils.onPause(this);
    }
}
