/*
 * A splash screen whose countdown can be stopped and resumed, exposing its activity and destroyed
 * state.
 */
package com.mirotra.android.mnews.update;

import android.app.Activity;

public interface ISplash {

    void resumeCountDown();

    void stopCountDown();

    Activity getActivity();

    boolean isDestroyed();
}
