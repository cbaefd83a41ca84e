package com.mirotra.android.mnews.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.mirotra.android.base.Variables;
import com.umeng.UmengUtils;

/**
 * Base of the guide screens (splash, start, language, channel guide, about): full screen without
 * a title bar. While alive each screen stays on Variables.activityStack, so
 * Variables.finishAllActivityExcept can close it.
 */
public abstract class BaseGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the subclass calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Variables.activityStack.add(this);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Variables.activityStack.remove(this);
    }
}
