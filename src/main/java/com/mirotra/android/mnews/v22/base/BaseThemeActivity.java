/*
 * Base activity that lets callers pick day and night status bar colours through Intent extras and
 * applies them for the current theme. onCreate runs the subclass initView, reads the colours, then
 * applies the theme, so the first changeTheme call sees the extras that were read. Tablets are
 * then fixed to sensor landscape. It reports push start to Umeng, plus page start on resume and
 * page end on pause under the class's simple name.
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

import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.common.BaseFragmentActivity;
import com.umeng.UmengUtils;

public abstract class BaseThemeActivity extends BaseFragmentActivity {
    private int colorDay;
    private int colorNight;
    protected boolean isTablet = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView(savedInstanceState);
        initValues();
        applyTheme();

        isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            // 平板横版
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        UmengUtils.onPushStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengUtils.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengUtils.onPageEnd(getClass().getSimpleName());
    }

    protected abstract void initView(Bundle savedInstanceState);

    private void initValues() {
        Intent intent = getIntent();
        // Both extras hold colour resource ids, since changeTheme passes them to getColor. Missing
        // extras fall back to white_gray and theme_night.
        colorDay = intent.getIntExtra("colorDay", R.color.white_gray);
        colorNight = intent.getIntExtra("colorNight", R.color.theme_night);
    }

    /**
     * Callers set these extras on the Intent before starting the activity, and initValues reads
     * them under the same keys.
     */
    protected static void setThemeColor(Intent intent, int colorDay, int colorNight) {
        intent.putExtra("colorDay", colorDay);
        intent.putExtra("colorNight", colorNight);
    }

    private void applyTheme() {
        changeTheme(AppConfigManager.isNightTheme());
    }

    public void changeTheme(boolean isNightTheme) {
        Resources resources = getResources();

        // Below Lollipop the status bar is left alone. Night clears all system UI flags on
        // Marshmallow and later, dropping the light flag, and uses colorNight. Day uses white with
        // dark icons on Marshmallow and later, and colorDay before Marshmallow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (isNightTheme) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.getDecorView().setSystemUiVisibility(0);
                }
                window.setStatusBarColor(resources.getColor(colorNight));
            } else {
                // 6.0后设置状态栏深色字体
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.setStatusBarColor(resources.getColor(R.color.white));
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(resources.getColor(colorDay));
                }
            }
        }
    }
}
