// Stand-in for YoKeyword fragmentation-swipeback's SwipeBackActivity (not served by any registry here):
// an AppCompatActivity showing one SwipeBackFragment in a container through the framework
// FragmentManager, and passing back presses to it first.
package me.yokeyword.fragmentation_swipeback;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SwipeBackActivity extends AppCompatActivity {
    FragmentAnimator mFragmentAnimator;
    private SwipeBackFragment mTopFragment;
    private int mContainerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentAnimator = onCreateFragmentAnimator();
    }

    /** How a root fragment enters its container; by default it is shown at once. */
    protected FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    /** Shows fragment in the container, in place of whatever the container held. */
    public void loadRootFragment(int containerId, SwipeBackFragment fragment) {
        mContainerId = containerId;
        mTopFragment = fragment;
        getFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(containerId, fragment)
                .commit();
    }

    /** Replaces the shown fragment by fragment, animating both with the given animator resources. */
    public void startWithPop(SwipeBackFragment fragment, int enterAnimator, int exitAnimator) {
        mTopFragment = fragment;
        getFragmentManager().beginTransaction()
                .setCustomAnimations(enterAnimator, exitAnimator)
                .replace(mContainerId, fragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        if (mTopFragment == null || !mTopFragment.onBackPressedSupport()) {
            super.onBackPressed();
        }
    }
}
