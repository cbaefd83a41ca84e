/*
 * Decides when to show a small animated teaser and, when it is tapped, opens the ad panel that
 * DynamicAdLoader builds. checkAdDisplay() picks one daily slot among 20:00, 16:00 and 12:00. If
 * that slot is not yet marked in the "gif_ad" preferences, it asks the loader to create the panel.
 * Once the loader reports its ads loaded, the slot is marked and one of up to four teaser
 * animations is chosen at random. A ten-second thread then posts a message whose handler hides the
 * teaser. A tap hides the teaser and shows the panel; a long enough fling only hides the teaser.
 */
package com.mirotra.android.mnews.ui.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.R;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class GifAdHelper {
    String TAG = "GifAdHelper";
    private ImageView topView;
    private ImageView topView2;
    private ImageView bottomView;
    private boolean showBottom;
    private Activity context;
    /**
     * Drawables for the wiggling bottom teaser; case 2 picks an index from 0 to 3 into this array.
     */
    private final int[] wiggleIcons ={
            R.drawable.wiggle_bear,R.drawable.wiggle_cola,R.drawable.wiggle_penguine
            ,R.drawable.wiggle_present
    };
    /**
     * Receives the dismiss thread's message and hides the teaser, reaching the helper through a
     * SoftReference.
     */
    private DismissHandler mHandler ;
    private DynamicAdLoader dynamicAdLoader;
    private ViewGroup placeHolder;

    /**
     * Holds one boolean per shown slot, keyed by the day's date followed by the slot, such as
     * "-16:00".
     */
    private SharedPreferences preferences ;

    /**
     * Set by onDestroy(). It is checked before a slot is tried and again when ads finish loading,
     * so a load that completes after destruction shows nothing and marks nothing.
     */
    private boolean isDestroyed = false;
    /**
     * Formatted once in the constructor as yyyy-MM-dd, so every key this helper reads or writes
     * uses the day it was built.
     */
    private String date;

    public GifAdHelper(Activity context, View gifAdView, ViewGroup placeHolder, boolean showBottom) {
        this.context = context;
        // With no teaser view the helper is marked destroyed at once. checkAdDisplay() then does
        // nothing, and the views, loader, handler and preferences stay unset.
        if (gifAdView == null) {
            onDestroy();
        }else {
            topView = (ImageView) gifAdView.findViewById(R.id.gif_ad_top);
            topView2 = (ImageView) gifAdView.findViewById(R.id.gif_ad_top_2);
            bottomView = (ImageView) gifAdView.findViewById(R.id.gif_ad_bottom);
            this.showBottom = showBottom;
            this.placeHolder = placeHolder;

            dynamicAdLoader = new DynamicAdLoader();
            // Handler() binds to the constructing thread's Looper, so the dismiss message's
            // hideAll() runs on that thread. Build the helper on a thread with a Looper, such as
            // the UI thread.
            mHandler = new DismissHandler(this);
            // gesture, mOnTouchListener and mOnClickListener are field initializers. They run
            // before this constructor body, so they are already set even though they are declared
            // further down.
            mDetector = new GestureDetector(gesture);

            // The touch listener returns whatever the detector returns, and every gesture callback
            // here returns false. The touch is therefore left unconsumed and taps still reach the
            // click listener.
            topView.setOnTouchListener(mOnTouchListener);
            topView2.setOnTouchListener(mOnTouchListener);
            bottomView.setOnTouchListener(mOnTouchListener);

            topView.setOnClickListener(mOnClickListener);
            topView2.setOnClickListener(mOnClickListener);
            bottomView.setOnClickListener(mOnClickListener);

            preferences = context.getSharedPreferences("gif_ad", Activity.MODE_PRIVATE);

            date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

            ballonUpAnim = AnimationUtils.loadAnimation(context, R.anim.ballon_up);
            ballonShakeAnim = AnimationUtils.loadAnimation(context, R.anim.ballon_shake);

            // Balloon sequence: when the rise ends, the shake starts on the same view.
            ballonUpAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomView.startAnimation(ballonShakeAnim);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            lightUpAnim = AnimationUtils.loadAnimation(context, R.anim.gif_light_light_up);
            lightBulbAnim = AnimationUtils.loadAnimation(context, R.anim.git_light_bulb);
            // Bulb sequence: when the bulb animation on topView ends, topView2 appears and plays
            // the light-up animation over it.
            lightBulbAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    topView2.setVisibility(View.VISIBLE);
                    topView2.startAnimation(lightUpAnim);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            wiggleAnim1 = AnimationUtils.loadAnimation(context, R.anim.gif_wiggle_1);
            wiggleAnim2 = AnimationUtils.loadAnimation(context, R.anim.gif_wiggle_2);


            // the two wiggle animations restart each other in a loop
            wiggleAnim1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomView.startAnimation(wiggleAnim2);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            wiggleAnim2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomView.startAnimation(wiggleAnim1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    private void hideAll(){
        // The bulb's and the wiggle's animations are taken off without ending them: an ended bulb would
        // light up, an ended wiggle would start the other one again, and a gone view with an animation is
        // still drawn and touched.
        topView.setAnimation(null);
        topView.setVisibility(View.GONE);
        topView2.clearAnimation();
        topView2.setVisibility(View.GONE);
        bottomView.setAnimation(null);
        bottomView.setVisibility(View.GONE);
    }

    /**
     * Reads the container's visibility. DynamicAdLoader.show() sets it, and exit() clears it only
     * after its delay, so this stays true while the panel's hide animation runs.
     */
    public boolean isAdDisplaying(){
        return placeHolder.getVisibility()==View.VISIBLE;
    }

    /**
     * Plays the panel's hide animation; the teaser views are left as they are.
     */
    public void dismissAd(){
        dynamicAdLoader.exit();
    }

    /**
     * Slots are tried from 20:00 down, and only the first that passes TimeUtil.isLarge is checked.
     * If the 20:00 test fails and the 16:00 test passes, only the 16:00 key is read, whatever the
     * 12:00 key holds. The flag is written only once ads load, so a second call during loading
     * finds the slot unmarked and calls displayAd again.
     */
    public void checkAdDisplay(){
        if(!isDestroyed) {
            // The setting is read on every call, so turning it off stops later displays.
            if (!SettingManager.getInstance().getGifAd())
                return;
            String currentTime = new SimpleDateFormat("HH:mm").format(new Date());
            Log.d(TAG, "current date: " + date);
            Log.d(TAG, "current time: " + currentTime);
            if (TimeUtil.isLarge(currentTime, "20:00")) {
                if (!preferences.getBoolean(date + "-20:00", false)) {
                    displayAd("-20:00");
                }
            } else if (TimeUtil.isLarge(currentTime, "16:00")) {
                if (!preferences.getBoolean(date + "-16:00", false)) {
                    displayAd("-16:00");
                }
            } else if (TimeUtil.isLarge(currentTime, "12:00")) {
                Log.d(TAG, "larger than 12:00");
                if (!preferences.getBoolean(date + "-12:00", false)) {
                    Log.d(TAG, "displaying ad");
                    displayAd("-12:00");
                } else {
                    Log.d(TAG, "not working");
                }
            }
        }
    }
    private GestureDetector.OnGestureListener gesture = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings with a null event are ignored. The straight-line distance in pixels must
            // exceed 150: a move of 90 by 120 gives exactly 150 and keeps the teaser, while 120 by
            // 160 gives 200 and hides it.
            if (e1 != null && e2 != null) {
                double pos = Math.sqrt(Math.pow(e1.getX() - e2.getX(), 2) + Math.pow(e1.getY() - e2.getY(), 2));
                if (pos > FLING_MIN_DISTANCE) {
                    hideAll();
                }
            }
            return false;
        }
    };

    private static final int FLING_MIN_DISTANCE = 150;

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return mDetector.onTouchEvent(motionEvent);
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A tap on any of the three teaser views hides all of them before opening the panel.
            hideAll();
            dynamicAdLoader.show();
        }
    };


    private GestureDetector mDetector ;
    private Animation lightUpAnim;
    private Animation lightBulbAnim;
    private Animation wiggleAnim1;
    private Animation wiggleAnim2;
    private Animation ballonUpAnim;
    private Animation ballonShakeAnim;


    /**
     * Each call runs create() on the one loader, which inflates and adds another panel and starts
     * another request thread. The callback runs when that loader's ad count reaches three.
     */
    private void displayAd(final String time){
        dynamicAdLoader.create(context, placeHolder, new DynamicAdLoader.OnAdsLoadedListener() {
            @Override
            public void onAdsLoaded() {
                if(!isDestroyed) {
                    // The slot is marked only here, after ads have loaded. A display whose ads
                    // never finish loading leaves the slot open for a later check.
                    preferences.edit().putBoolean(date + time, true).apply();
                    // With showBottom there are four outcomes: cases 0 and 1 on the top view, and
                    // cases 2 and 3 on the bottom one. Without it, only the two top cases can come
                    // up.
                    int random = Math.abs(new Random().nextInt()) % (showBottom ? 4 : 2);
                    Log.d(TAG, "onAdsLoaded: " + random);
                    switch (random) {
                        case 0:
                            topView.setVisibility(View.VISIBLE);
                            topView.setImageResource(R.drawable.light_off);
                            topView.startAnimation(lightBulbAnim);
                            break;
                        case 1:
                            topView.setImageResource(android.R.color.transparent);
                            topView.setVisibility(View.VISIBLE);
                            topView.setImageResource(R.drawable.noodle_anim);
                            // The cast requires noodle_anim to inflate as an AnimationDrawable,
                            // which start() then plays.
                            AnimationDrawable animation = (AnimationDrawable) topView.getDrawable();
                            animation.start();
                            break;
                        case 2:
                            bottomView.setVisibility(View.VISIBLE);
                            // The absolute value of a remainder by 4 is 0 to 3, the four indexes
                            // of wiggleIcons.
                            int icon = Math.abs(new Random().nextInt() % 4);
                            bottomView.setImageResource(wiggleIcons[icon]);
                            bottomView.startAnimation(wiggleAnim1);
                            break;
                        case 3:
                            bottomView.setVisibility(View.VISIBLE);
                            bottomView.setImageResource(R.drawable.hotairballoon);
                            bottomView.startAnimation(ballonUpAnim);
                            break;
                    }
                    // The teaser is hidden about ten seconds after it starts, unless a tap or
                    // fling hides it first; calling hideAll again then only repeats the same
                    // steps.
                    startDismissThread();
                }
            }
        });
    }
    private void startDismissThread() {
        new DismissThread().start();
    }

    /**
     * Only sets the flag. Running animations and a pending dismiss message still go ahead.
     */
    public void onDestroy(){
        isDestroyed = true;
    }

    static class DismissHandler extends Handler {
        /**
         * A SoftReference lets the helper be collected while a dismiss message is pending; if it
         * has been, the message is dropped.
         */
        private SoftReference<GifAdHelper> mRef;

        public DismissHandler(GifAdHelper ref) {
            mRef = new SoftReference<>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            GifAdHelper adHelper = mRef.get();
            if(adHelper != null){
                adHelper.hideAll();
            }
        }
    }

    /**
     * Sleeps ten seconds off the UI thread, then sends message 1. The handler ignores the
     * message's what and hides the teaser for any message.
     */
    class DismissThread extends Thread{
        @Override
        public void run() {
            try {
                sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mHandler.sendEmptyMessage(1);
        }
    }
}
