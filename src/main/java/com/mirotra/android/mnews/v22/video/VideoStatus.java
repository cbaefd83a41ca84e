/*
 * Holds a video's playback flags, its duration and its current position as public mutable fields,
 * all set through the constructor.
 */
package com.mirotra.android.mnews.v22.video;

public class VideoStatus {

  public boolean isPauseCalled = false;
  public boolean needAutoPalyOnDetach = false;
  
  public boolean hasStarted = false;

  public int duration = 0;
  public int currentPosition;

  public VideoStatus(boolean isPauseCalled, boolean needAutoPlayOnDetach, boolean hasStarted, int duration, int currentPosition){
    this.isPauseCalled = isPauseCalled;
    this.needAutoPalyOnDetach = needAutoPlayOnDetach;
    this.hasStarted = hasStarted;
    this.duration = duration;
    this.currentPosition = currentPosition;
  }
}
