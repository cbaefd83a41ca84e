/*
 * Shows the settings screen, with rows for text size, clearing cached data, push notifications,
 * feedback, about and logout. onCreateView inflates the layout and creates its own BaseStorage. It
 * then wires the controls in findViews, fills in the cache size, font label and push checkbox from
 * stored values, and recolours the text for the current day or night theme. Clearing the cache and
 * logging out both reset baseStorage and delete stored comment items. Clearing also wipes stored
 * news and the image disk cache, while logout removes only favourites and hides its own button.
 */
package com.mirotra.android.mnews.v22.me;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirotra.android.account.AccountManager;
import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.core.db.orm.query.Delete;
import com.mirotra.android.core.uibase.ITerminalFragment;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.dao.NewsEntityDAO;
import com.mirotra.android.mnews.models.NewsCommentItem;
import com.mirotra.android.mnews.ui.news.TextSizeDialog;
import com.mirotra.android.mnews.ui.settings.AboutUsActivity;
import com.mirotra.android.mnews.v22.base.BaseStorage;
import com.umeng.UmengHelper;
import com.umeng.UmengUtils;

import galvinex.com.commonlib.FileUtil;
import galvinex.com.commonlib.FormatUtil;

import java.io.File;

public class SettingFragment extends ITerminalFragment {

