// Stand-in for the YouTube Android Player API's YouTubePlayerFragment (a jar not served by any registry
// here): a framework Fragment whose view is a YouTubePlayerView.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {
    private YouTubePlayerView mPlayerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPlayerView = new YouTubePlayerView(getActivity(), null);
        return mPlayerView;
    }

    /** Call once the view exists (from onResume on); the listener gets this fragment as provider. */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        mPlayerView.initialize(this, listener);
    }
}
