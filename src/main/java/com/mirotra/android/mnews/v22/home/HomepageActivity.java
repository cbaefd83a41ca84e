/*
 * Hosts the four home tabs (news, live, video and me) as fragments swapped by show and hide inside
 * one placeholder, driven by a bottom navigation bar. onCreate lets only one instance own the
 * homepage through SettingManager's alive flag plus a process-wide static. Only the owner
 * registers on the event bus and tears down the shared caches in onDestroy. initView builds the
 * layout, restores or creates the fragments by class-name tag, opens the remembered tab and starts
 * a CDN update check. Turning to landscape while the video tab shows hands the playing item to a
 * fullscreen player, and back must be pressed twice within 1200 ms to leave.
 */
package com.mirotra.android.mnews.v22.home;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirotra.android.base.Methods;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.gcm.GCMUtils;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.models.VersionEntity;
import com.mirotra.android.mnews.ui.news.adapter.AdsCache;
import com.mirotra.android.mnews.update.CDNVersionChecker;
import com.mirotra.android.mnews.v22.appwall.AppWallCacheLoader;
import com.mirotra.android.mnews.v22.base.BaseHomepageActivity;
import com.mirotra.android.mnews.v22.events.LanguageChangeEvent;
import com.mirotra.android.mnews.v22.live.LiveHomeFragment;
import com.mirotra.android.mnews.v22.me.MeFragment;
import com.mirotra.android.mnews.v22.me.collection.CollectionHelper;
import com.mirotra.android.mnews.v22.news.NewsHomeFragment;
import com.mirotra.android.mnews.v22.news.cache.NewsCache;
import com.mirotra.android.mnews.v22.sensor.OrientationManager;
import com.mirotra.android.mnews.v22.video.FullscreenYoutubeActivity;
import com.mirotra.android.mnews.v22.video.YoutubeHomeFragment;
import com.tools.eventbus.EventBusMgr;

import org.jsoup.Jsoup;

/**
 * HomepageActivity holds all home page functionality, such as News fragment,
 * Live fragment, Video fragment and Me fragment.
 * Bottom bar is built here.
 * Double click window is set to 1200ms.
 * <p>
 * Youtube landscape orientation is also handled here.
 * Language change management is also handled here.
 */
public class HomepageActivity extends BaseHomepageActivity implements OrientationManager.OnOrientationChangeListener {

    private static final String TAG = "NewsHomeActivity";

    /**
     * Upper bound in milliseconds between two back presses for the second one to leave; because
     * the test is a strict greater-than, a gap of exactly 1200 still counts as a double press.
     */
    private final static int DOUBLE_CLICK_WINDOW = 1200;

    private BottomNavigationBar mBottomBar;
    private NewsHomeFragment newsFragment;
    private YoutubeHomeFragment videoFragment;
    private LiveHomeFragment liveFragment;
    private MeFragment meFragment;

    /**
     * Zero makes the first back press always fall outside the window, since the current clock is
     * far past 1200 ms.
     */
    private long lastBackPressedTime = 0;

    /**
     * Current fragment user selected.
     */
    private Fragment mCurrentFragment = null;

    /**
     * Bottom bar position of the last content tab (0 News, 1 Live, 2 Video); Me (3) is never
     * stored here, and the value survives recreation through onSaveInstanceState.
     */
    private int lastFragment = 0;
    private OrientationManager mOrientationManager;

    /**
     * Set to true once the activity has been destroyed.
     */
    public boolean isDestroyed = false;

    /**
     * True only for the instance that set the homepage alive flag.
     */
    private boolean mOwnsHomepage = false;

    /**
     * True while an owning instance runs in this process. A stored alive flag without one was
     * left by a killed process.
     */
    private static boolean sOwnerRunning = false;


