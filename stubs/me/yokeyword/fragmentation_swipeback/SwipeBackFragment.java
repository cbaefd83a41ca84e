// Stand-in for YoKeyword fragmentation-swipeback's SwipeBackFragment (not served by any registry here),
// as an android.app.Fragment: a swipe from the left edge of the wrapped view slides it out and closes
// the screen.
package me.yokeyword.fragmentation_swipeback;

import android.animation.Animator;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import me.yokeyword.fragmentation.SupportFragment;

public class SwipeBackFragment extends SupportFragment {

    /** Wraps the fragment's content view so it can be swiped away; return the result from onCreateView. */
    public View attachToSwipeBack(View view) {
        SwipeBackLayout layout = new SwipeBackLayout(view.getContext());
        layout.addView(view);
        return layout;
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // Loaded as a root by SwipeBackActivity: enter with the activity's FragmentAnimator.
        if (enter && nextAnim == 0 && transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN
                && getActivity() instanceof SwipeBackActivity) {
            int width = getResources().getDisplayMetrics().widthPixels;
            return ((SwipeBackActivity) getActivity()).mFragmentAnimator.createEnterAnimator(width);
        }
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    private void onSwipedOut() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
            // The content has already slid out.
            activity.overridePendingTransition(0, 0);
        }
    }

    /** Follows a drag that starts at the left edge; released past a third of the width, the fragment closes. */
    private class SwipeBackLayout extends FrameLayout {
        private final int mEdgeSize;
        private final int mTouchSlop;
        private float mDownX, mDownY;
        private boolean mFromEdge, mDragging;

        SwipeBackLayout(Context context) {
            super(context);
            mEdgeSize = (int) (24 * context.getResources().getDisplayMetrics().density);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            track(ev);
            return mDragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            track(ev);
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                return mFromEdge;
            }
            return true;
        }

        private void track(MotionEvent ev) {
            View content = getChildAt(0);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    mFromEdge = mDownX < mEdgeSize;
                    mDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getX() - mDownX;
                    if (mFromEdge && !mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                        mDragging = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (mDragging) {
                        content.setTranslationX(Math.max(0f, dx));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mDragging) {
                        if (ev.getActionMasked() == MotionEvent.ACTION_UP && content.getTranslationX() > getWidth() / 3f) {
                            content.animate().translationX(getWidth()).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    onSwipedOut();
                                }
                            });
                        } else {
                            content.animate().translationX(0f);
                        }
                    }
                    mFromEdge = false;
                    mDragging = false;
                    break;
            }
        }
    }
}
