package com.mirotra.android.core.uibase;

import android.app.Activity;
import android.os.Bundle;

import com.mirotra.android.base.Variables;
import com.umeng.UmengUtils;

/**
 * Plain framework Activity base (no swipe-back, no fragments) that reports resume and pause to
 * UmengUtils and keeps the activity on Variables.activityStack while it is alive.
 */
public abstract class BaseOriginalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