    /**
     * Steps run in dependency order: the layout must exist before initBottomBar finds the bar, and
     * the fragment fields must be set before the bar's initial selectTab starts one of them.
     * restart calls this again with null.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_home);

        // Mode 0 is Context.MODE_PRIVATE; this file holds the last Play Store check time under the
        // key last_time.
        preferences = getSharedPreferences("apk", 0);

        mOrientationManager = new OrientationManager(this, this, true);

        initFragments(savedInstanceState != null);
        updateCollections();
        GCMUtils.startGCMService(this);
        initBottomBar();
        checkCDNVersion();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        /*
        Only one homepage may be alive at a time; a second instance finishes at once.
         */
        SettingManager sManager = SettingManager.getInstance();
        // The flag lives in SettingManager, so it outlasts this object. Returning here skips both
        // the lastFragment restore and event-bus registration, which is why onDestroy's non-owner
        // branch never unregisters.
        if (sManager.isHomepageAlive()) {
            finish();
            return;
        } else {
            sManager.setHomepageAlive(true);
            mOwnsHomepage = true;
            sOwnerRunning = true;
        }

        if (savedInstanceState != null) {
            // Defaults to 0, which opens News when the bundle lacks the key.
            lastFragment = savedInstanceState.getInt("lastFragment", 0);
        }
        Log.d(TAG, "onCreate: " + (savedInstanceState == null));

        EventBusMgr.getInstance().register(this);

        AppWallCacheLoader.getInstance().destroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated activity reopen the last content tab instead of News.
        outState.putInt("lastFragment", lastFragment);

        Log.d(TAG, "onSaveInstanceState: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        isDestroyed = true;

        // A second instance that finished at once leaves shared state to the running one.
        if (!mOwnsHomepage) {
            // A flag left by a killed process is still cleared, so the next start can open.
            if (!sOwnerRunning) {
                SettingManager.getInstance().setHomepageAlive(false);
            }
            return;
        }
        // From here on, a non-owner's onDestroy in this process treats any stored alive flag as
        // stale and clears it.
        sOwnerRunning = false;

        /**
         * Clear bitmap cache when exit App.
         */
        ImageLoader.getInstance().clearMemoryCache();

        /**
         * Called to notify the Ads SDK that the Activity has destroy.
         */
        MASProvider.callbackOnAdActivityBatch();

        /**
         * Release setting manager's activity lock.
         */
        SettingManager.getInstance().setHomepageAlive(false);

        /**
         * Clear the news cache containers.
         */
        NewsCache.getInstance().destroy();
        AdsCache.getInstance().destroy();

        // Only the owner registered in onCreate, so only the owner unregisters.
        EventBusMgr.getInstance().unregister(this);
    }

    /**
     * Receives any posted object, but only LanguageChangeEvent acts: lastFragment is handed back
     * to the bar so the listener set in initBottomBar reopens that content tab after the switch.
     */
    public void onEvent(Object obj) {
        if (obj instanceof LanguageChangeEvent) {
            mBottomBar.selectTab(lastFragment);
        }
    }

    /**
     * MASProvider.getNewVersion answers the checker's request for version data, and its result
     * goes straight to the checker's callback. No error listener is given, so a failed request
     * never calls that callback.
     */
    private void checkCDNVersion() {
        CDNVersionChecker versionChecker = new CDNVersionChecker(this)
                .setIcon(R.drawable.update)
                .setNotificationIcon(R.drawable.ic_notification_white)
                .setTitle(R.string.update_title)
                .setSubtitle(R.string.update_text)
                .setCallback(new CDNVersionChecker.OnNewVersionCheckCallback() {
                    @Override
                    public void checkNewVersion(CDNVersionChecker.NewVersionCallback callback) {

                        MASProvider.getNewVersion(new Response.Listener<VersionEntity>() {
                            @Override
                            public void onResponse(VersionEntity versionEntity) {
                                callback.onNewVersion(versionEntity);
                            }
                        }, null);

                    }
                });
        versionChecker.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mOrientationManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mOrientationManager.onPause();
    }

