package com.mirotra.android.mnews.ui.common;

import android.content.res.Resources;
import android.graphics.drawable.NinePatchDrawable;

import com.mirotra.android.base.MirotraApplication;
import com.mirotra.android.mnews.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * This class carries the complex shadow info for specified shadow file.
 * This is an immutable type, only use {@link #create(ComplexShadow.Type)}
 * to create instance.
 */
public class ComplexShadow{

    /**
     * Keyed by type and holding weak references, so shared instances are reused while something
     * still uses them and can be collected otherwise.
     */
    private static HashMap<Type, WeakReference< ComplexShadow>> shadowPool = new HashMap<>();

    private final int   radius   ;//the offset distance from border to shadow
    private final int   leftSize ;//how many px of left border area is shadow
    private final int   topSize  ;//how many px of top border area is shadow
    private final int   rightSize;//how many px of right border area is shadow
    private final int   bottomSize;//how many px of bottom border area is shadow
    private final NinePatchDrawable top;
    private final NinePatchDrawable middle;
    private final NinePatchDrawable bottom;
    private NinePatchDrawable all;

    public int getRadius() {
        return radius;
    }

    public int getLeftSize() {
        return leftSize;
    }

    public int getTopSize() {
        return topSize;
    }

    public int getRightSize() {
        return rightSize;
    }

    public int getBottomSize() {
        return bottomSize;
    }

    public NinePatchDrawable getTop() {
        return top;
    }

    public NinePatchDrawable getMiddle() {
        return middle;
    }

    public NinePatchDrawable getBottom() {
        return bottom;
    }

    public NinePatchDrawable getAll() {
        return all;
    }

    private ComplexShadow(int radius, int leftSize, int topSize, int rightSize, int bottomSize,
                          NinePatchDrawable top, NinePatchDrawable middle, NinePatchDrawable bottom, NinePatchDrawable all) {
        this.radius = radius;
        this.leftSize = leftSize;
        this.topSize = topSize;
        this.rightSize = rightSize;
        this.bottomSize = bottomSize;
        this.top = top;
        this.middle = middle;
        this.bottom = bottom;
        this.all = all;
    }

    public enum Type{
        //Need to change the code about creating complex shadow if
        //you want to add more types.
        TYPE_NEWSFEED(1),
        TYPE_AUDIO_WIDGET(2);

        private int value;

        Type(int value){
            this.value = value;
        }

        /**
         * Returns null for any value matching no constant.
         */
        public static Type get(int value){
            return TYPE_NEWSFEED.value == value ? TYPE_NEWSFEED :
                    TYPE_AUDIO_WIDGET.value == value? TYPE_AUDIO_WIDGET :
                    null;
        }
    }

    /**
     * Returns null for a null type. Otherwise it returns the pooled instance if it is still alive,
     * or builds one and pools it.
     */
    public static ComplexShadow create(Type type){
        if(type == null)
            return null;

        ComplexShadow complexShadow = null;

        // A key can be present while its referent is already collected. Only a live referent is
        // returned; a cleared one falls through and is rebuilt below.
        if(shadowPool.containsKey(type)){
            WeakReference<ComplexShadow> ref = shadowPool.get(type);
            if(ref.get() != null){
                complexShadow = ref.get();
                return complexShadow;
            }//Else after specified complexShadow gets GCd, we need to re-create.
        }

        // Drawables come from the application context, so instances do not hold any activity.
        Resources resources = MirotraApplication.getContext().getResources();
        if(Type.TYPE_NEWSFEED.equals(type)){
            complexShadow = new ComplexShadow(
                    0,//radius 0 means 9-patch fill the entire item.
                    6,//leftSize 6
                    5,//topSize
                    5,//rightSize
                    6,//bottomSize
                    (NinePatchDrawable)resources.getDrawable(R.drawable.vc_0_0_1_newsfeed_rec_shadow_top),
                    (NinePatchDrawable)resources.getDrawable(R.drawable.vc_0_0_1_newsfeed_rec_shadow_middle),
                    (NinePatchDrawable)resources.getDrawable(R.drawable.vc_0_0_1_newsfeed_rec_shadow_bottom),
                    (NinePatchDrawable)resources.getDrawable(R.drawable.vc_0_0_1_newsfeed_rec_shadow_all)
            );
        }

        if(complexShadow != null){
            // Replaces any cleared reference left under the same key.
            shadowPool.put(type ,new WeakReference<>( complexShadow));
        }

        return complexShadow;
    }

}
