// Stand-in for the YouTube Android Player API's YouTubePlayerView (a jar not served by any registry
// here). It cannot play YouTube streams: its player is a placeholder that keeps a playback clock for
// the cued video id, reports the state changes to the app's listeners on the main thread, and draws a
// dark screen with the video id and position. Tapping the screen plays/pauses, the corner button
// toggles fullscreen.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Unlike the library's view, this one needs no YouTubeBaseActivity host and never fails to
 * initialise, so onInitializationFailure is never called. Every cued video runs on a fixed
 * three-minute clock instead of its real length, and an empty video id reports NOT_PLAYABLE as
 * soon as it is cued.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    /** Length of the placeholder playback of every video, as the real length is unknown here. */
    private static final int DURATION_MILLIS = 3 * 60 * 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TextView mScreen;
    private Player mPlayer;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mScreen = new TextView(context);
        mScreen.setTextColor(Color.WHITE);
        mScreen.setGravity(Gravity.CENTER);
        mScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    if (mPlayer.mPlaying) {
                        mPlayer.pause();
                    } else {
                        mPlayer.play();
                    }
                }
            }
        });
        addView(mScreen, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView fullscreenButton = new TextView(context);
        fullscreenButton.setText("[ ]");
        fullscreenButton.setTextColor(Color.WHITE);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        fullscreenButton.setPadding(padding, padding, padding, padding);
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    mPlayer.setFullscreen(!mPlayer.mFullscreen);
                }
            }
        });
        addView(fullscreenButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
    }

    /** Replaces any earlier player of this view with a new one, handed to listener on the main thread. */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // The developer key is ignored here, whereas the library's view sends it to the YouTube
        // service when it initialises.
        initialize(this, listener);
    }

    void initialize(final YouTubePlayer.Provider provider, final YouTubePlayer.OnInitializedListener listener) {
        if (mPlayer != null) {
            mPlayer.release();
        }
        final Player player = new Player();
        mPlayer = player;
        player.showState();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(provider, player, false);
            }
        });
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility != VISIBLE && mPlayer != null) {
            mPlayer.pause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    private class Player implements YouTubePlayer, Runnable {
        private String mVideoId;
        private boolean mPlaying, mStarted, mFullscreen, mReleased;
        /** Position at mPlayStart (uptime) while playing, the current position otherwise. */
        private int mPosition;
        private long mPlayStart;
        private int mFullscreenFlags;
        private OnFullscreenListener mFullscreenListener;
        private PlayerStateChangeListener mStateListener;

        @Override
        public void cueVideo(final String videoId) {
            pause();
            mVideoId = videoId;
            mPosition = 0;
            mStarted = false;
            showState();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mStateListener == null) {
                        return;
                    }
                    mStateListener.onLoading();
                    if (TextUtils.isEmpty(videoId)) {
                        mStateListener.onError(ErrorReason.NOT_PLAYABLE);
                    } else {
                        mStateListener.onLoaded(videoId);
                    }
                }
            });
        }

        @Override
        public void play() {
            if (mPlaying || mReleased || TextUtils.isEmpty(mVideoId)) {
                return;
            }
            if (mPosition >= DURATION_MILLIS) {
                mPosition = 0;
            }
            mPlaying = true;
            mPlayStart = SystemClock.uptimeMillis();
            if (!mStarted) {
                mStarted = true;
                if (mStateListener != null) {
                    mStateListener.onVideoStarted();
                }
            }
            run();
        }

        @Override
        public void pause() {
            if (mPlaying) {
                mPosition = getCurrentTimeMillis();
                mPlaying = false;
                mHandler.removeCallbacks(this);
                showState();
            }
        }

        @Override
        public void seekToMillis(int millis) {
            mPosition = Math.max(0, Math.min(millis, DURATION_MILLIS));
            mPlayStart = SystemClock.uptimeMillis();
            showState();
        }

        @Override
        public int getCurrentTimeMillis() {
            if (!mPlaying) {
                return mPosition;
            }
            return (int) Math.min(DURATION_MILLIS, mPosition + SystemClock.uptimeMillis() - mPlayStart);
        }

        @Override
        public void release() {
            pause();
            mReleased = true;
            mStateListener = null;
            mFullscreenListener = null;
            if (mPlayer == this) {
                mPlayer = null;
                mScreen.setText(null);
            }
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (fullscreen == mFullscreen) {
                return;
            }
            mFullscreen = fullscreen;
            if ((mFullscreenFlags & FULLSCREEN_FLAG_CUSTOM_LAYOUT) == 0) {
                // Without the app's own layout, the player hides the system bars itself.
                setSystemUiVisibility(fullscreen
                        ? SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION : SYSTEM_UI_FLAG_VISIBLE);
            }
            if (mFullscreenListener != null) {
                mFullscreenListener.onFullscreen(fullscreen);
            }
        }

        @Override
        public void setFullscreenControlFlags(int flags) {
            mFullscreenFlags = flags;
        }

        @Override
        public void addFullscreenControlFlag(int flag) {
            mFullscreenFlags |= flag;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            mFullscreenListener = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            mStateListener = listener;
        }

        /** The playback clock: redraws every second and reports the end of the video. */
        @Override
        public void run() {
            if (getCurrentTimeMillis() >= DURATION_MILLIS) {
                mPosition = DURATION_MILLIS;
                mPlaying = false;
                showState();
                if (mStateListener != null) {
                    mStateListener.onVideoEnded();
                }
            } else {
                showState();
                mHandler.postDelayed(this, 1000);
            }
        }

        private void showState() {
            if (mPlayer != this) {
                return;
            }
            mScreen.setText(String.format(Locale.US, "%s\n%s %d:%02d / %d:%02d",
                    mVideoId == null ? "" : mVideoId, mPlaying ? "\u25B6" : "\u275A\u275A",
                    getCurrentTimeMillis() / 60000, getCurrentTimeMillis() / 1000 % 60,
                    DURATION_MILLIS / 60000, DURATION_MILLIS / 1000 % 60));
        }
    }
}
