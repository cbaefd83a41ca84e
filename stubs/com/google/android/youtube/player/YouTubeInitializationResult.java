// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (a jar not served by any
// registry here). The placeholder player always initialises, so no failure result is ever handed out.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS
}
