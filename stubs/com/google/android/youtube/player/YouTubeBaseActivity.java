// Stand-in for the YouTube Android Player API's YouTubeBaseActivity (a jar not served by any registry
// here): the activity hosting YouTubePlayerViews. The placeholder views follow their window themselves
// (pause when hidden, release when detached), so the base is a plain Activity.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