    private TextView cacheSizeTv;
    private TextView fontStatus;
    private CheckBox pushSwitchButton;
    private View logoutBtn;
    private BaseStorage baseStorage;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_font_setting:
                    Dialog textDialog = new TextSizeDialog(getActivity(), R.style.DialogTheme);
                    textDialog.setContentView(R.layout.news_detail_text_size_layout);
                    textDialog.show();
                    // The dismiss listener is attached after show(); it still runs because
                    // dismissal only happens later, and it refreshes the font label from the size
                    // the dialog saved.
                    textDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            updateFont();
                        }
                    });
                    break;
                case R.id.rl_clear_cache:
                    UmengHelper.reportSettingStatistic("setting_clear_cache");
                    // Clearing resets the stored counters, deletes every stored news entity and
                    // comment item, then empties the image disk cache.
                    baseStorage.reset();
                    NewsEntityDAO.clearAllNews();
                    new Delete().from(NewsCommentItem.class).execute();
                    ImageLoader.getInstance().clearDiskCache();
                    Toast.makeText(getActivity(), R.string.cache_cleared, Toast.LENGTH_SHORT).show();
                    // The size label is measured again 250 ms later, through a Runnable posted on
                    // cacheSizeTv's message queue.
                    cacheSizeTv.postDelayed(new Runnable() {
                        @Override public void run() {
                            updateCacheStates();
                        }
                    }, 250);
                    break;
                case R.id.setting_feedback:
                    UmengHelper.reportSettingStatistic("setting_feedback");
                    UmengUtils.feedback(getActivity());
                    break;
                case R.id.setting_about_us:
                    UmengHelper.reportSettingStatistic("setting_about_us");
                    getActivity().startActivity(new Intent(getActivity(), AboutUsActivity.class));
                    break;
                case R.id.setting_logout:
                    // Logout hides the button at once, resets the counters and removes favourites
                    // and stored comments; the personal tab shows the change on its next resume.
                    AccountManager.getInstance().logout();
                    logoutBtn.setVisibility(View.GONE);
                    baseStorage.reset();
                    NewsEntityDAO.removeAllFavors();
                    new Delete().from(NewsCommentItem.class).execute();
                    break;
            }
        }
    };

    private View containerView;

    public SettingFragment() {
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        baseStorage = new BaseStorage(getActivity());
        findViews(view);
        updateCacheStates();
        updateFont();
        updatePushSwitchButtonStatus();
        updateUIWithTheme();
        return view;
    }


    private void findViews(View view) {
        containerView = view.findViewById(R.id.setting_root);
        cacheSizeTv = (TextView) view.findViewById(R.id.tv_cache_size);
        fontStatus = (TextView) view.findViewById(R.id.tv_font_setting);
        pushSwitchButton = (CheckBox) view.findViewById(R.id.sb_push_mode);
        // This listener is attached before updatePushSwitchButtonStatus runs. If the stored value
        // differs from the layout's initial checked state, restoring it also calls the listener,
        // which reports the statistic and writes back the same value.
        pushSwitchButton.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UmengHelper.reportSettingStatistic("setting_notification");
                if (isChecked) {
                    SettingManager.getInstance().setPushSwitchBoolean(true);
                } else {
                    SettingManager.getInstance().setPushSwitchBoolean(false);
                }
            }
        });
        view.findViewById(R.id.rl_font_setting).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.rl_clear_cache).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.setting_feedback).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.setting_about_us).setOnClickListener(mOnClickListener);
        logoutBtn = view.findViewById(R.id.setting_logout);
        logoutBtn.setOnClickListener(mOnClickListener);
        // The logout row is visible only while an account is signed in.
        if (AccountManager.getInstance().isLogined()) {
            logoutBtn.setVisibility(View.VISIBLE);
        } else {
            logoutBtn.setVisibility(View.GONE);
        }
    }

    private void updateUIWithTheme() {
        boolean isNightTheme = AppConfigManager.isNightTheme();
        // Night theme uses the night settings background and title colour; day theme uses white
        // and the launcher text colour.
        containerView.setBackgroundResource(isNightTheme ? R.color.setting_bg_night : R.color.white);
        int textColor = ContextCompat.getColor(getActivity(), isNightTheme ? R.color.setting_item_title_night : R.color.launcher_text_color);
        setTextColor((ViewGroup) containerView, textColor, isNightTheme);
    }

    /**
     * Recurses through all descendants. In the day theme, a TextView tagged "black" gets black
     * text and one tagged "weak" gets the pressed title-bar colour. Every other TextView, and
     * every TextView in the night theme, gets the passed colour. A non-null tag must be a String,
     * or the cast throws.
     */
    private void setTextColor(ViewGroup viewGroup, int color, boolean isNightTheme) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof TextView) {
                if (!isNightTheme) {
                    Object tag = child.getTag();
                    if (tag != null) {
                        String colorStr = (String) tag;
                        if (colorStr.equals("black")) {
                            ((TextView) child).setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                            continue;
                        } else if (colorStr.equals("weak")) {
                            ((TextView) child).setTextColor(ContextCompat.getColor(getActivity(), R.color.transparent_titlebar_pressed));
                            continue;
                        }
                    }
                }
                ((TextView) child).setTextColor(color);
            } else if (child instanceof ViewGroup) {
                setTextColor((ViewGroup) child, color, isNightTheme);
            }
        }
    }

    @Override
    public void onRightBtnClicked() {

    }


    private void updateCacheStates() {
        // Measures the image loader's disk cache directory. The total from FileUtil.getFileSize is
        // divided by four before FormatUtil formats it for display.
        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
        File cacheDir = diskCache.getDirectory();
        long size = FileUtil.getFileSize(cacheDir);
        size = size / 4;
        String sizeStr = FormatUtil.toNumInUnits(size);
        cacheSizeTv.setText(sizeStr);
    }

    /**
     * Maps the stored text size to a label: 16 gives small, 18 medium and 22 large. Any other
     * value keeps the medium label set first; for example, 20 shows medium.
     */
    private void updateFont() {
        int textSizeId = SettingManager.getInstance().getTextSizeId();
        int resId = R.string.news_detail_text_size_medium;
        switch (textSizeId) {
            case 16:
                resId = R.string.news_detail_text_size_small;
                break;
            case 18:
                resId = R.string.news_detail_text_size_medium;
                break;
            case 22:
                resId = R.string.news_detail_text_size_large;
                break;
        }
        fontStatus.setText(getResources().getText(resId));
    }

    private void updatePushSwitchButtonStatus(){
        // Mirrors the stored push flag onto the checkbox.
        boolean status = SettingManager.getInstance().getPushSwitchBoolean();
        if (status) {
            pushSwitchButton.setChecked(true);
        } else {
            pushSwitchButton.setChecked(false);
        }

    }

}
