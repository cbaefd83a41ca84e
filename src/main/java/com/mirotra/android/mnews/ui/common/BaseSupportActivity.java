package com.mirotra.android.mnews.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mirotra.android.mnews.v22.home.HomepageActivity;
import com.umeng.UmengUtils;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

/**
 * Activity base that reports push-start, resume and pause to UmengUtils, and can open the home
 * page when it is destroyed.
 */
public abstract class BaseSupportActivity extends SwipeBackActivity {

    public static final String EXTRA_NEED_HOME_PAGE = "needHomepage";

    private boolean needHomepage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UmengUtils.onPushStart(this);
        // Read once at creation; a missing extra means no home page is opened on destroy.
        needHomepage = getIntent().getBooleanExtra(EXTRA_NEED_HOME_PAGE, false);
        Log.d(BaseSupportActivity.class.getSimpleName(), "onCreate: " + needHomepage);
    }

    @Override protected void onResume() {
        super.onResume();
        UmengUtils.onResume(this);
    }

    @Override protected void onPause() {
        super.onPause();
        UmengUtils.onPause(this);
    }

    protected void log(String msg) {
        Log.d(getClass().getSimpleName(), "log: " + msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Starts HomepageActivity after this activity is torn down, so a screen opened with the
        // extra does not leave the app with nothing behind it. A screen destroyed to be recreated,
        // as on a rotation, stays, so it opens none.
        if (needHomepage && !isChangingConfigurations()) {
            startActivity(new Intent(this, HomepageActivity.class));
        }
    }

}
