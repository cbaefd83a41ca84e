/*
 * Plays one news video full screen and hands the last position back when it closes. onCreate reads
 * the id, url, start time, image and title from the launching Intent, then builds a
 * VideoController over the layout root at the display width and starts it. When playback completes
 * it relaunches itself with the next cached item and finishes. onPause records the position, and
 * onDestroy posts it as a VideoPositionEvent before stopping the controller. The static start
 * methods build the Intent this activity expects.
 */
package com.mirotra.android.mnews.ui.web.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mirotra.android.core.uibase.BaseOriginalActivity;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.v22.news.cache.NewsCache;
import com.mirotra.android.mnews.v22.sensor.OrientationManager;
import com.tools.eventbus.EventBusMgr;

public class LargeVideoActivity extends BaseOriginalActivity {

    /**
     * Extra keys read in onCreate; getIntent fills id, url, title and start time, and only the
     * six-argument start adds the orientation flag.
     */
    public static final String EXTRA_NEWS_ID = "extra.id";
    public static final String EXTRA_VIDEO_URL = "extra.url";
    public static final String EXTRA_VIDEO_MS = "extra.ms";
    public static final String EXTRA_NEWS_NEED_ORIENTATION = "extra.orientation";
    public static final String EXTRA_VIDEO_IMG = "extra.img";
    public static final String EXTRA_VIDEO_TITLE = "extra.title";

    private long video_id;
    /**
     * Last position read in onPause, kept so onDestroy can post it after the controller may no
     * longer report one.
     */
    private int currentPosition;
    private VideoController controller;
    private OrientationManager mOrientationManager;

    private static final String TAG = "LargeVideoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_layout);

        Intent intent = getIntent();
        // Missing extras fall back to id 0 and start time 0.
        video_id = intent.getLongExtra(EXTRA_NEWS_ID, 0);
        String url = intent.getStringExtra(EXTRA_VIDEO_URL);
        int ms = intent.getIntExtra(EXTRA_VIDEO_MS, 0);
        String imgUrl = intent.getStringExtra(EXTRA_VIDEO_IMG);
        String title = intent.getStringExtra(EXTRA_VIDEO_TITLE);

        Log.d(TAG, "start time: " + ms);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Width comes from display.getWidth(), in pixels; the other arguments pass straight
        // through.
        controller = new VideoController(
                this,
                (ViewGroup) findViewById(R.id.video_root),
                display.getWidth(),
                true,
                video_id,
                title
        );
        // Url, image and start time are all set before start(), so playback begins at ms rather
        // than at 0.
        controller.setUrl(url);
        controller.setImage(imgUrl);
        controller.setStartTime(ms);
        controller.start();

        controller.setOnBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        controller.setOnVideoPlayListener(new VideoController.OnVideoPlayListener() {
            @Override
            public void onVideoStateChanged(int flag) {
                // 3: playback completed, move on to the next video
                if (flag == 3) {
                    Log.d(TAG, "video complete: ");
                    // When getNext returns null the activity stays open on the finished video.
                    NewsItem next = NewsCache.getInstance().getNext(-1, video_id);
                    if (next != null) {
                        // The next video starts at 0 and through the five-argument start, so the
                        // new instance reads the orientation flag as false and gets no
                        // OrientationManager. finish() then closes this instance, whose onDestroy
                        // posts the old video's position.
                        start(LargeVideoActivity.this, next.getNewsId(), next.getVideoUrl(), next.getTitle(), 0);
                        finish();
                    }
                }
            }

            @Override
            public void onVideoPlaying(int time) {

            }
        });

        // The orientation watcher exists only when the flag is true; turning the device back to
        // portrait then closes the player.
        boolean needOrientation = intent.getBooleanExtra(EXTRA_NEWS_NEED_ORIENTATION, false);
        if (needOrientation) {
            mOrientationManager = new OrientationManager(this, new OrientationManager.OnOrientationChangeListener() {
                @Override
                public void onOrientationChanged(boolean isPortrait) {
                    if (isPortrait)
                        finish();
                }
            }, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate's start() as well as on each return, so controls are shown every
        // time the activity comes forward.
        controller.resume();
        controller.showControlView();
        if (mOrientationManager != null)
            mOrientationManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Captured while the controller is still playing; onDestroy, which runs later, uses this
        // value.
        currentPosition = controller.getCurrentPosition();
        if (mOrientationManager != null)
            mOrientationManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "post: " + currentPosition);
        // The tag is the id as a decimal string, for example id 42 gives "42". The event is posted
        // before stop().
        EventBusMgr.getInstance().post(new VideoPositionEvent("" + video_id, currentPosition));

        controller.stop();

    }

    /**
     * Launches without the orientation extra, so onCreate reads it as false.
     */
    public static void start(Context context, long newsId, String url, String title, int videoTime) {
        Intent intent = getIntent(context, newsId, url, title, videoTime);
        context.startActivity(intent);
    }

    /**
     * Same Intent as the other overload plus the orientation flag, which enables
     * portrait-to-close.
     */
    public static void start(Context context, long newsId, String url, String title, int videoTime, boolean needOrientation) {
        Intent intent = getIntent(context, newsId, url, title, videoTime);
        intent.putExtra(EXTRA_NEWS_NEED_ORIENTATION, needOrientation);
        context.startActivity(intent);
    }

    private static Intent getIntent(Context context, long newsId, String url, String title, int videoTime) {
        Intent intent = new Intent(context, LargeVideoActivity.class);
        intent.putExtra(EXTRA_NEWS_ID, newsId);
        intent.putExtra(EXTRA_VIDEO_URL, url);
        intent.putExtra(EXTRA_VIDEO_TITLE, title);
        intent.putExtra(EXTRA_VIDEO_MS, videoTime);
        return intent;
    }

}
