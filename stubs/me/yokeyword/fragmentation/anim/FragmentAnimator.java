// Stand-in for YoKeyword Fragmentation's FragmentAnimator (not served by any registry here): says how a
// fragment's view comes into its container. This base class shows it at once, without animation.
package me.yokeyword.fragmentation.anim;

import android.animation.Animator;

public class FragmentAnimator {

    /** The animator for a fragment view entering a container of the given width; null for none. */
    public Animator createEnterAnimator(int width) {
        return null;
    }
}
