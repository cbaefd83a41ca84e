package com.mirotra.android.mnews.v22.youtube;

/**
 * Static container class for holding a reference to your YouTube Developer Key.
 */
public class DeveloperKey {

  /**
   * A compile-time constant, so Java copies its value into every class that reads it.
   */
  public static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";

}
