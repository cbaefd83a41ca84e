/*
 * Shows a horizontal strip of channel tabs above a ViewPager of per-channel news pages, keeps the
 * two in step, and reports channel and app-wall viewing times to Umeng. onCreateView inflates and
 * wires the views, registers on the event bus and, on a fresh start, calls refresh, which applies
 * the theme and rebuilds everything. The rebuild runs in a fixed order: initColumnData fills
 * userChannelList for the current language, then initTabColumn and initFragments build tabs and
 * pages from that list. When the newsHomeAd setting is on, an app wall page sits at pager position
 * 0, so every channel's page index is its tab index plus one; pageListener, tab clicks and
 * loadLatest convert between the two. Theme, channel and language events from the bus re-colour
 * the pages or rebuild them.
 */
package com.mirotra.android.mnews.v22.news;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.appconfig.ThemeChangedEvent;
import com.mirotra.android.base.Methods;
import com.mirotra.android.core.uibase.customView.ColumnHorizontalScrollView;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.manage.NewsCategoryManager;
import com.mirotra.android.mnews.models.ChannelItem;
import com.mirotra.android.mnews.ui.ChannelEditActivity;
import com.mirotra.android.mnews.ui.ads.GifAdHelper;
import com.mirotra.android.mnews.ui.login.ChannelLoader;
import com.mirotra.android.mnews.v22.appwall.AppWallFragment;
import com.mirotra.android.mnews.v22.events.ChannelChangeEvent;
import com.mirotra.android.mnews.v22.events.LanguageChangeEvent;
import com.mirotra.android.mnews.v22.home.BaseComponentFragment;
import com.tools.eventbus.EventBusMgr;
import com.umeng.UmengHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsHomeFragment extends BaseComponentFragment {
    private final String TAG = "NewsHomeFragment";
    private Context mContext;
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    LinearLayout mRadioGroup_content;
    LinearLayout ll_more_columns;
    RelativeLayout rl_column;
    private ViewPager mViewPager;
    /**
     * Index into userChannelList of the checked tab, not a pager position; reset to 0 on every
     * rebuild and updated only through selectTab.
     */
    private int columnSelectIndex = 0;
    public ImageView shade_left;
    public ImageView shade_right;
    /**
     * Screen width in pixels, used by selectTab to centre the chosen tab in the strip.
     */
    private int mScreenWidth = 0;
    /**
     * Replaced in onCreateView and set to null in onDestroyView, which is why onPageSelected
     * checks it for null.
     */
    private ArrayList<ChannelItem> userChannelList;
    private View rootView;
    /**
     * Pager pages in display order; with newsHomeAd the app wall is element 0 and channel i is
     * element i + 1. The same list instance is cleared and refilled on each rebuild.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private GifAdHelper gifHelper;
    private View channelView;
    /**
     * Read once per view creation; decides the one-page offset between tab indexes and pager
     * positions everywhere in this class.
     */
    private boolean newsHomeAd = false;
    /**
     * Visible only while the selected page is not a channel page, i.e. the app wall; hidden again
     * when a channel page is selected.
     */
    private View adControlBar;
    /**
     * True from the moment the app wall page is selected until reportAppWall reports and clears
     * it; startAppWallTime holds when that span began.
     */
    private boolean inAppWall = false;
    private long startAppWallTime;

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  @Nullable ViewGroup container,
             @Nullable Bundle savedInstanceState) {
        log("onCreateView" + (savedInstanceState == null));
        // Read before initViews and refresh because both the initial page and the page list depend
        // on it.
        newsHomeAd = SettingManager.getInstance().getNewsHomeAd();
        // A fresh list each time the view is created, since onDestroyView discards the previous
        // one.
        userChannelList = new ArrayList<>();
        View view = inflater.inflate(R.layout.fragment_news_home, container, false);
        rootView = view;
        mContext = getActivity();
        mScreenWidth = Methods.getWindowsWidth(getActivity());
        initViews(rootView);
        // Registration here pairs with the unregister in onDestroyView, so bus events are tied to
        // the lifetime of the views they touch.
        EventBusMgr.getInstance().register(this);
        // When restored from saved state nothing is rebuilt here, so userChannelList stays empty
        // until a channel or language event or an outside refresh call.
        if (savedInstanceState == null) {
            refresh();
        }
        return view;
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState: ");
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        log("onDestroyView");
        gifHelper.onDestroy();
        // After this, onPageSelected skips its work because of its null check.
        userChannelList = null;
        EventBusMgr.getInstance().unregister(this);
    }

    @Override public void onResume() {
        super.onResume();
        // Restarts the channel timer each time the fragment returns, so the span reported in
        // onPause covers only the visible time.
        lastChannelStayedTime = System.currentTimeMillis();
    }

    @Override public void onPause() {
        super.onPause();
        // -1 never equals a valid tab index, so this always reports the current channel when its
        // index is in range.
        report(-1);
        // Also closes an open app wall span, so leaving the screen while on the app wall still
        // reports its time.
        reportAppWall();
    }

    /**
     * Reports how long the current channel stayed shown and restarts the timer. Skipped when the
     * target tab is the current one or when columnSelectIndex is outside the list, for example
     * when the list is empty. Example: timer set at 10000 ms, now 13500 ms, so duration 3500 is
     * sent for the current channel's name.
     */
    private void report( int tab_postion) {
        if (columnSelectIndex != tab_postion && columnSelectIndex >= 0 && columnSelectIndex < userChannelList.size()) {
            HashMap<String, String> map = new HashMap<>();
            String channelName = userChannelList.get(columnSelectIndex).getName();
            map.put("channel", channelName);
            int duration = (int) (System.currentTimeMillis() - lastChannelStayedTime);
            UmengHelper.reportUmengStatistic("ChannelDispayTime", map, duration);
            Log.d(TAG, "report: " + channelName + ", " + duration);
            lastChannelStayedTime = System.currentTimeMillis();
        }
    }

    private void initGifAds(View v) {
        gifHelper = new GifAdHelper(getActivity(), v.findViewById(R.id.gif_ad_view), (ViewGroup) v.findViewById(R.id.news_main_ad_place_holder), true);
        gifHelper.checkAdDisplay();
    }

    private void initViews(View view) {
        initGifAds(view);
        channelView = view.findViewById(R.id.channel_list_holder);
        adControlBar = view.findViewById(R.id.ad_control_bar);
        view.findViewById(R.id.ad_control_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Hiding the bar and moving to page 1 takes the user from the app wall to the
                // first channel page.
                adControlBar.setVisibility(View.GONE);
                mViewPager.setCurrentItem(1);
            }
        });
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) view.findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) view.findViewById(R.id.mRadioGroup_content);
        View button_more_columns = view.findViewById(R.id.button_more_columns);
        mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);
        shade_left = (ImageView) view.findViewById(R.id.shade_left);
        shade_right = (ImageView) view.findViewById(R.id.shade_right);
        button_more_columns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                Intent intent = new Intent(mContext, ChannelEditActivity.class);
                mContext.startActivity(intent);
            }
        });
        // The adapter is created once per view; initFragments later hands it a new page list with
        // setFragments.
        mAdapter = new NewsFragmentPagerAdapter(((Activity) mContext).getFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // From here on every page change, by swipe or by setCurrentItem, goes through
        // pageListener.
        mViewPager.addOnPageChangeListener(pageListener);
    }

    public void refresh() {
        // Background colours are set first, then tabs and pages are rebuilt from the current
        // channel data.
        applyTheme();
        refreshChannelView();
    }

    private void applyTheme() {
        if (AppConfigManager.isNightTheme()) {
            channelView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.night_new_list_item_bg));
            rootView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.night_new_list_item_bg));

        } else {
            channelView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.new_list_item_bg));
            rootView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.new_list_item_bg));
        }
    }

    public void refreshChannelView() {
        Log.d(TAG, "refresh channel view");
        if (!isDetached()) {
            // Data must be loaded first because initTabColumn and initFragments both read
            // userChannelList.
            initColumnData();
            initTabColumn();
            initFragments();
            // The first channel page: position 1 when the app wall occupies position 0, otherwise
            // 0.
            final int initialItem = (newsHomeAd ? 1 : 0);
            // The jump to the first channel page is posted to run 200 ms after the rebuild rather
            // than inline.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(initialItem);
                }
            }, 200);
        }
    }

    /**
     * Maps each selected pager position back to a channel index, keeping tab highlight, reports
     * and the ad bar in step with the pager.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int pos) {
            if (userChannelList != null) {
                // With the home ad enabled, page 0 is the app wall and channels start at page 1
                if (newsHomeAd) {
                    // Selecting position 0 starts the app wall timer; any other position ends it,
                    // and reportAppWall only reports if a span is open.
                    if (pos == 0) {
                        inAppWall = true;
                        startAppWallTime = System.currentTimeMillis();
                    } else {
                        reportAppWall();
                    }
                    // Converts pager position to channel index: position 3 becomes channel 2, and
                    // the app wall's position 0 becomes -1, which falls to the else branch.
                    pos--;
                }
                // A real channel page reports the switch as "slide", moves the tab highlight and
                // hides the ad bar.
                if (pos >= 0 && pos < userChannelList.size()) {
                    reportChannel(userChannelList.get(pos).getName(), "slide");
                    selectTab(pos);
                    adControlBar.setVisibility(View.GONE);
                } else {
                    // Any position outside the channel range shows the ad bar and counts an app
                    // wall display.
                    adControlBar.setVisibility(View.VISIBLE);
                    UmengHelper.reportUmengStatistic("AppWallDisplayed");
                }
            }
        }
    };
    NewsFragmentPagerAdapter mAdapter;

    /**
     * Replaces the channel list with the categories for the saved news language; if that yields
     * none, the built-in channels from ChannelLoader are used instead.
     */
    private void initColumnData() {
        userChannelList.clear();
        int language = SettingManager.getInstance().getNewsLanguage();
        List<ChannelItem> cateList = NewsCategoryManager.getInstance(mContext).getNewsCategory(language);
        userChannelList.addAll(cateList);
        Log.d(TAG, "initColumnData: " + language + userChannelList.size());
        if (userChannelList.isEmpty()) {
            userChannelList.addAll(new ChannelLoader().loadBuildInData(getActivity()));
        }
    }

    /**
     * Rebuilds the tab strip from userChannelList, one RadioButton per channel in list order, with
     * the first one checked and the strip scrolled back to its start.
     */
    private void initTabColumn() {
        columnSelectIndex = 0;
        mRadioGroup_content.removeAllViews();
        int count = userChannelList.size();
        Log.d(TAG, "initTabColumn: " + count);
        mColumnHorizontalScrollView.setParam((Activity) mContext, mScreenWidth, mRadioGroup_content, shade_left, shade_right, ll_more_columns, rl_column);
        mColumnHorizontalScrollView.scrollTo(0, 0);
        for (int i = 0; i < count; i++) {
            RadioButton columnTextView = (RadioButton) LayoutInflater.from(mContext).inflate(
                    R.layout.channel_item_title, mRadioGroup_content, false);
            columnTextView.setText(userChannelList.get(i).getName());
            // The first tab gets no left margin so the strip starts flush with its edge.
            if (i == 0) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) columnTextView.getLayoutParams();
                params.leftMargin = 0;
                columnTextView.setLayoutParams(params);
            }
            if (columnSelectIndex == i) {
                columnTextView.setChecked(true);
            } else {
                columnTextView.setChecked(false);
            }
            // Scans all tabs, unchecks every one except the clicked view and uses the scan index
            // as the tab index; adding 1 with the app wall gives the pager position, so tab 2
            // moves to page 3.
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v) {
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        RadioButton localView = (RadioButton) mRadioGroup_content.getChildAt(i);
                        if (localView != v) {
                            localView.setChecked(false);
                        } else {
                            localView.setChecked(true);
                            int index = i + (newsHomeAd ? 1 : 0);
                            mViewPager.setCurrentItem(index);
                            String channelName = userChannelList.get(i).getName();
                            reportChannel(channelName, "click");
                        }
                    }
                }
            });
            // Inserted at index i so child order matches userChannelList order, which the click
            // handler and selectTab rely on.
            mRadioGroup_content.addView(columnTextView, i);
            mRadioGroup_content.invalidate();
        }
    }

    private void reportChannel( String name,  String mode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("mode", mode);
        UmengHelper.reportUmengStatistic("ChannelSwitchEvent", map);
    }

    /**
     * Asks the current channel's page to reload its newest items with a loading view; the tab
     * index is shifted to a pager position, and nothing happens if it is out of range or the page
     * is not a NewsFragment.
     */
    public void loadLatest() {
        int index = columnSelectIndex + (newsHomeAd ? 1 : 0);
        if (columnSelectIndex >= 0 && index < fragments.size()) {
            Fragment fragment = fragments.get(index);
            if (fragment instanceof NewsFragment) {
                ((NewsFragment) fragment).loadLatestWithLoadingView();
            }
        }
    }

    /**
     * Rebuilds the page list to mirror userChannelList, with the app wall first when enabled. Only
     * channel 0 gets true as the second argument of NewsFragment.getInstance, and only it is
     * reported as "initiated".
     */
    public void initFragments() {
        fragments.clear();
        if (newsHomeAd) {
            fragments.add(AppWallFragment.getInstance());
        }
        int count = userChannelList.size();
        for (int i = 0; i < count; i++) {
            ChannelItem channelItem = userChannelList.get(i);
            fragments.add(NewsFragment.getInstance(channelItem, i == 0));
            if (i == 0) {
                reportChannel(channelItem.getName(), "initiated");
            }
        }
        mAdapter.setFragments(fragments);
    }

    /**
     * Reports the time spent on the app wall and clears the flag first, so later calls such as
     * onPause after swiping away do not report the same span twice.
     */
    private void reportAppWall() {
        if (inAppWall) {
            inAppWall = false;
            long time = System.currentTimeMillis() - startAppWallTime;
            log("report app wall: " + time);
            UmengHelper.reportUmengStatistic("AppWall", new HashMap<String, String>(), (int) time);
        }
    }

    /**
     * Moves the highlight and scroll to a tab. report runs before columnSelectIndex changes so the
     * elapsed time goes to the channel being left.
     */
    private void selectTab( int tab_postion) {
        report(tab_postion);
        columnSelectIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            RadioButton checkView = (RadioButton) mRadioGroup_content
                    .getChildAt(tab_postion);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            // Scroll offset that puts the tab's centre at the screen's centre: left 400, width
            // 120, screen 1080 gives 460 - 540 = -80.
            int scrollX = (left + width / 2) - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
        }
        // Exactly one tab ends up checked: the one at tab_postion.
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            RadioButton checkView = (RadioButton) mRadioGroup_content.getChildAt(j);
            checkView.setChecked(j == tab_postion);
        }
    }

    /**
     * Starts at construction and is reset in onResume and after each report, so it always marks
     * the start of the current channel span.
     */
    private long lastChannelStayedTime = System.currentTimeMillis();

    /**
     * Only NewsFragment pages that are currently added get their theme reapplied; the app wall
     * page is left alone.
     */
    private void refreshFragmentTheme() {
        for (Fragment fragment : fragments) {
            if (fragment instanceof NewsFragment && fragment.isAdded()) {
                ((NewsFragment) fragment).applyTheme();
            }
        }
    }

    /**
     * Theme changes re-colour this view and its channel pages; channel and language changes run a
     * full rebuild, re-reading the channel list for the current language.
     */
    public void onEvent( Object event) {
        log("onEvent:" + event.getClass().getSimpleName());
        if (event instanceof ThemeChangedEvent) {
            applyTheme();
            refreshFragmentTheme();
        } else if (event instanceof ChannelChangeEvent) {
            refreshChannelView();
        } else if (event instanceof LanguageChangeEvent) {
            refreshChannelView();
        }
    }
}
