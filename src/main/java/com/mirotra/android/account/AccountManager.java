/*
 * Keeps the app's login state and current user as a lazily built singleton that loads the saved
 * user on creation and then listens for events. A ThirdPartLoginResult event either goes on to
 * register, which asks MASProvider to log in, or, when cancelled, gives a delayed CANCEL notice.
 * The server response is turned into a UserInfo and passed to setUserInfo, which saves or clears
 * it, updates the login flag and posts a LoginNotification. Every outcome reaches subscribers as a
 * LoginNotification on the default EventBus. The static showLogin methods open LoginActivity for a
 * result under LOGIN_REQUEST.
 */
package com.mirotra.android.account;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.ui.login.LoginActivity;
import com.tools.eventbus.EventBusMgr;

import de.greenrobot.event.EventBus;

public class AccountManager {

    /**
     * Built on the first getInstance call and set back to null by onDestroy, so the next
     * getInstance builds a fresh instance and reloads the saved user.
     */
    private static AccountManager instance;

    /**
     * Request code passed to startActivityForResult by every showLogin overload, so callers match
     * it in onActivityResult.
     */
    public static  final int LOGIN_REQUEST = 1001;
    public static  final int LOGIN_RESULT_SUCCESS = 2001;
    public static  final int LOGIN_RESULT_FAIL = 2002;
    public static  final int LOGIN_RESULT_CANCEL = 2003;
    public static final String LOGIN_RESULT_USER_INFO = "user_info_data";

    private boolean isLogin;
    private UserInfo userInfo;

    private AccountManager() {

    }

    /**
     * The instance is created and init runs only when no instance exists, so a user saved after
     * that point is picked up only through getUserInfo or setUserInfo.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
            instance.init();
        }
        return instance;
    }

    private void init() {
        userInfo = UserInfo.load();
        if (userInfo != null && userInfo.getData() != null && userInfo.getData().getUserId() > 0) {
            isLogin = true; // 只以userID为登录标志
            userInfo.getData().getUserFrom();
        }
        // Registration is what lets onEvent receive ThirdPartLoginResult events; onDestroy undoes
        // it.
        EventBusMgr.getInstance().register(this);
    }

    public void onDestroy() {
        userInfo = null;
        EventBusMgr.getInstance().unregister(this);
        instance = null;
    }

    /**
     * @return boolean 返回是否已经登录
     */
    public synchronized boolean isLogined() {

        return isLogin;
    }

    public void logout() {
        userInfo = null;
        UserInfo.clear();
        isLogin = false;
    }

    /**
     * Events that are not ThirdPartLoginResult are ignored, and an INVALID state matches no case,
     * so nothing is posted for it.
     */
    public void onEvent(Object event) {
        if (event instanceof ThirdPartLoginResult) {
            ThirdPartLoginResult result = ((ThirdPartLoginResult)event);
            Log.d("LoginActivity-AM", "onEvent:" + result.getLoginResultState().toString());
            switch (((ThirdPartLoginResult) event).getLoginResultState()) {
                case SUCCESS:
                // A FAIL result still goes to register, so a failed result that carries a user id
                // is tried against the server; without one, register posts FAIL.
                case FAIL:
                    // 登录本应用
                    register(((ThirdPartLoginResult) event).getUserInfo());
                    break;
                case CANCEL:
                    // The Handler is bound to the looper of the thread that delivered the event,
                    // and the CANCEL notice is posted 200 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LoginNotification notity = new LoginNotification(ThirdPartLoginResult.LoginResultState.CANCEL, null);
                            EventBus.getDefault().post(notity);
                        }
                    }, 200);
                    break;
            }
        }
    }

    public void register(ThirdPartUserInfo userInfo) {
        // A null user or an empty user id skips the server call, and a FAIL notice with no user
        // data is posted after the same 200 ms delay.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoginNotification notity = new LoginNotification(ThirdPartLoginResult.LoginResultState.FAIL, null);
                    EventBus.getDefault().post(notity);
                }
            }, 200);
            return;
        }
        com.mirotra.android.core.db.orm.util.Log.d("LoginActivity-AM", "register");
        MASProvider.login(userInfo.getUserId(), userInfo.getUserName(),
                userInfo.getEmail(), userInfo.getUserAccountType(),
                new Response.Listener<UserLoginResponse>() {
                    @Override
                    public void onResponse(UserLoginResponse object) {
                        // A null response, or one whose toUserInfo gives null, ends in a delayed
                        // FAIL notice; otherwise setUserInfo posts the outcome itself.
                        if (object != null) {
                            UserInfo info = object.toUserInfo();
                            if (info != null) {
                                setUserInfo(info);
                                return;
                            }
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoginNotification notity = new LoginNotification(ThirdPartLoginResult.LoginResultState.FAIL, null);
                                EventBus.getDefault().post(notity);
                            }
                        }, 200);
                    }
                });
    }


    public synchronized UserInfo getUserInfo() {
        // When the held user is missing or invalid it is reloaded from preferences. If nothing is
        // saved, load returns a new UserInfo with null data, so the result can be non-null yet
        // still fail isValid.
        if (!isUserInfoValid()) {
            userInfo = UserInfo.load();
        }
        return userInfo;
    }

    /**
     * 检测当前UserInfo是否可用
     * @return boolean
     */
    public boolean isUserInfoValid() {
        return userInfo != null && userInfo.isValid();
    }

    /**
     * 登录成功后，请调用此函数，保存用户信息
     * @param user
     */
    public synchronized void setUserInfo(UserInfo user) {
        // The given user is kept even when invalid, so getUserInfo will then try to reload the
        // saved copy.
        this.userInfo = user;
        UserInfo.UserInfoData data = null;

        ThirdPartLoginResult.LoginResultState state = ThirdPartLoginResult.LoginResultState.INVALID;
        com.mirotra.android.core.db.orm.util.Log.d("LoginActivity-AM", "setUserInfo");
        // Valid means data is present with a user id above 0. For example, id 42 is saved, the
        // setting user id becomes "42" and SUCCESS is posted; id 0 clears the stored user and
        // posts FAIL with null data.
        if (isUserInfoValid()) {
            userInfo.save();
            state = ThirdPartLoginResult.LoginResultState.SUCCESS;
            // Subscribers get a copy of the data, so changes they make to it do not reach the held
            // user.
            data = new UserInfo.UserInfoData(userInfo.getData());
            SettingManager.getInstance().setUserId("" + data.getUserId());
            isLogin = true;
        } else {
            UserInfo.clear();
            state = ThirdPartLoginResult.LoginResultState.FAIL;
            isLogin = false;
        }

        com.mirotra.android.core.db.orm.util.Log.d("LoginActivity-AM", "post");
        LoginNotification notity = new LoginNotification(state, data);
        EventBus.getDefault().post(notity);
    }


    /**
     * A null fragment or activity does nothing; the skipable flag and the optional then value
     * travel as intent extras to LoginActivity.
     */
    public static void showLogin(Fragment fragment, boolean skipable) {
        if (fragment != null) {
            Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
            intent.putExtra("extra.skipable", skipable);
            fragment.startActivityForResult(intent, LOGIN_REQUEST);
        }
    }

    public static void showLogin(Activity activity, boolean skipable) {
        if (activity != null) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("extra.skipable", skipable);
            activity.startActivityForResult(intent, LOGIN_REQUEST);
        }
    }

    public static void showLogin(Activity activity, boolean skipable, int then) {
        if (activity != null) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("extra.skipable", skipable);
            intent.putExtra("extra.then", then);
            activity.startActivityForResult(intent, LOGIN_REQUEST);
        }
    }
}
