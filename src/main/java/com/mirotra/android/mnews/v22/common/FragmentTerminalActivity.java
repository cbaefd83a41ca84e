/*
 * Hosts a single fragment chosen at runtime. Callers build an intent naming the fragment class and
 * its argument bundle, through WrapIntent or the static show methods. onCreate reads those extras,
 * instantiates the class by reflection and places it in the layout's placeholder. The activity
 * finishes itself when the class name is empty, cannot be loaded or cannot be instantiated. The
 * extra keys are string literals repeated on both sides, so the builder and onCreate must change
 * together.
 */
package com.mirotra.android.mnews.v22.common;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.Slide;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.mirotra.android.base.MirotraApplication;
import com.mirotra.android.core.uibase.BaseSupportFragment;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.common.BaseFragmentActivity;

public class FragmentTerminalActivity extends BaseFragmentActivity {

    private static final String TAG = "FragmentTerminalActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            // Tablets are shown in landscape
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        setContentView(R.layout.activity_terminal);
        Intent intent = getIntent();
        // Both keys match the extras written by WrapIntent. args is null when no bundle was given.
        String theShowFragmentCls = intent.getStringExtra("the_show_fragment");
        Bundle args = intent.getBundleExtra("the_fragment_args");

        if (TextUtils.isEmpty(theShowFragmentCls)) {
            finish();
        } else {
            // setTitle(String) is overridden below with an empty body, so this call does not
            // change the title.
            setTitle("");
            Class<? extends BaseSupportFragment> fragmentCls = null;
            try {
                // The cast is unchecked. A class name that cannot be loaded leaves fragmentCls
                // null, which falls through to finish().
                fragmentCls = (Class<? extends BaseSupportFragment>) Class.forName(theShowFragmentCls);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (fragmentCls != null) {
                try {
                    // This needs an accessible no-argument constructor; otherwise the catches
                    // below finish the activity.
                    Fragment fragment = fragmentCls.newInstance();
                    fragment.setArguments(args);
                    // The slide for exit and re-enter and the bounds change for shared elements
                    // are set only on API 21 and above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Slide slideTransition = new Slide(Gravity.LEFT);
                        slideTransition.setDuration(300);


                        fragment.setReenterTransition(slideTransition);
                        fragment.setExitTransition(slideTransition);

                        android.transition.Transition changeImage = new ChangeBounds();
                        fragment.setSharedElementEnterTransition(changeImage);
                    }
                    getFragmentManager().beginTransaction().replace(R.id.terminal_place_holder, fragment).commit();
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
    }

    /**
     * Left empty, so titles passed to this overload are ignored.
     */
    public void setTitle(String title) {
    }

    /**
     * Builds the launch intent for a target activity and later starts it from the stored context.
     */
    public static class WrapIntent {
        private Intent intent = null;
        private Context context;

        /**
         * A null context falls back to the application context. Only the fragment's class name is
         * stored; onCreate resolves it again with Class.forName.
         */
        public WrapIntent(Context context, Class<?> cls, Bundle args, Class<?> activityclss) {
            if (context == null)
                context = MirotraApplication.getContext();

            this.context = context;

            intent = new Intent(context, activityclss);
            intent.putExtra("the_show_fragment", cls.getName());
            intent.putExtra("the_fragment_args", args);
            //for getApplicationContext, has to add FLAG_ACTIVITY_NEW_TASK
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }

        public WrapIntent(Context context, Class<?> cls, Bundle args) {
            this(context, cls, args, FragmentTerminalActivity.class);
        }

        public void setAction(String action) {
            if (intent != null) {
                intent.setAction(action);
            }
        }

        /**
         * Sets a boolean extra on the intent and returns the same wrapper so that calls can be
         * chained, as the static showForResult does.
         */
        protected WrapIntent startActivityForResult() {
            if (intent != null) {
                intent.putExtra("is_start_activity_forresult", true);
            }
            return this;
        }

        public Intent getIntent() {
            return this.intent;
        }

        public void show() {
            context.startActivity(intent);
        }

        @SuppressWarnings("unchecked")
        public void show(Pair<View, String>[] pairs) {
            ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, pairs);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                context.startActivity(intent, transitionActivityOptions.toBundle());
            } else {
                context.startActivity(intent);
            }
        }

        /**
         * This requires a wrapper built with an Activity context, since the result is delivered to
         * that activity under requestCode.
         */
        public void showForResult(int requestCode) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Returns without doing anything when context or cls is null. A non-null pairs array selects
     * the launch with a shared-element transition.
     */
    public static void show(Context context, Class<?> cls, Bundle args, Pair<View, String>[] pairs) {
        if (context == null || cls == null)
            return;

        WrapIntent wrapIntent = new WrapIntent(context, cls, args);
        if (pairs != null) {
            wrapIntent.show(pairs);
        } else {
            wrapIntent.show();
        }

    }

    public static void show(Context context, Class<?> cls, Bundle args) {
        show(context, cls, args, null);
    }

    public static void show(Context context, Class<?> cls) {
        show(context, cls, null, null);
    }


    public static void showForResult(Context context, Class<?> cls, Bundle args, int requestCode) {
        WrapIntent wrapIntent = new WrapIntent(context, cls, args).startActivityForResult();
        wrapIntent.showForResult(requestCode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity but still passes the item on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
