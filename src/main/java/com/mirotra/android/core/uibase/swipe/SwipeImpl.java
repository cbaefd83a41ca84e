/*
 * Turns horizontal flings on the ISwipe scroller into moves to the next or previous news item, and
 * pinch gestures into one-step text-size changes. register must be called to attach the touch
 * listener; setNewsList may supply an explicit list, otherwise neighbours are looked up in
 * NewsCache by channel and id. The touch listener feeds every event to a scale detector and
 * single-pointer events to a gesture detector. A fling that qualifies opens the neighbouring
 * detail screen and finishes the current activity; pinch results are saved through SettingManager
 * and then broadcast.
 */
package com.mirotra.android.core.uibase.swipe;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import com.mirotra.android.core.db.orm.util.Log;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.manage.NewsBroadCastManager;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.news.utils.NewsHelper;
import com.mirotra.android.mnews.v22.news.cache.NewsCache;
import com.mirotra.android.mnews.v22.news.entity.INewsItem;
import com.umeng.UmengHelper;

import java.util.HashMap;
import java.util.List;

public class SwipeImpl {

    /**
     * Minimum horizontal travel in pixels for a fling to count: a 160 px move to the left opens
     * the next item, while a 140 px move does nothing.
     */
    private static final int FLING_MIN_DISTANCE = 150;

    /**
     * Longest allowed time in milliseconds between the gesture's first down event and the fling's
     * final event.
     */
    private static final int FLING_MAX_TIME_GAP = 250;

    private Activity activity;
    private ISwipe iSwipe;

    /**
     * While null, getNext and getPrevious ask NewsCache instead of walking this list.
     */
    private List<NewsItem> list = null;

    public SwipeImpl(Activity activity, ISwipe iSwipe) {
        this.activity = activity;
        this.iSwipe = iSwipe;
    }

    /**
     * The scroller is read once, so it must already exist when this is called; if it is null, no
     * listener is attached.
     */
    public void register(Bundle savedInstanceState) {
        addGesture();
    }