    private void updateCollections() {
        CollectionHelper.collectNews();
    }

    /**
     * Initialize fragments. When app is killed by system, fragment will be
     * restored from system instead of new instantiate a new instance.
     */
    private void initFragments(boolean hasRestarted) {

        // start adds each fragment with its class name as tag, which is the tag FragmentFinder
        // looks up. After the system restores this activity, the existing instances are therefore
        // reused rather than added a second time.
        FragmentManager fm = getFragmentManager();

        newsFragment = new FragmentFinder<NewsHomeFragment>().findFragment(fm, NewsHomeFragment.class);
        if (newsFragment == null) {
            Log.d(TAG, "init newsFragment: get null");
            newsFragment = new NewsHomeFragment();
        }
        videoFragment = new FragmentFinder<YoutubeHomeFragment>().findFragment(fm, YoutubeHomeFragment.class);
        if (videoFragment == null) {
            Log.d(TAG, "init youtubeFragment: get null");
            // The video tab comes from YoutubeHomeFragment.getInstance() rather than a
            // constructor.
            videoFragment = YoutubeHomeFragment.getInstance();
        }
        meFragment = new FragmentFinder<MeFragment>().findFragment(fm, MeFragment.class);
        if (meFragment == null) {
            Log.d(TAG, "init meFragment: get null");
            meFragment = new MeFragment();
        }
        liveFragment = new FragmentFinder<LiveHomeFragment>().findFragment(fm, LiveHomeFragment.class);
        if (liveFragment == null) {
            Log.d(TAG, "init liveFragment: get null");
            liveFragment = new LiveHomeFragment();
        }
    }

