/*
 * Hosts a single fragment inside a generic activity, with the fragment chosen by class name at
 * launch time. Callers use the static show overloads, which build a WrapIntent carrying the
 * fragment's class name and argument bundle. onCreate reads those extras back, creates the
 * fragment by reflection and hands it to setup, which keeps it for menu and toolbar-click routing.
 * The toolbar is bound after the content view is set, and the day or night theme is applied last
 * because it paints the toolbar views found there. Subclasses reuse WrapIntent with their own
 * activity class to get the same launch path.
 */
package com.mirotra.android.core.uibase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.base.MirotraApplication;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.common.BaseSupportActivity;

public class TerminalIActivity extends BaseSupportActivity {
    private static final String TAG = "TerminalIActivity";
    /**
     * Menu resource supplied by the hosted fragment; 0 means the fragment has none, so default
     * menu handling applies.
     */
    private int menuId = 0;
    /**
     * Hosted fragment; it stays null when no fragment class was passed, and then item clicks other
     * than home do nothing.
     */
    private ITerminalFragment fragment;
    protected Toolbar toolbar;
    protected View toolbarDivider, toolbarLyt;

    /**
     * Layout inflated in onCreate; the view ids looked up in this class are read from it, and
     * subclasses may return another layout.
     */
    protected int getContentView() {
        return R.layout.activity_terminal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");
        // Tablets are locked to landscape, following the sensor between the two landscape
        // directions.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // The content view is set before setupToolBar so that its findViewById calls can resolve.
        setContentView(getContentView());
        Intent intent = getIntent();

        // Fully qualified class name written by WrapIntent; when it is absent or empty, no
        // fragment is loaded here.
        String theShowFragmentCls = intent.getStringExtra("the_show_fragment");
        if (!TextUtils.isEmpty(theShowFragmentCls)) {
            Class<? extends ITerminalFragment> fragmentCls = null;
            try {
                // An unknown class name is caught here and leaves fragmentCls null, which finishes
                // the activity below.
                fragmentCls = (Class<? extends ITerminalFragment>) Class.forName(theShowFragmentCls);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (fragmentCls != null) {
                try {
                    // Needs an accessible no-argument constructor, and instantiation or access
                    // failures finish the activity; the argument bundle is null when show was
                    // called without one.
                    ITerminalFragment fragment = fragmentCls.newInstance();
                    Bundle args = intent.getBundleExtra("the_fragment_args");
                    fragment.setArguments(args);
                    setup(fragment);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    finish();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    finish();
                }
            } else {
                finish();
            }
        }
        // Toolbar setup must come before applyTheme, which paints toolbar and toolbarDivider.
        setupToolBar();
        applyTheme(AppConfigManager.isNightTheme());
    }

    /**
     * Subclasses can call this with a fragment they build themselves. It records the fragment and
     * its menu id. On Lollipop and later it gives the fragment a 300 ms left slide for exit and
     * reenter and a bounds change for shared elements, then loadRootFragment places it in the
     * terminal placeholder.
     */
    protected void setup(ITerminalFragment fragment) {
        this.fragment = fragment;
        this.menuId = fragment.getMenuId();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slideTransition = new Slide(Gravity.LEFT);
            slideTransition.setDuration(300);
            fragment.setReenterTransition(slideTransition);
            fragment.setExitTransition(slideTransition);
            fragment.setSharedElementEnterTransition(new ChangeBounds());
        }

        loadRootFragment(R.id.terminal_place_holder, fragment);
    }

    /**
     * Launches the default host with fragment class cls and its bundle; a null context or class
     * does nothing. With shared-element pairs the launch uses a scene transition, which needs
     * context to be an Activity.
     */
    @SuppressWarnings("unchecked")
    public static void show(Context context, Class<?> cls, Bundle bundle, Pair<View, String>[] sharedElementPairs) {
        if (context != null && cls != null) {
            WrapIntent wrapIntent = new WrapIntent(context, cls, bundle);
            if (sharedElementPairs != null) {
                wrapIntent.show(sharedElementPairs);
            } else {
                wrapIntent.show();
            }
        }
    }

    /**
     * Same launch without transitions. A true needHome sets needHomepage to true, overriding any
     * value WrapIntent copied from the bundle; false leaves the copied value in place.
     */
    public static void show(Context context, Class<?> cls, Bundle bundle, boolean needHome) {
        if (context != null && cls != null) {
            WrapIntent wrapIntent = new WrapIntent(context, cls, bundle);
            if (needHome) wrapIntent.getIntent().putExtra("needHomepage", true);
            wrapIntent.show();
        }
    }

    public static void show(Context context, Class<?> cls, Bundle bundle) {
        show(context, cls, bundle, (Pair<View, String>[]) null);
    }

    public static void show(Context context, Class<?> cls) {
        show(context, cls, null, (Pair<View, String>[]) null);
    }


