// Stand-in for YoKeyword Fragmentation's DefaultHorizontalAnimator (not served by any registry here):
// the entering fragment view slides in from the right edge.
package me.yokeyword.fragmentation.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class DefaultHorizontalAnimator extends FragmentAnimator {

    @Override
    public Animator createEnterAnimator(int width) {
        return ObjectAnimator.ofFloat(null, View.TRANSLATION_X, width, 0f).setDuration(300);
    }
}
