/*
 * Lets the user pick the news language from English, Chinese and Malay checkboxes that behave like
 * a radio group. onCreate builds the views, ticks the box for the language stored in
 * SettingManager, and only then binds the listeners. Checking a box clears the other two, stores
 * the matching SettingManager constant and dismisses the dialog; tapping a row forwards to its
 * checkbox. Every constructor must get an Activity as its context, since onCreate casts it to run
 * the clearing work through runOnUiThread.
 */
package com.mirotra.android.mnews.ui.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.core.db.orm.util.Log;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.news.utils.Utils;

public class LanguageSettingDialog extends Dialog {

    private static final String TAG = "LanguageSettingDialog";

    public LanguageSettingDialog(Context context) {
        super(context);
        // The context is kept because onCreate later casts it to Activity; a context that is not
        // an Activity makes that cast throw.
        mContext = context;

    }

    public LanguageSettingDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;

    }

    protected LanguageSettingDialog(Context context,
            boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {

        super(context, cancelable, cancelListener);
        mContext = context;
    }

    private Context mContext;
    private CheckBox en_news;
    private CheckBox cn_news;
    private CheckBox my_news;
    private LinearLayout len_news;
    private LinearLayout lcn_news;
    private LinearLayout lmy_news;
    private TextView localeTitleTv;
    private TextView localeSubTitleTv;
    private int langselect;
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_language_layout);
        mActivity = (Activity) mContext;
        // initViews must run before bindListeners: if the listeners were already set, the initial
        // setChecked calls would fire them, saving the language again and dismissing the dialog at
        // once.
        initViews();
        bindListeners();
    }

    private void initViews() {
        en_news = (CheckBox) findViewById(R.id.language_checkbox_english);
        cn_news = (CheckBox) findViewById(R.id.language_checkbox_chinese);
        my_news = (CheckBox) findViewById(R.id.language_checkbox_malay);
        len_news = (LinearLayout) findViewById(R.id.language_select_english);
        lcn_news = (LinearLayout) findViewById(R.id.language_select_chinese);
        lmy_news = (LinearLayout) findViewById(R.id.language_select_malay);
        // In a global build the Malay row is hidden, so only English and Chinese can be chosen.
        if(Utils.isGlobal()) {
            lmy_news.setVisibility(View.GONE);
        }
        localeTitleTv = (TextView) findViewById(R.id.language_select_locale_title);
        localeSubTitleTv = (TextView) findViewById(R.id.language_select_locale_sub_title);
        // Any stored value other than the three language constants falls to the default branch and
        // ticks English, without writing English back to SettingManager.
        langselect = SettingManager.getInstance().getNewsLanguage();
        switch (langselect) {
            case SettingManager.LANG_CN:
                cn_news.setChecked(true);
                break;
            case SettingManager.LANG_EN:
                en_news.setChecked(true);
                break;
            case SettingManager.LANG_MY:
                my_news.setChecked(true);
                break;
            default:
                en_news.setChecked(true);
        }
        initLocaleView();
    }

    /**
     * Only the "mr" and "my" locales replace the title and subtitle; for any other locale the
     * texts from the layout stay as they are.
     */
    private void initLocaleView() {
        String locale = AppConfigManager.getAppLocale();
        if("mr".equals(locale)) {
            localeTitleTv.setText(R.string.language_title_mr);
            localeSubTitleTv.setText(R.string.language_tag_mr);
        }
        if("my".equals(locale)) {
            localeTitleTv.setText(R.string.language_title_my);
            localeSubTitleTv.setText(R.string.language_tag_my);
        }
    }

    private void bindListeners() {
        en_news.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // Only a change to checked acts. The unchecks it triggers on the other boxes reach
                // their own listeners with isChecked false and just log.
                if (isChecked) {
                    Log.d(TAG, "onCheckedChanged en_news isChecked");
                    // The listener already runs on the UI thread, so runOnUiThread executes this
                    // block at once, before the language is saved and the dialog closes.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cn_news.setChecked(false);
                            cn_news.invalidate();
                            my_news.setChecked(false);
                            my_news.invalidate();
                        }
                    });
                    SettingManager.getInstance().setNewsLanguage(SettingManager.LANG_EN);
                    // Choosing a language closes the dialog right away. Tapping the box that is
                    // already checked unchecks it instead, which saves nothing and keeps the
                    // dialog open.
                    dismiss();
                } else {
                    Log.d(TAG, "onCheckedChanged en_news un Checked");
                }
            }
        });
        // Mirrors the English listener for Chinese: it clears English and Malay and saves LANG_CN.
        cn_news.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    Log.d(TAG, "onCheckedChanged cn_news isChecked");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            en_news.setChecked(false);
                            en_news.invalidate();
                            my_news.setChecked(false);
                            my_news.invalidate();
                        }
                    });
                    SettingManager.getInstance().setNewsLanguage(SettingManager.LANG_CN);
                    dismiss();
                } else {
                    Log.d(TAG, "onCheckedChanged cn_news un Checked");
                }
            }
        });
        // Mirrors the English listener for Malay: it clears Chinese and English and saves LANG_MY.
        my_news.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    Log.d(TAG, "onCheckedChanged my_news isChecked");
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            cn_news.setChecked(false);
                            cn_news.invalidate();
                            en_news.setChecked(false);
                            en_news.invalidate();
                        }
                    });
                    SettingManager.getInstance().setNewsLanguage(SettingManager.LANG_MY);
                    dismiss();
                } else {
                    Log.d(TAG, "onCheckedChanged my_news un Checked");
                }
            }

        });

        // Each row forwards its tap to its checkbox through performClick, so tapping anywhere on
        // the row toggles the box and runs the same checked-change listener.
        len_news.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                en_news.performClick();
            }
        });

        lcn_news.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cn_news.performClick();
            }
        });
        lmy_news.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                my_news.performClick();
            }
        });

    }
}
