package com.mirotra.android.mnews.ui;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.mirotra.android.core.uibase.BaseOriginalActivity;

/**
 * Base of the guide screens (splash, start, language, channel guide, about): full screen without
 * a title bar. While alive each screen stays on Variables.activityStack (see BaseOriginalActivity),
 * so Variables.finishAllActivityExcept can close it.
 */
public abstract class BaseGuideActivity extends BaseOriginalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the subclass calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
