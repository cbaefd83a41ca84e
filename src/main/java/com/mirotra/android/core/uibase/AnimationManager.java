/*
 * Maps a transition type and a direction to a pair of enter/exit animation resources and applies
 * them to an Activity; types without a mapping leave the platform transition unchanged.
 */
package com.mirotra.android.core.uibase;

import android.app.Activity;
import android.util.Log;

import com.mirotra.android.mnews.R;

/**
 * Activity 转场动画.
 */
public class AnimationManager {
	
  private static final String TAG = "AnimationManager";

  public static enum ActivityAnimationType {
    SYSTEM_DEFAULT, RENREN_DEFAULT, RENREN_DEFAULT_BACK, PICTURE_SHOW,
    PUBLISHER_SHOW
  }


  /**
   * 替换Activity转场动画的方法
   * 这个方法需要在activity.finish() 或者 activity.startActivity()之后调用
   */
  public static void overridePendingTransition(Activity activity, boolean enter, ActivityAnimationType animationType) {
    if(activity!=null){
      Log.v(TAG, "overridePendingTransition(), activity:" + activity.getClass().getName() + ", enter:" + enter + ", animationType:" + animationType);
      int[] animationResIds = getAnimationResId(enter, animationType);
      // Only the two RENREN types fill the pair. Every other type keeps {-1, -1}, fails this
      // check, and the call does nothing.
      if ((animationResIds != null) && (animationResIds.length == 2) && (animationResIds[0] >= 0)
              && (animationResIds[1] >= 0)) {
        activity.overridePendingTransition(animationResIds[0], animationResIds[1]);
      }
    }
  }

  private static int[] getAnimationResId(boolean enter, ActivityAnimationType animationType) {
    int[] animationResIds = { -1, -1 };
    // animationType must not be null, since switching on a null enum throws NullPointerException.
    // The BACK type mirrors the default one: RENREN_DEFAULT with enter=true gives
    // right-enter/left-exit, while RENREN_DEFAULT_BACK with enter=true gives
    // left-enter/right-exit, the pair RENREN_DEFAULT uses for enter=false.
    switch (animationType) {
      case RENREN_DEFAULT:
        if (enter) {
          animationResIds[0] = R.anim.activity_right_enter;
          animationResIds[1] = R.anim.activity_left_exit;
        } else {
          animationResIds[0] = R.anim.activity_left_enter;
          animationResIds[1] = R.anim.activity_right_exit;
        }
        break;
      case RENREN_DEFAULT_BACK:
        if (enter) {
          animationResIds[0] = R.anim.activity_left_enter;
          animationResIds[1] = R.anim.activity_right_exit;
        } else {
          animationResIds[0] = R.anim.activity_right_enter;
          animationResIds[1] = R.anim.activity_left_exit;
        }
        break;
      default:
        break;
    }
    return animationResIds;
  }

}
