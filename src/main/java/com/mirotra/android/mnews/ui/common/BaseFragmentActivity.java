package com.mirotra.android.mnews.ui.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mirotra.android.base.Variables;
import com.umeng.UmengUtils;

/**
 * FragmentActivity base that reports resume and pause to UmengUtils and keeps the activity on
 * Variables.activityStack while it is alive.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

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
