/*
 * First guide step: tapping a language stores it in SettingManager, together with a flag that a
 * choice was made. It then opens the channel guide with login required and closes this screen.
 * When Utils.isGlobal() is true, the third option is hidden and gets no listener. Back skips the
 * guide and opens the home page.
 */
package com.mirotra.android.mnews.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.mirotra.android.core.uibase.AnimationManager;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.BaseGuideActivity;
import com.mirotra.android.mnews.ui.news.utils.Utils;
import com.mirotra.android.mnews.v22.home.HomepageActivity;

public class LanguageGuideActivity extends BaseGuideActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_language_guide);

		findViewById(R.id.language_radio_cn).setOnClickListener(mOnClickListener);
		findViewById(R.id.language_radio_en).setOnClickListener(mOnClickListener);
		if(Utils.isGlobal()){
			findViewById(R.id.language_radio_ml).setVisibility(View.GONE);
		}else{
			findViewById(R.id.language_radio_ml).setOnClickListener(mOnClickListener);
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.language_radio_cn:
				SettingManager.getInstance().setNewsLanguage(SettingManager.LANG_CN);
				break;

			case R.id.language_radio_en:
				SettingManager.getInstance().setNewsLanguage(SettingManager.LANG_EN);
				break;

			case R.id.language_radio_ml:
				SettingManager.getInstance().setNewsLanguage(SettingManager.LANG_MY);
				break;

			default:break;
			}

			// Set for any clicked view, even one outside the three cases.
			SettingManager.getInstance().setLanguageSelectBoolean(true);
			selectChannel();
		}
	};

	private void selectChannel(){
		Intent intent = new Intent(this, ChannelGuideActivity.class);
		// Makes the channel guide open the login screen when its next button is pressed.
		intent.putExtra(ChannelGuideActivity.EXTRA_REQUIRE_LOGING, true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent homepage = new Intent(this, HomepageActivity.class);
	    	homepage.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    	startActivity(homepage);
	    	AnimationManager.overridePendingTransition(this, false,
	    			AnimationManager.ActivityAnimationType.RENREN_DEFAULT_BACK);
	    	finish();
		}
		// Every key, not only back, is reported as handled.
		return true;
	}
}
