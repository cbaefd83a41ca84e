/*
 * Activity that only shows the activity_news_detail layout, without the fragment setup
 * NewsDetailActivity performs.
 */
package com.mirotra.android.mnews.v22;

import android.os.Bundle;

import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.common.BaseSupportActivity;

public class TestSlideActivity extends BaseSupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
    }
}
