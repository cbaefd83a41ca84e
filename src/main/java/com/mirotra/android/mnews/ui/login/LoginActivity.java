/*
 * Login screen for third-party sign-in. A platform click highlights that button, reads the
 * platform name from its tag and starts auth: LoginFactory builds an AbsLogin whose login() runs
 * 150 ms later while a non-cancelable progress dialog shows. A provider's success is registered
 * with AccountManager. The outcome arrives as a LoginNotification on the event bus, which sets the
 * activity result, dismisses the dialog and exits. Skip, back and that outcome all go through
 * onExit, which posts a LoginEvent and, depending on EXTRA_THEN, opens the home page or broadcasts
 * the user.
 */
package com.mirotra.android.mnews.ui.login;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.mirotra.android.account.AccountManager;
import com.mirotra.android.account.LoginNotification;
import com.mirotra.android.account.ThirdPartLoginResult;
import com.mirotra.android.account.ThirdPartUserInfo;
import com.mirotra.android.core.db.orm.util.Log;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.common.BaseFragmentActivity;
import com.mirotra.android.mnews.ui.news.utils.Utils;
import com.mirotra.android.mnews.v22.home.HomepageActivity;
import com.tools.eventbus.EventBusMgr;
import com.umeng.UmengUtils;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * When false or absent, the skip button is hidden.
     */
    public static final String EXTRA_SKIPABLE = "extra.skipable";
    public static final String EXTRA_THEN = "extra.then";

    public static final int THEN_HOME = 1;      // 登录后回到首页
    public static final int THEN_CALLBACK = 2;  // 登录后回到callback的Activity

    /**
     * Broadcast action used for THEN_CALLBACK; the user travels in EXTRA_USER and is null when
     * login did not complete.
     */
    public static final String ACTION_LOGIN = "com.mirotra.android.mnews.ui.login";
    public static final String EXTRA_USER = "extra.user";

    private static final String TAG = "LoginActivity";

    private View facebook;
    private View google;
    private View twitter;

    /**
     * Provider of the latest auth attempt; onActivityResult forwards to it.
     */
    private AbsLogin login;

    private Dialog waitDialog;
    private ViewGroup rootView;

    /**
     * Copied from EXTRA_THEN, -1 when absent, in which case onExit only posts the event.
     */
    private int then;

    /**
     * 登陆结果的监听处理
     */
    private AbsLogin.OnLoginResultListener mListener = new AbsLogin.OnLoginResultListener(){
        @Override
        public void onSucceed(String loginPlatform, UserInfo userInfo) {

            // Success here only registers the user; the screen stays open until the
            // LoginNotification arrives.
            dismisProgressDialog();
            login(loginPlatform, userInfo);

        }


        @Override
        public void onFailed() {
            // A provider failure leaves the screen open: no result is set and onExit is not
            // called.
            Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
            dismisProgressDialog();
        }
    };

    private void init() {

        // On Lollipop and later, content is laid out behind a fully transparent status bar; on
        // KitKat the translucent status flag is used instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);
        }else if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        // Tablets are held in landscape, following the sensor between its two directions.
        if (getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 这个activity一旦重建就finish
        if (savedInstanceState != null) {
            // The rest of setup and onExit are skipped on this path, so no LoginEvent is posted.
            finish();
        }
        else {
            init();

            rootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.login_page_layout, null, false);
            setContentView(rootView);

            ImageView logo = (ImageView) findViewById(R.id.login_page_logo);
            // Other non-global locales keep the logo set in the layout.
            if(Utils.isGlobal()) {
                logo.setImageResource(R.mipmap.ic_launcher_global);
            } else {
                if("my".equals(Utils.getLocale())){
                    logo.setImageResource(R.drawable.icon);
                }else if("in".equals(Utils.getLocale())){
                    logo.setImageResource(R.drawable.ic_logo_05);
                }
            }

            facebook = rootView.findViewById(R.id.login_btn_fb);
            facebook.setOnClickListener(this);
            google = rootView.findViewById(R.id.login_btn_google);
            google.setOnClickListener(this);
            twitter = rootView.findViewById(R.id.login_btn_twitter);
            twitter.setOnClickListener(this);

            Intent intent = getIntent();
            then = intent.getIntExtra(EXTRA_THEN, -1);
            if (!intent.getBooleanExtra(EXTRA_SKIPABLE, false)) {
                findViewById(R.id.login_skip).setVisibility(View.GONE);
            }
            else {
                findViewById(R.id.login_skip).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Skipping counts as not completed and sends a null user.
                        onExit(false, null);
                        finish();
                    }
                });
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengUtils.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengUtils.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The bus subscription lasts from onStart to onStop.
        EventBusMgr.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusMgr.getInstance().unregister(this);
    }

    /**
     * 使用指定的第三方平台登陆
     */
    private void startAuth(String appName) {

        login = LoginFactory.getLoginByName(appName, this, mListener);
        // The provider's login() runs 150 ms later on the main thread, while the progress dialog
        // is shown at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                login.login();
            }
        }, 150);
        showProgressDialog();
    }

    /**
     * 成功登陆在AccountManager中注册
     *
     * @param loginPlatform 第三方登陆平台类型key
     * @param userInfo      用户信息
     */
    private void login(String loginPlatform, UserInfo userInfo) {

        // The argument order differs from UserInfo's fields: the nickname comes before the email
        // here.
        ThirdPartUserInfo u = new ThirdPartUserInfo(loginPlatform, userInfo.id,
                userInfo.nickName, userInfo.email, userInfo.profilePic);
        AccountManager.getInstance().register(u);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, whatever its request code, to the current provider.
        login.onActivityResult(requestCode, resultCode, data);
    }

    private void showProgressDialog() {

        // Built once and reused until dismissed; setCancelable(false) stops back from closing it,
        // so only dismisProgressDialog does.
        if (waitDialog == null) {
            waitDialog = new Dialog(this, R.style.login_progress_dialog);
            waitDialog.setContentView(R.layout.login_progress_bar);
            waitDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            waitDialog.setCancelable(false);
        }
        if (!waitDialog.isShowing()){
            waitDialog.show();
        }
    }

    private void dismisProgressDialog() {
        if (waitDialog != null) {
            // Dropping the reference makes the next show build a new dialog.
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    /**
     * The Object parameter lets this receive every posted event type; only LoginNotification is
     * acted on.
     */
    public void onEventMainThread(Object event) {
        if (event instanceof LoginNotification) {
            handleEvent((LoginNotification) event);
        }
    }

    private void handleEvent(LoginNotification event) {
        ThirdPartLoginResult.LoginResultState state = event.getLoginResultState();

        Log.d(TAG, "event: " + state.toString());

        switch (state) {
            case SUCCESS:
                setResult(2001, new Intent().putExtra("user_info_data", event.getUserInfo()));
                break;

            case FAIL:
                Toast.makeText(this, R.string.login_failed, Toast.LENGTH_LONG).show();
                setResult(2002);
                break;

            case CANCEL:
                setResult(2003);
                break;

            // Any other state sets no result, but the dialog is still dismissed and the screen
            // exits as not completed.
            default:
                break;
        }

        dismisProgressDialog();


        // Only SUCCESS counts as completed; the event's user goes to onExit for the THEN_CALLBACK
        // broadcast.
        onExit(state == ThirdPartLoginResult.LoginResultState.SUCCESS, event.getUserInfo());
        finish();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.login_btn_fb:
                // The tapped platform button turns red and the other two go transparent.
                facebook.setBackgroundResource(R.drawable.btn_red);
                twitter.setBackgroundColor(getResources().getColor(R.color.transparent));
                google.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;

            case R.id.login_btn_google:
                google.setBackgroundResource(R.drawable.btn_red);
                twitter.setBackgroundColor(getResources().getColor(R.color.transparent));
                facebook.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;

            case R.id.login_btn_twitter:
                twitter.setBackgroundResource(R.drawable.btn_red);
                facebook.setBackgroundColor(getResources().getColor(R.color.transparent));
                google.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;

            default:
                break;

        }

        // The view tag holds the platform name that LoginFactory compares with its string
        // resources.
        String appName = (String) v.getTag();
        startAuth(appName);
    }

    private void onExit(boolean completed, com.mirotra.android.account.UserInfo.UserInfoData user) {
        // Posted before routing on every call, whatever then holds.
        EventBusMgr.getInstance().post(new LoginEvent(completed));
        switch (then) {
            case THEN_HOME:
                Intent intent = new Intent(this, HomepageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                break;

            case THEN_CALLBACK:
                sendBroadcast(new Intent(ACTION_LOGIN)
                        .putExtra(EXTRA_USER, user));
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onExit(false, null);
            finish();
        }
        // Every key is reported as handled; back also exits as not completed.
        return true;
    }
}
