/*
 * Terminal activity with its own bar: a back icon that finishes the activity, a title view that
 * setTitle writes to, and colors chosen from the night-theme flag. onCreate lets the parent run
 * first, then binds the bar views, then applies the theme, because changeTheme paints the bar view
 * bound in setupToolBar. The static show overloads wrap a fragment class and its arguments in a
 * WrapIntent that targets this activity.
 */
package com.mirotra.android.core.uibase;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.mnews.R;

public class CustomActionBarTerminalActivity extends TerminalIActivity{
    private RelativeLayout toolbar;
    private TextView titleTv;
    @Override
    protected int getContentView() {
        return R.layout.activity_terminal_custom_acitonbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupToolBar must come before applyTheme, since changeTheme calls setBackgroundColor on
        // the toolbar field it assigns.
        setupToolBar();
        applyTheme();
    }

    public static void show(Context context, Class<?> fragmentClass) {
        show(context, fragmentClass, null, null);
    }
    public static void show(Context context, Class<?> fragmentClass, Bundle args) {
        show(context, fragmentClass, args, null);
    }
    public static void show(Context context, Class<?> fragmentClass, Bundle args,
                            Pair<View, String> [] sharedElements) {
        // A null context or fragment class makes the call do nothing; when shared elements are
        // given, the WrapIntent variant that takes them is used.
        if(context != null && fragmentClass != null) {
            WrapIntent wrapIntent = new WrapIntent(context, fragmentClass, args, CustomActionBarTerminalActivity.class);
            if(sharedElements == null) {
                wrapIntent.show();
            }else {
                wrapIntent.show(sharedElements);
            }
        }
    }

    private void applyTheme() {
        boolean toggle = AppConfigManager.isNightTheme();
        changeTheme(toggle);
    }

    public void changeTheme(boolean isNightTheme) {
        // Below API 21 nothing changes, so the bar keeps whatever background the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int statusBarColor;
            // Night: on API 23+ the light-status-bar flag is cleared by setting
            // SYSTEM_UI_FLAG_VISIBLE, and the bar and status bar share theme_night.
            if (isNightTheme) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
                statusBarColor = ContextCompat.getColor(this, R.color.theme_night);
                toolbar.setBackgroundColor(statusBarColor);
            } else {
                // Day: API 23+ uses theme_day with the light-status-bar flag, which exists only
                // from that level, while API 21–22 uses white_gray for the status bar. The bar
                // itself is theme_day in both cases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    statusBarColor = ContextCompat.getColor(this, R.color.theme_day);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    statusBarColor = ContextCompat.getColor(this, R.color.white_gray);
                }
                toolbar.setBackgroundColor(ContextCompat.getColor(this,R.color.theme_day));
            }
            window.setStatusBarColor(statusBarColor);
        }
    }
    private void setupToolBar() {
        toolbar = (RelativeLayout) findViewById(R.id.terminal_bar);
        ImageView backIcon = (ImageView) findViewById(R.id.terminal_back_icon);
        titleTv = (TextView) findViewById(R.id.terminal_title);
        //初始化Toolbar
        if(AppConfigManager.isNightTheme()){
            backIcon.setImageResource(R.drawable.ic_btn_back_light);
            titleTv.setTextColor(ContextCompat.getColor(this, R.color.white));
        }else{
            backIcon.setImageResource(R.drawable.ic_btn_back);
            titleTv.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomActionBarTerminalActivity.this.finish();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        // titleTv is bound in setupToolBar, so this works only after onCreate has run that step.
        titleTv.setText(title);
    }
}
