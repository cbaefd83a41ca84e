/*
 * Builds the personal tab: a header with the signed-in user's name and avatar, counters for read,
 * favourited and commented news, and rows for night mode, news language, an app wall, rating,
 * sharing and settings. onCreateView inflates the layout, wires the rows to one shared click
 * listener and registers with the event bus. Each onResume then redraws the counters, profile,
 * language label and background through refresh. Counters normally come from local NewsEntityDAO
 * queries; after a login event they come from the server's personal info, which is also copied
 * into baseStorage together with a synced flag. Night-mode changes go through applyTheme, which
 * sets the app-wide night mode, notifies the hosting HomepageActivity and recolours the root view.
 */
package com.mirotra.android.mnews.v22.me;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.share.widget.LikeView;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvWallHandler;
import com.mirotra.android.account.AccountManager;
import com.mirotra.android.account.UserInfo;
import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.appconfig.AppLinkUtils;
import com.mirotra.android.core.img.recycling.view.AutoAttachRecyclingImageView;
import com.mirotra.android.core.uibase.TerminalIActivity;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.dao.NewsEntityDAO;
import com.mirotra.android.mnews.models.PersonalInfo;
import com.mirotra.android.mnews.models.PersonalInfoResponse;
import com.mirotra.android.mnews.ui.login.LoginEvent;
import com.mirotra.android.mnews.ui.settings.LanguageSettingDialog;
import com.mirotra.android.mnews.v22.events.NewsStatusChangeEvent;
import com.mirotra.android.mnews.v22.home.BaseComponentFragment;
import com.mirotra.android.mnews.v22.home.HomepageActivity;
import com.mirotra.android.mnews.v22.me.collection.BaseCollectionNewsFragment;
import com.mirotra.android.mnews.v22.me.collection.CollectionHelper;
import com.mirotra.android.mnews.v22.me.collection.fav.FavNewsFragment;
import com.mirotra.android.mnews.v22.me.collection.fav.HistoryFragment;
import com.mirotra.android.mnews.v22.me.comment.MyCommentsFragment;
import com.mirotra.android.share.ShareManager;
import com.mirotra.android.utils.GiveUsSupport;
import com.tools.eventbus.EventBusMgr;
import com.umeng.UmengHelper;

import java.util.HashMap;
import java.util.Map;

public class MeFragment extends BaseComponentFragment {
    private static final String TAG = "MeFragment";
    private ViewGroup userAreaView;
    private Switch nightModeSwitch;
    private TextView readCountTv, favCountTv, commentCountTv;
    private TextView userNameTv, languageTv;
    private AutoAttachRecyclingImageView profileImg;
    /**
     * Set by the personal-info response in updatePersonalInfo to that response's datas, which may
     * be null; it is left untouched when the status is not positive or the request fails.
     */
    private PersonalInfo personalInfo;


