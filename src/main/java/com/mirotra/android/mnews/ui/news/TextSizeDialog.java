/*
 * Lets the user pick one of three article text sizes, stored through SettingManager as 16 for
 * small, 18 for medium and 22 for large. Checking a box clears the other two, saves its size,
 * sends a text-size-change broadcast and closes the dialog. Tapping a row forwards to its
 * checkbox, and each showing reports a settings statistic.
 */
package com.mirotra.android.mnews.ui.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.mirotra.android.core.db.orm.util.Log;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.manage.NewsBroadCastManager;
import com.umeng.UmengHelper;

public class TextSizeDialog extends Dialog {
	private static final String TAG = "LanguageSettingDialog";
	private CheckBox large;
	private CheckBox medium;
	private CheckBox small;
	private LinearLayout ll_l;
	private LinearLayout ll_m;
	private LinearLayout ll_s;
	private int mTextSize;

	@Override
	public void show() {
		super.show();
		// Reported after super.show on every showing, not only the first.
		UmengHelper.reportSettingStatistic("setting_text_size");
	}

	private Context mContext;
	private Activity mActivity;

	public TextSizeDialog(Context context) {
		super(context);
		mContext = context;
	}

	public TextSizeDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	protected TextSizeDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_text_size_layout);
		// The dialog must be built with an Activity context or this cast fails; the Activity is
		// needed for runOnUiThread and for sending the broadcast.
		mActivity = (Activity) mContext;
		// The initial check state is set before any listener is attached, so restoring the saved
		// size does not save, broadcast or dismiss.
		initViews();
		bindListeners();
	}

	private void initViews() {
		small = (CheckBox) findViewById(R.id.text_size_cb_small);
		large = (CheckBox) findViewById(R.id.text_size_cb_large);
		medium = (CheckBox) findViewById(R.id.text_size_cb_medium);
		ll_l = (LinearLayout) findViewById(R.id.text_size_ll_large);
		ll_m = (LinearLayout) findViewById(R.id.text_size_ll_medium);
		ll_s = (LinearLayout) findViewById(R.id.text_size_ll_small);
		mTextSize = SettingManager.getInstance().getTextSizeId();
		// Any stored value other than 16, 18 or 22 shows as medium, without the stored value being
		// rewritten.
		switch (mTextSize) {
		case 16:
			small.setChecked(true);
			break;

		case 22:
			large.setChecked(true);
			break;

		case 18:
			medium.setChecked(true);
			break;

		default:
			medium.setChecked(true);
			break;
		}
	}

	private void bindListeners() {
		small.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					Log.d(TAG, "onCheckedChanged en_news isChecked");
					// Clearing the other boxes runs their listeners with false, which only logs,
					// so only the box just checked saves a size.
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							medium.setChecked(false);
							medium.invalidate();
							large.setChecked(false);
							large.invalidate();

						}
					});
					// 16 must match the small case in initViews, or this choice would not be
					// re-checked the next time the dialog opens.
					SettingManager.getInstance().setTextSize(16);
					NewsBroadCastManager.SendTextSizeChangeBroadCast(mActivity);
					TextSizeDialog.this.dismiss();
				} else {
					Log.d(TAG, "onCheckedChanged en_news un Checked");
				}
			}
		});
		large.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					Log.d(TAG, "onCheckedChanged cn_news isChecked");
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							medium.setChecked(false);
							medium.invalidate();
							small.setChecked(false);
							small.invalidate();
						}
					});
					// 22 pairs with the large case in initViews.
					SettingManager.getInstance().setTextSize(22);
					NewsBroadCastManager.SendTextSizeChangeBroadCast(mActivity);

					TextSizeDialog.this.dismiss();
				} else {
					Log.d(TAG, "onCheckedChanged cn_news un Checked");
				}
			}
		});
		medium.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					Log.d(TAG, "onCheckedChanged my_news isChecked");
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							large.setChecked(false);
							large.invalidate();
							small.setChecked(false);
							small.invalidate();
						}
					});
					// 18 pairs with the medium case in initViews, which is also the fallback
					// there.
					SettingManager.getInstance().setTextSize(18);
					NewsBroadCastManager.SendTextSizeChangeBroadCast(mActivity);
					TextSizeDialog.this.dismiss();
				} else {
					Log.d(TAG, "onCheckedChanged my_news un Checked");
				}
			}
		});
		// Each row makes its whole area a tap target by calling its checkbox's performClick, which
		// toggles the box and runs the listener above.
		ll_l.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				large.performClick();
			}
		});
		ll_m.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				medium.performClick();
			}
		});
		ll_s.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				small.performClick();
			}
		});
	}

	public interface OnTextSizeChangedListener {
		public void onTextSizeChanged(int textSize);

	}
}
