/*
 * Carries a playback position in ms, optionally tagged with a string such as a news id.
 */
package com.mirotra.android.mnews.ui.web.video;

public class VideoPositionEvent {
    public String tag;
    public int ms;

    public VideoPositionEvent(int ms) {
        this.ms = ms;
    }

    public VideoPositionEvent(String tag, int ms) {
        this.tag = tag;
        this.ms = ms;
    }
}
