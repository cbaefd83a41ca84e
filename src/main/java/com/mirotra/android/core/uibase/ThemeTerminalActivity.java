/*
 * Runs the terminal host with a themed toolbar: a back arrow that finishes the activity, plus
 * title and status bar colors that follow the night setting. super.onCreate first does the
 * parent's toolbar and theme setup. This class then looks up the same toolbar view and applies its
 * own icon, colors and status bar color, so its values are the ones left in place. Its show
 * overloads reuse WrapIntent but target this activity class.
 */
package com.mirotra.android.core.uibase;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;

import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.mnews.R;

public class ThemeTerminalActivity extends TerminalIActivity {
    /**
     * Separate from the parent's protected toolbar field, so it is null until setupToolBar here
     * runs; setTitle and changeTheme depend on it.
     */
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolBar();
        applyTheme();
    }

    public static void show(Context context, Class<?> cls) {
        show(context, cls, null, (Pair<View, String>[]) null);
    }

    public static void show(Context context, Class<?> cls, Bundle bundle) {
        show(context, cls, bundle, (Pair<View, String>[]) null);
    }

    @SuppressWarnings("unchecked")
    public static void show(Context context, Class<?> cls, Bundle bundle, Pair<View, String>[] sharedElementPairs) {
        if (context != null && cls != null) {
            // Passing this class as the target makes the launched activity this themed host rather
            // than TerminalIActivity.
            WrapIntent wrapIntent = new WrapIntent(context, cls, bundle, ThemeTerminalActivity.class);
            if (sharedElementPairs == null) {
                wrapIntent.show();
            } else {
                wrapIntent.show(sharedElementPairs);
            }
        }
    }


    private void applyTheme() {
        boolean isNight = AppConfigManager.isNightTheme();
        changeTheme(isNight);
    }

    /**
     * iTemp ends up as the status bar color: the night color in dark mode, theme_day with dark
     * icons on Marshmallow and later, otherwise white_gray. The toolbar gets the night color in
     * dark mode and theme_day in light mode on every version from Lollipop.
     */
    public void changeTheme(boolean dark) {
        int iTemp = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (dark) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.getDecorView().setSystemUiVisibility(0);
                }
                iTemp = ContextCompat.getColor(this, R.color.theme_night);
                toolbar.setBackgroundColor(iTemp);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    iTemp = ContextCompat.getColor(this, R.color.theme_day);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else
                    iTemp = ContextCompat.getColor(this, R.color.white_gray);
                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_day));
            }
            window.setStatusBarColor(iTemp);
        }
    }

    /**
     * 初始化toolbar
     * 设置返回键
     */
    private void setupToolBar() {
        toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        if (AppConfigManager.isNightTheme()) {
            toolbar.setNavigationIcon(R.drawable.ic_btn_back_light);
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_btn_back);
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.black));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle("");
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes straight to this class's toolbar field rather than the support action bar.
        toolbar.setTitle(title);
    }

}