    /**
     * context and cls must be non-null here, and context must be an Activity, since it is cast for
     * startActivityForResult; the intent is first marked with is_start_activity_forresult.
     */
    public static void showForResult(Context context, Class<?> cls, Bundle bundle, int requestCode) {
        WrapIntent wrapIntent = new WrapIntent(context, cls, bundle).startActivityForResult();
        wrapIntent.showForResult(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Beyond the super call, the result is only logged.
        Log.d("zxc", "onActivityResult " + requestCode + resultCode + " data " + data);
        if (data != null)
            Log.d("zxc", "data String " + data.toString());
    }

    public CoordinatorLayout getCoordinatorLayout() {
        return (CoordinatorLayout) findViewById(R.id.terminal_coordinator);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear(); //每次显示menu时要清除之前的menu再添加，否则会重复添加菜单项
        boolean b = false;
        // Menu id 0 means the fragment supplied no menu, so default preparation decides; otherwise
        // the fragment's menu is inflated and shown.
        if (menuId == 0) b = super.onPrepareOptionsMenu(menu);
        else {
            getMenuInflater().inflate(menuId, menu);
            b = true;
        }
        return b;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home closes the activity, and every other item goes to the fragment's onRightBtnClicked
        // whatever its id. Returning true in every case keeps the superclass from handling any
        // item.
        if (id == android.R.id.home) {
            finish();
        } else if (fragment != null) {
            fragment.onRightBtnClicked();
        }
        return true;
    }

    /**
     * 初始化toolbar
     * 将ToolBar设置成可与ActionBar共用
     */
    private void setupToolBar() {
        toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        toolbarDivider = findViewById(R.id.toolbar_divider);
        toolbarLyt = findViewById(R.id.toolbar_lyt);
        // Installing the toolbar as the support action bar is what lets setTitle reach it through
        // getSupportActionBar.
        setSupportActionBar(toolbar);
        // The string literal resolves to the setTitle(String) overload, which writes through the
        // support action bar.
        setTitle("");
    }

    public void setTitle(String title) {
        getSupportActionBar().setTitle(title);
    }


    /**
     * Colors the status bar and, in dark mode, the toolbar and divider; before Lollipop nothing
     * changes. Needs toolbar and toolbarDivider from setupToolBar.
     */
    public void applyTheme(boolean dark) {
        Resources res = getResources();
        int whiteGrayId = R.color.white_gray;
        int statusBarNightBgColorId = R.color.theme_night;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (dark) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 状态栏文字颜色
                    // Flag 0 clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, so status bar icons are drawn
                    // light on the dark bar.
                    window.getDecorView().setSystemUiVisibility(0);
                }
                window.setStatusBarColor(res.getColor(statusBarNightBgColorId));
                toolbar.setBackgroundColor(res.getColor(statusBarNightBgColorId));
                toolbarDivider.setBackgroundColor(res.getColor(R.color.black));
            } else {
                // Light mode changes only the status bar. From Marshmallow the bar is white with
                // dark icons requested; earlier versions lack that flag, so white_gray is used
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.setStatusBarColor(res.getColor(R.color.white));
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(res.getColor(whiteGrayId));
                }
            }
        }
    }


    /**
     * Builds and fires the launch intent for a terminal host activity. The fragment class name
     * goes under the_show_fragment and its bundle under the_fragment_args, the keys onCreate reads
     * back.
     */
    public static class WrapIntent {

        private Context context;
        private Intent intent = null;

        public WrapIntent(Context context, Class<?> fragment, Bundle args, Class<?> activityclss) {
            // A null context falls back to the application context. Because the parameter itself
            // is reassigned, the Activity check below sees the fallback and adds
            // FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from a
            // non-Activity context.
            if (context == null) context = MirotraApplication.getContext();
            this.context = context;
            this.intent = new Intent(this.context, activityclss);
            // fragment must be non-null, since its name is read.
            intent.putExtra("the_show_fragment", fragment.getName());
            intent.putExtra("the_fragment_args", args);
            Log.d(TAG, "WrapIntent: " + intent.toString());
            // needHomepage inside the bundle is also copied to a top-level intent extra,
            // defaulting to false.
            if (args != null) {
                boolean needHome = args.getBoolean("needHomepage", false);
                intent.putExtra("needHomepage", needHome);
            }

            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }

        public WrapIntent(Context context, Class<?> fragment, Bundle args) {
            this(context, fragment, args, TerminalIActivity.class);
        }


        public void setAction(String action) {
            if (this.intent != null) {
                this.intent.setAction(action);
            }
        }

        /**
         * Returns this so it can be chained straight after the constructor, as showForResult does.
         */
        protected WrapIntent startActivityForResult() {
            if (this.intent != null) {
                this.intent.putExtra("is_start_activity_forresult", true);
            }
            return this;
        }

        public Intent getIntent() {
            return this.intent;
        }

        public void show() {
            context.startActivity(intent);
        }

        /**
         * context must be an Activity, because it is cast for makeSceneTransitionAnimation.
         */
        @SuppressWarnings("unchecked")
        public void show(Pair<View, String>[] sharedElementPairs) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, sharedElementPairs);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {// 需要API 16
                Log.d("NewsDetailActivity", "start with transition");
                context.startActivity(this.intent, options.toBundle());
            } else show();
        }

        public void showForResult(int requestCode) {
            ((Activity) context).startActivityForResult(this.intent, requestCode);
        }
    }

}