    private void addGesture() {
        GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

            // Set when a horizontal fling is too slow, so later flings in the same gesture are
            // ignored; onDown clears it for the next gesture.
            private boolean intercepted = false;

            @Override
            public boolean onDown(MotionEvent e) {
                intercepted = false;
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                log("onSingleTapUp");
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (intercepted) return false;
                // Either event may be missing, and then there is no distance to measure.
                if (e1 == null || e2 == null) return false;
                // Vertical-dominant motion is left to the content's own scrolling; a tie in travel
                // counts as horizontal.
                if (Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX())) {
                    // vertical movement
                    return false;
                } else {
                    // horizontal movement
                    long timgGap = e2.getEventTime() - e1.getEventTime();
                    log("Time Gap: " + timgGap);
                    // Example: a gap of 300 ms exceeds 250, so the swipe is ignored and the
                    // gesture is marked intercepted.
                    if (timgGap > FLING_MAX_TIME_GAP) {
                        intercepted = true;
                    } else {
                        log("fling: " + (e1.getX() - e2.getX()));
                        INewsItem newsItem = iSwipe.getNewsItem();
                        // Finger moving left gives a positive difference; for example, a start x
                        // of 400 and an end x of 200 gives 200, which is over 150, so the next
                        // item opens.
                        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE) {
                            NewsItem next = getNext(newsItem);
                            if (next != null) {
                                report("left");
                                NewsHelper.goToNewsDetail(activity, next, false);
                                // Finishing the current screen makes each swipe replace the detail
                                // screen rather than stack a new one on top.
                                activity.finish();
                            } else {
                                Toast.makeText(activity, "This is the last page", Toast.LENGTH_LONG).show();
                            }
                        }

                        // At most one of the two branches runs, because the two differences are
                        // negatives of each other.
                        if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE) {
                            NewsItem pre = getPrevious(newsItem);
                            if (pre != null) {
                                report("right");
                                NewsHelper.goToNewsDetail(activity, pre, false);
                                activity.finish();
                            } else {
                                Toast.makeText(activity, "This is the first page", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                // The fling is never reported as consumed.
                return false;
            }

            // Sends an analytics event that records only the swipe direction.
            private void report(String direction) {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("direction", direction);
                UmengHelper.reportUmengStatistic("NewsDetailSlideEvent", hashMap);
            }
        };

        final GestureDetector detector = new GestureDetector(activity, gestureListener);
        final ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(activity, scaleGestureListener);
        View scroller = iSwipe.getScroller();
        log("get scroller:" + (scroller == null));
        if (scroller != null) {
            scroller.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean result;
                    log("onTouch: " + event.getAction());
                    // Every event, single-pointer ones included, goes to the scale detector first
                    // so it sees the whole pinch.
                    scaleGestureDetector.onTouchEvent(event);

                    // Multi-pointer events skip the fling detector and are reported as consumed,
                    // so a pinch cannot trigger navigation. Single-pointer events return false so
                    // the scroller still scrolls.
                    if (event.getPointerCount() == 1)
                    {
                        detector.onTouchEvent(event);
                        result = false;
                    } else {
                        result = true;
                    }
                    return result;
                }
            });
        }
    }

    private void log(String msg) {
        Log.d(getClass().getSimpleName(), msg);
    }

    public void setNewsList(List<NewsItem> list) {
        this.list = list;
    }

    /**
     * Remembers the last item whose id differs and returns it on reaching the current id. Example:
     * for ids [5, 7, 9], current 7 gives 5, current 5 gives null, and an absent id also gives
     * null.
     */
    private NewsItem getPrevious(INewsItem newsItem) {
        if (this.list != null) {
            NewsItem pre = null;
            for (NewsItem item : list) {
                if (item.getNewsId() != newsItem.getNewsId()) {
                    pre = item;
                } else {
                    return pre;
                }
            }
            // current item is not in the list
            return null;
        }
        // Without a list, the lookup uses the current item's channel and id in NewsCache.
        return NewsCache.getInstance().getPrevious(newsItem.getChannelId(), newsItem.getNewsId());
    }

    /**
     * Returns the item just after the first match of the current id. Example: for ids [5, 7, 9],
     * current 7 gives 9, while current 9 or an absent id gives null.
     */
    private NewsItem getNext(INewsItem newsItem) {
        if (this.list != null) {
            NewsItem next = null;
            boolean found = false;
            for (NewsItem item : list) {
                if (found) {
                    next = item;
                    break;
                } else if (item.getNewsId() == newsItem.getNewsId()) {
                    found = true;
                }
            }
            return next;
        }
        return NewsCache.getInstance().getNext(newsItem.getChannelId(), newsItem.getNewsId());
    }

    private ScaleGestureDetector.OnScaleGestureListener scaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {

        // Holds the total pinch ratio since onScaleBegin reset it to 1.
        private float mScale;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Multiplies each step's factor into the total, so factors of 1.5 and then 1.5 give
            // 2.25.
            mScale *= detector.getScaleFactor();
            log("scale: " + mScale);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mScale = 1f;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Only a pinch that more than doubles or more than halves the span acts: a total of
            // 2.25 enlarges, while 0.6 changes nothing.
            if (mScale > 2f) {
                changeTextSize(true);
            } else if (mScale < 0.5f) {
                changeTextSize(false);
            }

        }

        // Moves the saved id one step along 16, 18 and 22. An id already at the end in that
        // direction, or any other value, is left unchanged but is still saved and broadcast.
        private void changeTextSize(boolean enlarge) {
            int textSizeId = SettingManager.getInstance().getTextSizeId();
            if (enlarge) {
                if (textSizeId == 16) {
                    textSizeId = 18;
                } else if (textSizeId == 18) {
                    textSizeId = 22;
                }
            } else {
                if (textSizeId == 22) {
                    textSizeId = 18;
                } else if (textSizeId == 18) {
                    textSizeId = 16;
                }
            }

            SettingManager.getInstance().setTextSize(textSizeId);
            NewsBroadCastManager.SendTextSizeChangeBroadCast(activity);
        }
    };

}
