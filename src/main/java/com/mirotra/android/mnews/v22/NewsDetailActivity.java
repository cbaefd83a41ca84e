/*
 * Hosts news detail fragments chosen by news type. The static start methods build an intent
 * holding the item and its type; onCreate turns that type into the first fragment. The instance
 * start swaps in the next or previous item's fragment, then resets the toolbar and theme for it.
 * onToolBarMove slides the toolbar with scrolling, while hideToolBar and reshowToolBar override
 * that. initTheme colors the status bar and toolbar per type.
 */
package com.mirotra.android.mnews.v22;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.Window;

import com.mirotra.android.core.db.orm.util.Log;
import com.mirotra.android.core.uibase.TerminalIActivity;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.v22.news.BaseNewsDetailFragment;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class NewsDetailActivity extends TerminalIActivity {

    protected static final String EXTRA_TYPE = "news.type";

    private static final String TAG = "NewsDetailActivity";
    private int direction = 0;
    private int lastY = 0;
    private float lastTranslationY = 0f;
    private boolean isToolBarHidden = false;
    private boolean toolbarForceHidden = false;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so this can be started from a non-activity context. The type is
     * stored separately so onCreate can choose the fragment without reading the item.
     */
    public static Intent getIntent(final Context context, final NewsItem item) {
        Log.d(TAG, "getIntent: " + item.getId() + ", " + item.getNewsId() + ", " + item.getType());
        final Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("news_item", item);
        intent.putExtra(EXTRA_TYPE, item.getType());
        return intent;
    }

    /**
     * Any extras in the bundle are merged in after the item and type, so equal keys in the bundle
     * overwrite them.
     */
    public static void start(final Context context, final NewsItem newsItem, final Bundle bundle, final Pair<View, String>[] sharedElements) {
        final Intent intent = getIntent(context, newsItem);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static void start(final Context context, final NewsItem newsItem, final Pair<View, String>[] sharedElements) {
        start(context, newsItem, null, sharedElements);
    }

    public static void start(final Context context, final NewsItem newsItem) {
        start(context, newsItem, null);
    }


    /**
     * Replaces the current fragment with one for the new item. isNext false plays the reversed
     * enter and exit animators. The toolbar reset and theme update follow so the new page starts
     * with a visible toolbar in its own colors.
     */
    public void start(final NewsItem item, boolean isNext) {
        Bundle args = new Bundle();
        args.putSerializable("news_item", item);
        if (!isNext)
            startWithPop(BaseNewsDetailFragment.getInstance(item.getType(), args), R.animator.h_fragment_enter_reverse, R.animator.h_fragment_exit_reverse);
        else
            startWithPop(BaseNewsDetailFragment.getInstance(item.getType(), args), R.animator.h_fragment_enter, R.animator.h_fragment_exit);
        resetToolBar();
        initTheme(item.getType());
    }


    @Override
    protected FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();//默认水平动画
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "youtube news detail onCreate: ");
        Intent intent = getIntent();
        // A missing type falls back to 1, which takes initTheme's default branch.
        int type = intent.getIntExtra(EXTRA_TYPE, 1);
        Log.d(TAG, "onCreate: " + type);
        setup(BaseNewsDetailFragment.getInstance(type, intent.getExtras()));

        initTheme(type);
        findViewById(R.id.terminal_place_holder).setPadding(0, 0, 0, 0);
    }

    /**
     * Sets toolbarForceHidden so scroll events cannot slide the toolbar back while it is hidden.
     */
    public void hideToolBar() {
        toolbarForceHidden = true;
        toolbarLyt.setVisibility(View.GONE);
    }

    public void reshowToolBar() {
        toolbarForceHidden = false;
        toolbarLyt.setVisibility(View.VISIBLE);
    }


    /**
     * Clears the scroll anchor and translation so the next move starts from a fully shown toolbar.
     */
    public void resetToolBar() {
        toolbarForceHidden = false;
        lastY = 0;
        lastTranslationY = 0f;
        direction = 0;
        toolbarLyt.setTranslationY(0f);
        toolbarLyt.setVisibility(View.VISIBLE);
    }

    /**
     * Each change of scroll direction only records an anchor: the direction, y and the current
     * translation. Later moves in that direction offset the toolbar by the distance from the
     * anchor, kept between -height and 0. Example, with height 100: anchor y=200 at 0, then y=250
     * gives -50 and y=350 gives -150, clamped to -100. Reversing at 350 re-anchors at -100, and
     * y=300 then gives -50. A zero delta counts as the downward branch.
     */
    public void onToolBarMove(int y, int oldY) {
        if (!toolbarForceHidden) {
            final int currentDirection = y - oldY;
            final float drag = y - lastY;
            if (currentDirection > 0) {
                if (direction > 0) {
                    toolbarLyt.setTranslationY(Math.max(-toolbarLyt.getHeight(), lastTranslationY - drag));
                    log("up translation y: " + drag);
                } else {
                    direction = currentDirection;
                    lastTranslationY = toolbarLyt.getTranslationY();
                    lastY = y;
                    log("up lastY: " + lastY);
                    log("up last trans Y: " + lastTranslationY);
                }
            } else {
                if (direction < 0) {
                    toolbarLyt.setTranslationY(Math.min(0, lastTranslationY - drag));
                    log("down translation y: " + drag);
                } else {
                    direction = currentDirection;
                    lastTranslationY = toolbarLyt.getTranslationY();
                    lastY = y;
                    log("down lastY: " + lastY);
                    log("down last trans Y: " + lastTranslationY);
                }
            }
        }
    }

    /**
     * Type 2 gets a black status bar (Lollipop and up), a black toolbar and divider, and a white
     * back icon. Types 5 and 6 get a black status bar and no toolbar. Any other type gets a fully
     * transparent window background.
     */
    private void initTheme(int type) {
        Window window = getWindow();
        if (type == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
            }

            int black = getResources().getColor(R.color.black);
            toolbarDivider.setBackgroundColor(black);
            toolbar.setBackgroundColor(black);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_white));

        } else if (type == 5 || type == 6) {//隐藏顶部展示，设置statusbar颜色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
            }
            if (toolbarLyt != null) {
                toolbarLyt.setVisibility(View.GONE);
            }
        } else {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
    }
}