    /**
     * Initialize the custom bottom bar.
     */
    private void initBottomBar() {

        mBottomBar = (BottomNavigationBar) findViewById(R.id.home_navigation);

        /**
         * Make bottom bar static.
         */
        mBottomBar.setAutoHideEnabled(false);
        mBottomBar.clearAll();
        // Item order fixes the positions used by the listener below: 0 News, 1 Live, 2 Video, 3
        // Me.
        mBottomBar
                .addItem(new BottomNavigationItem(R.drawable.ic_nav_news, R.string.menu_home_news)
                        .setActiveColorResource(R.color.theme)
                        .setInActiveColorResource(R.color.gray_bottom_nav)
                )
                .addItem(new BottomNavigationItem(R.drawable.ic_nav_live, R.string.menu_home_live)
                        .setActiveColorResource(R.color.theme)
                        .setInActiveColorResource(R.color.gray_bottom_nav)
                )
                .addItem(new BottomNavigationItem(R.drawable.ic_tab_bar_video, R.string.menu_home_video)
                        .setActiveColorResource(R.color.theme)
                        .setInActiveColorResource(R.color.gray_bottom_nav)
                )
                .addItem(new BottomNavigationItem(R.drawable.ic_tab_bar_me, R.string.menu_home_me)
                        .setActiveColorResource(R.color.theme)
                        .setInActiveColorResource(R.color.gray_bottom_nav)
                ).initialise();
        mBottomBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {

                Log.d(TAG, "onTabSelected: " + position);

                // Me is excluded so lastFragment keeps the content tab. Example: selecting Live
                // (1) then Me (3) leaves it at 1, so a language change or recreation reopens Live.
                lastFragment = (position == 3 ? lastFragment : position);
                switch (position) {

                    case 0:
                        start(newsFragment);
                        break;
                    case 1:
                        start(liveFragment);
                        break;
                    case 2:
                        start(videoFragment);
                        break;
                    case 3:
                        start(meFragment);
                        break;
                }
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {
                // Tapping the already selected News tab reloads the latest news; reselecting any
                // other tab does nothing.
                if (position == 0) {
                    newsFragment.loadLatest();
                }
            }
        });
        // Opens the remembered tab, News on a fresh start, through the listener above; this is why
        // the fragment fields must already be set.
        mBottomBar.selectTab(lastFragment);
    }

    /**
     * Detaching and reattaching in one transaction rebuilds the fragment's view while keeping the
     * same instance; fragments never added are left alone.
     */
    private void restart(FragmentTransaction ft, Fragment restartFragment) {
        if (restartFragment.isAdded()) {
            ft.detach(restartFragment);
            ft.attach(restartFragment);
        }
    }

    /**
     * Rebuilds every added tab's view in a single commit, then reruns initView(null) for a fresh
     * layout, bottom bar and update check, after which the bar reopens lastFragment.
     */
    private void restart() {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        restart(ft, newsFragment);
        restart(ft, videoFragment);
        restart(ft, liveFragment);
        restart(ft, meFragment);
        ft.commit();

        initView(null);
    }

    /**
     * Switch to target fragment.
     * If fragment to switch has not been add, adds it first;
     * Or else shows it.
     *
     * @param to Target fragment to switch.
     */
    private void start(Fragment to) {

        // Tagging with the class name is what lets initFragments find this fragment again through
        // FragmentFinder after recreation.
        String toName = to.getClass().getName();

        FragmentTransaction ft = getFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        if (to.isAdded()) {
            Log.d(TAG, "start: show");
            ft.show(to);
        } else {
            Log.d(TAG, "start: add");
            ft.add(R.id.home_place_holder, to, toName);
        }

        // With no current fragment, as on the first switch after the system restores the activity,
        // every other added tab may still be visible, so all of them are hidden instead of one.
        if (mCurrentFragment != null) {
            ft.hide(mCurrentFragment);
        } else {
            hideOther(ft, newsFragment, to);
            hideOther(ft, liveFragment, to);
            hideOther(ft, videoFragment, to);
            hideOther(ft, meFragment, to);
        }

        ft.commit();
        // Recorded so the next switch knows which fragment to hide.
        mCurrentFragment = to;
    }

    /**
     * Skips the target itself and any tab not yet added.
     */
    private void hideOther(FragmentTransaction ft, Fragment f, Fragment to) {
        if (f != to && f.isAdded()) {
            ft.hide(f);
        }
    }

    @Override
    public void changeTheme(boolean isNightTheme) {
        super.changeTheme(isNightTheme);

        // Only the bar's background colour resource changes with the theme; invalidate then forces
        // the bar to redraw.
        if (isNightTheme) {
            mBottomBar.setBarBackgroundColor(R.color.theme_night);
        } else {
            mBottomBar.setBarBackgroundColor(R.color.theme_day);
        }

        mBottomBar.invalidate();
    }

    /**
     * Opened in initView; read and written only by the Play Store update-check helpers below.
     */
    SharedPreferences preferences;

    @Override
    public void onOrientationChanged(boolean isPortrait) {

        // Portrait changes are ignored; only a turn to landscape acts.
        if (!isPortrait) {
            onLandscape();
        }
    }

    private void onLandscape() {

        // Acts only while the video tab is the fragment shown.
        if (mCurrentFragment instanceof YoutubeHomeFragment) {

            Log.d(TAG, "onLandscape, current fragment: video");
            YoutubeHomeFragment vf = (YoutubeHomeFragment) mCurrentFragment;

            NewsItem item = vf.getVideoInPlay();

            // Inline playback is stopped even when nothing is playing; when there is an item, the
            // fullscreen activity opens starting at vf.getStartTime(item).
            vf.stop();
            Log.d(TAG, "onLandscape, video in play:" + (item == null ? "" : item.toString()));
            if (item != null) {
                FullscreenYoutubeActivity.start(this, vf.getStartTime(item), item, true);
            }
        }
    }

    private void saveLastCheckUpdateTime() {

        // Stores wall-clock milliseconds. It is only called after a newer Play Store version is
        // found, so a check that finds none does not reset the two-day wait.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("last_time", System.currentTimeMillis());
        editor.apply();
    }

    private long getLastCheckUpdateTime() {

        // Returns 0 when never saved, which makes the next check run.
        return preferences.getLong("last_time", 0);
    }

    private void checkGoogleUpdate() {

        long lastTime = getLastCheckUpdateTime();

        // 86400000 * 2 is two days in ms, 172,800,000, within int range, and day counts whole
        // two-day periods for the log only. Example: three days since the last save gives
        // 259,200,000 / 172,800,000 = 1, and the check runs because the gap exceeds two days.
        int day = (int) ((System.currentTimeMillis() - lastTime) / (86400000 * 2));
        Log.d(TAG, "day-gap: " + (day));

        if ((System.currentTimeMillis() - lastTime) > (86400000 * 2)) {
            new GetLatestVersion().execute();
        }
    }

    private class GetLatestVersion extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            String latestVersion;

            try {
                // Scrapes the store page for this package with a 1000 ms timeout and takes the
                // text of the first softwareVersion element. A network error, a timeout or a
                // missing element (first() returning null) all land in the catch and yield an
                // empty string.
                latestVersion =
                        Jsoup
                                .connect("https://play.google.com/store/apps/details?id=" + getPackageName())
                                .timeout(1000)
                                .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                                .referrer("http://www.google.com")
                                .get()
                                .select("div[itemprop=softwareVersion]")
                                .first()
                                .ownText();

            } catch (Exception e) {
                e.printStackTrace();
                latestVersion = "";
            }

            return latestVersion;
        }

        @Override
        protected void onPostExecute(String latestVersion) {

            // Runs on the main thread. Versions are compared only when both are non-empty, and a
            // non-numeric part makes value throw NumberFormatException, which skips the
            // notification and the saved time.
            String currentVersion = Methods.getVersionName();

            if (currentVersion != null && !currentVersion.isEmpty()) {
                if (latestVersion != null && !latestVersion.isEmpty()) {
                    Log.d(TAG, "onPostExecute: " + currentVersion + ", " + latestVersion);
                    try {
                        if (value(currentVersion) < value(latestVersion)) {
                            popGoogleNewVersion();
                            saveLastCheckUpdateTime();
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Turns a dotted version into one number by weighting each part 100 times the next. Example:
     * '2.3.10' splits at the last dot into value('2.3') * 100 + 10 = (2 * 100 + 3) * 100 + 10 =
     * 20310. Each part is trimmed and parsed with Long.valueOf, so an empty or non-numeric part
     * throws NumberFormatException.
     */
    private long value(String string) {

        string = string.trim();
        if (string.contains(".")) {
            final int index = string.lastIndexOf(".");
            return value(string.substring(0, index)) * 100 + value(string.substring(index + 1));
        } else {
            return Long.valueOf(string);
        }
    }

    private void popGoogleNewVersion() {

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this);
        mBuilder.setColor(ContextCompat.getColor(this, R.color.theme));
        mBuilder.setSmallIcon(R.drawable.ic_notification_white);
        mBuilder.setContentTitle("Update available");
        mBuilder.setContentText("A New Update for 365 Malaysia News is Available.");
        // Tapping the notification opens this package's store page through a market: URI.
        Intent resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 makes a repeat alert replace the earlier notification instead of adding
        // another.
        mNotificationManager.notify(1, mBuilder.build());
    }

    /**
     * Double click to quit application.
     */
    @Override
    public void onBackPressed() {

        // A first press, or one more than 1200 ms after the last recorded press, only records the
        // time and shows a hint. Example: presses at t and t+800 leave through super, while a
        // press at t+1500 instead restarts the window.
        if (System.currentTimeMillis() - lastBackPressedTime > DOUBLE_CLICK_WINDOW) {

            lastBackPressedTime = System.currentTimeMillis();

            Toast.makeText(this, R.string.double_click_to_quit, Toast.LENGTH_SHORT).show();

            return;
        }

        super.onBackPressed();
    }
}