    /*User actions*/
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.me_read_count_btn:
                    // The history and favourites screens receive the counts held in baseStorage,
                    // which updatePersonalInfo overwrites with server values after a successful
                    // sync.
                    BaseCollectionNewsFragment.start(getActivity(), HistoryFragment.class, baseStorage.getReadCount());
                    break;
                case R.id.me_fav_btn:
                    BaseCollectionNewsFragment.start(getActivity(), FavNewsFragment.class, baseStorage.getFavouriteCount());
                    break;
                case R.id.me_comment_btn:
                    // Comments need an account. When the user is signed out, the login screen is
                    // opened with this fragment as host, and a LoginEvent that arrives later on
                    // the bus runs updatePersonalInfo through onEvent.
                    if (AccountManager.getInstance().isLogined()) {
                        MyCommentsFragment.start(getActivity(), baseStorage.getCommentCount());
                    } else {
                        AccountManager.showLogin(MeFragment.this, false);
                    }
                    break;
                case R.id.me_avatar:
                    // Tapping the avatar only does something while signed out; for a signed-in
                    // user it is a no-op.
                    if (!AccountManager.getInstance().isLogined()) {
                        AccountManager.showLogin(MeFragment.this, false);
                    }
                    break;
                case R.id.me_night_mode:
                    // Tapping the row is forwarded to the switch, so the switch's checked listener
                    // stays the single place that stores the setting and applies the theme.
                    nightModeSwitch.performClick();
                    break;
                case R.id.me_language:
                    setLanguage();
                    break;
                case R.id.me_app_wall:
                    UmengHelper.reportSettingStatistic("me_app_wall");
                    launch();
                    break;
                case R.id.me_rate_us:
                    UmengHelper.reportSettingStatistic("me_rate_us");
                    GiveUsSupport.rateUs(getActivity());
                    break;
                case R.id.me_share:
                    UmengHelper.reportSettingStatistic("me_share");
                    String url = AppLinkUtils.getAppLink();
                    // The share dialog opens only when an app link exists; createShareText reads
                    // the link again to build the message.
                    if (!TextUtils.isEmpty(url)) {
                        ShareManager.showShareDialog(getActivity(), createShareText());
                    }
                    break;
                case R.id.me_setting:
                    UmengHelper.reportUmengStatistic("SettingClickEvent");
                    // The settings screen is hosted by TerminalIActivity with no arguments.
                    TerminalIActivity.show(getActivity(), SettingFragment.class, null);
                    break;
            }
        }
    };
    private View rootView;

    /*================Lifecycle================*/
    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because applyTheme paints this view's background, both animated and
        // plain.
        rootView = inflater.inflate(R.layout.fragment_me, container, false);
        initViews(rootView);
        // Registered here and unregistered in onDestroyView, so onEvent only runs while the
        // TextViews it updates still exist.
        EventBusMgr.getInstance().register(this);
        return rootView;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        EventBusMgr.getInstance().unregister(this);
    }

    @Override public void onResume() {
        super.onResume();
        log("onResume: ");
        // Redraws on every resume so that counts, login state and language changed on other
        // screens, such as logout or cache clearing in settings, show when the user returns.
        refresh();
    }

    /*================Events================*/
    public void onEvent(Object event) {
        if (event instanceof NewsStatusChangeEvent) {
            refreshNumberArea();
        }
        if (event instanceof LoginEvent) {
            updatePersonalInfo();
        }
    }

    private void initViews(View view) {
        userAreaView = (ViewGroup) view.findViewById(R.id.me_user_area);
        nightModeSwitch = (Switch) view.findViewById(R.id.me_night_mode_switch);
        // The stored state is set before the listener is attached, so restoring it does not fire
        // the listener. Firing it would report a statistic and re-run the animated theme change.
        nightModeSwitch.setChecked(AppConfigManager.isNightTheme());
        nightModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                UmengHelper.reportSettingStatistic("me_night_mode");
                SettingManager.getInstance().setNightSwitchBoolean(b);
                // A user toggle first persists the choice, then applies the theme with the
                // cross-fade animation.
                applyTheme(b, true);
            }
        });
        view.findViewById(R.id.me_night_mode).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.me_read_count_btn).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.me_comment_btn).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.me_fav_btn).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.me_language).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.me_setting).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.me_app_wall).setOnClickListener(mOnClickListener);
        View rateUs = view.findViewById(R.id.me_rate_us);
        rateUs.setOnClickListener(mOnClickListener);
        view.findViewById(R.id.me_share).setOnClickListener(mOnClickListener);

        languageTv = (TextView) view.findViewById(R.id.me_language_tv);
        userNameTv = (TextView) view.findViewById(R.id.me_user_name);
        profileImg = (AutoAttachRecyclingImageView) view.findViewById(R.id.me_avatar);
        profileImg.setOnClickListener(mOnClickListener);
        readCountTv = (TextView) view.findViewById(R.id.me_read_count);
        favCountTv = (TextView) view.findViewById(R.id.me_fav_count);
        commentCountTv = (TextView) view.findViewById(R.id.me_comment_count);

        LikeView likeView = (LikeView) view.findViewById(R.id.fb_like_us);
        // The like button targets a fixed page object.
        likeView.setObjectIdAndType("https://www.facebook.com/example.page", LikeView.ObjectType.PAGE);
    }

    /**
     * Maps the stored news-language code to its label. Code 1 gives the cn tag. Code 3 picks the
     * th or my tag from the app locale, and any other locale keeps the en tag set as the initial
     * value. Every other code gives en. For example, code 3 with locale "fr" shows the en label.
     */
    private void refreshLanguageArea() {
        int tagId = R.string.language_tag_en;
        int lang = SettingManager.getInstance().getNewsLanguage();
        switch (lang) {
            case 1:
                tagId = R.string.language_tag_cn;
                break;
            case 3:
                String appLocale = AppConfigManager.getAppLocale();
                if ("th".equals(appLocale)) {
                    tagId = R.string.language_tag_th;
                } else if ("my".equals(appLocale)) {
                    tagId = R.string.language_tag_my;
                }
                break;
            default:
                tagId = R.string.language_tag_en;
                break;
        }
        languageTv.setText(this.getResources().getText(tagId));
    }


    private void refreshNumberArea() {
        refreshNumberArea(null);
    }

    /**
     * The read count always comes from the local database. With no personalData, favourites are
     * counted locally and comments are counted for the signed-in user's id, showing "0" when
     * signed out or when the user info is invalid. With server data, favourites and comments come
     * from it; for example, a favoriteCount of 7 shows "7" whatever the local count is.
     */
    private void refreshNumberArea(PersonalInfo personalData) {
        // Concatenating with "" yields a String, so the CharSequence overload of setText is used
        // instead of the int overload, which expects a resource id.
        readCountTv.setText("" + NewsEntityDAO.getReadCount());
        if (null == personalData) {
            favCountTv.setText("" + NewsEntityDAO.getFavouriteCount());
            UserInfo info = AccountManager.getInstance().getUserInfo();
            if (null != info && info.isValid()) {
                commentCountTv.setText("" + NewsEntityDAO.getComments(info.getData().getUserId()));
            } else {
                commentCountTv.setText("0");
            }
        } else {
            favCountTv.setText("" + personalData.favoriteCount);
            commentCountTv.setText("" + personalData.commentCount);
        }
    }

    /**
     * A valid account shows the nickname and loads the avatar; otherwise the header shows the
     * sign-in text and a placeholder image.
     */
    private void refreshUserArea() {
        UserInfo info = AccountManager.getInstance().getUserInfo();
        if (null != info && info.isValid()) {
            refreshUserProfile(info.getData());
        } else {
            refreshUserProfile(null);
        }
    }

    private void refreshUserProfile(UserInfo.UserInfoData data) {
        if (null != data) {
            userNameTv.setText((data.getUserNick()));
            profileImg.loadImage(data.getUserImg());
        } else {
            userNameTv.setText(getString(R.string.sign_in));
            profileImg.setImageResource(R.drawable.user_avatar_holder_ios);
        }
    }


    private void refresh() {
        refreshNumberArea();
        refreshUserArea();
        refreshLanguageArea();
        // On resume the background is set without animation, from the stored theme.
        applyTheme(false);
    }

    /**
     * Runs only when signed in. collectNews is called first, and the personal-info request is sent
     * only inside its then() callback, so the server is queried after that step completes. A
     * positive status with non-null data stores the three counts, redraws from them and marks the
     * storage as synced. Any other response, and any network error, marks it unsynced and leaves
     * the counters as they were.
     */
    private void updatePersonalInfo() {
        final AccountManager am = AccountManager.getInstance();
        if (am.isLogined()) {
            CollectionHelper.collectNews(new CollectionHelper.Then() {
                @Override public void then() {
                    // The user id is read when the callback runs, not when updatePersonalInfo was
                    // called.
                    long userId = am.getUserInfo().getData().getUserId();
                    MASProvider.getPersonalInfo(userId, new Response.Listener<PersonalInfoResponse>() {
                        @Override public void onResponse(PersonalInfoResponse response) {
                            if (null != response && response.status > 0) {
                                PersonalInfo info = response.datas;
                                personalInfo = info;
                                if (null != info) {
                                    baseStorage.setReadCount(info.readCount);
                                    baseStorage.setFavouriteCount(info.favoriteCount);
                                    baseStorage.setCommentCount(info.commentCount);
                                    refreshNumberArea(info);
                                    baseStorage.hasSynced(true);
                                    return;
                                }
                            }
                            baseStorage.hasSynced(false);
                        }
                    }, new Response.ErrorListener() {
                        @Override public void onErrorResponse(VolleyError volleyError) {
                            baseStorage.hasSynced(false);
                        }
                    });
                }
            });
        }
    }


    /**
     * Sets AppCompat's default night mode, lets the activity restyle itself, then recolours
     * rootView. With needAnimation on API 16 and later, the background cross-fades from the old
     * colour to the new one; otherwise the new colour is set directly.
     */
    private void applyTheme(boolean isNightTheme, boolean needAnimation) {
        //apply theme
        if (isNightTheme) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        ((HomepageActivity) getActivity()).changeTheme(isNightTheme);

        //apply container background
        Resources resources = getResources();
        // View.setBackground(Drawable) exists only from API 16, so older devices always take the
        // plain-colour branch.
        if (needAnimation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ColorDrawable[] colorDrawables = null;
            if (isNightTheme) {
                // The first drawable is the starting colour: switching to night fades from the day
                // colour to the night colour, and switching back reverses the pair.
                colorDrawables = new ColorDrawable[]{new ColorDrawable(resources.getColor(R.color.theme_day)),
                        new ColorDrawable(resources.getColor(R.color.theme_night))};
            } else {
                colorDrawables = new ColorDrawable[]{new ColorDrawable(resources.getColor(R.color.theme_night)),
                        new ColorDrawable(resources.getColor(R.color.theme_day))};
            }
            TransitionDrawable transitionDrawable = new TransitionDrawable(colorDrawables);
            rootView.setBackground(transitionDrawable);
            // The fade between the two colour layers runs for 500 ms.
            transitionDrawable.startTransition(500);
        } else {
            if (isNightTheme) {
                int color = resources.getColor(R.color.theme_night);
                rootView.setBackgroundColor(resources.getColor(R.color.theme_night));
            } else {
                int color = resources.getColor(R.color.theme_day);
                rootView.setBackgroundColor(color);
            }
        }
    }

    /**
     * Walks the hierarchy depth-first and gives every TextView descendant, including subclasses
     * such as Switch, the same colour. Nested ViewGroups are entered recursively.
     */
    private void setTextColor(ViewGroup viewGroup, int color) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            } else if (child instanceof ViewGroup) {
                setTextColor((ViewGroup) child, color);
            }
        }
    }

    private void applyTheme(boolean needAnimation) {
        // Uses the theme stored in AppConfigManager rather than the switch's current state.
        boolean isNightTheme = AppConfigManager.isNightTheme();
        applyTheme(isNightTheme, needAnimation);
    }

    private String createShareText() {
        return "This is an amazing news APP, why not try it... : " + AppLinkUtils.getAppLink();
    }

    private void setLanguage() {
        Dialog languageDialog = new LanguageSettingDialog(getActivity(), R.style.DialogTheme);
        languageDialog.setContentView(R.layout.setting_language_layout);
        // The language label is redrawn when the dialog closes, so whatever choice the dialog
        // stored appears right away.
        languageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                refreshLanguageArea();
            }
        });
        languageDialog.show();
    }

    /*================Ad Wall================*/
    private void preloadAppWall() {
        // Asks the MobVista SDK to preload wall content for the configured unit id.
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, Object> preloadMap = new HashMap<>();
        preloadMap.put("layout_type", 3);
        preloadMap.put("unit_id", "YOUR_MOBVISTA_UNIT_ID");
        sdk.preload(preloadMap);
    }

    /**
     * Builds wall properties for the unit id, sets the status bar, navigation and title colours to
     * red, and loads the wall inside the given container instead of as a separate screen.
     */
    public void loadHandler(ViewGroup vg) {

        Map<String, Object> properties = MvWallHandler.getWallProperties("YOUR_MOBVISTA_UNIT_ID");
        properties.put("wall_status_color", R.color.red);//状态栏颜色
        properties.put("wall_navigation_color", R.color.red); //底部navigation颜色
        properties.put("wall_title_background_color", R.color.red);// 标题背景颜色

        MvWallHandler mvHandler = new MvWallHandler(properties, this.getActivity(), vg);
        mvHandler.load();
    }

    private void launch() {
        // Any exception from building or starting the wall is logged and swallowed, so a failing
        // SDK does not crash the tap.
        try {
            Map<String, Object> properties = MvWallHandler.getWallProperties("YOUR_MOBVISTA_UNIT_ID");

            MvWallHandler mvHandler = new MvWallHandler(properties, this.getActivity());
            mvHandler.startWall();
        } catch (Exception e) {
            Log.e("MVActivity", "", e);
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: " + requestCode + ", " + resultCode);
    }
}
