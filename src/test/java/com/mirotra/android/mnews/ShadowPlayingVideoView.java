package com.mirotra.android.mnews;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * The launcher's VideoView, standing in for the media player that Robolectric's VideoView lacks (it takes
 * start() but never prepares): given a video, it fetches the file (the app gives the address of its video cache
 * proxy) on a background thread and reads the length from the MP4's movie header (moov/mvhd), then on the main
 * looper is prepared and tells the OnPreparedListener, or the OnErrorListener if the file gives no length. As
 * Android's VideoView over a MediaPlayer: a start or seek asked before that is applied once prepared; the position
 * runs in real time while it plays and holds while paused; at the end it stops there and tells the
 * OnCompletionListener once; a start after the end plays from 0; stopPlayback releases it.
 */
@Implements(VideoView.class)
public class ShadowPlayingVideoView extends ShadowVideoView {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable end = this::end;
    /** Counts the videos given (and stops), so a preparation overtaken by another is dropped. */
    private int loads;
    private boolean prepared;
    /** Playing is asked for: it plays while prepared. */
    private boolean playing;
    private int duration = -1;
    /** The position at uptime {@code since}. */
    private int position;
    private long since;

    @Override
    @Implementation
    protected void setVideoPath(String path) {
        super.setVideoPath(path);
        open(path);
    }

    @Override
    @Implementation
    protected void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        open(uri == null ? null : uri.toString());
    }

    private synchronized void open(final String url) {
        final int load = ++loads;
        prepared = false;
        position = 0;
        main.removeCallbacks(end);
        if (url != null) {
            new Thread(() -> {
                final int length = durationOf(url);
                main.post(() -> prepared(load, length));
            }, "video prepare").start();
        }
    }

    /** On the main looper, as a MediaPlayer's preparation ends (the app's listeners take no MediaPlayer). */
    private void prepared(int load, int length) {
        synchronized (this) {
            if (load != loads) {
                return;
            }
            prepared = length >= 0;
            playing &= prepared;
            duration = length;
            position = Math.min(position, Math.max(length, 0));
            since = SystemClock.uptimeMillis();
            schedule();
        }
        if (length < 0 && getOnErrorListener() != null) {
            getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } else if (length >= 0 && getOnPreparedListener() != null) {
            getOnPreparedListener().onPrepared(null);
        }
    }

    @Override
    @Implementation
    protected synchronized void start() {
        super.start();
        if (!playing) {
            if (prepared && position >= duration) {
                position = 0;
            }
            playing = true;
            since = SystemClock.uptimeMillis();
            schedule();
        }
    }

    @Override
    @Implementation
    protected synchronized void pause() {
        super.pause();
        position = position();
        playing = false;
        main.removeCallbacks(end);
    }

    @Override
    @Implementation
    protected synchronized void seekTo(int msec) {
        super.seekTo(msec);
        position = Math.max(0, prepared ? Math.min(msec, duration) : msec);
        since = SystemClock.uptimeMillis();
        schedule();
    }

    @Override
    @Implementation
    protected synchronized void stopPlayback() {
        super.stopPlayback();
        loads++;
        prepared = false;
        playing = false;
        position = 0;
        main.removeCallbacks(end);
    }

    @Override
    @Implementation
    protected synchronized boolean isPlaying() {
        return prepared && playing;
    }

    @Override
    @Implementation
    protected synchronized int getCurrentPosition() {
        return prepared ? position() : 0;
    }

    @Override
    @Implementation
    protected synchronized int getDuration() {
        return prepared ? duration : -1;
    }

    private int position() {
        return prepared && playing ? (int) Math.min(duration, position + SystemClock.uptimeMillis() - since) : position;
    }

    /** Posts the end for when the position reaches the duration, replacing one posted before. */
    private void schedule() {
        main.removeCallbacks(end);
        if (prepared && playing) {
            main.postAtTime(end, since + duration - position);
        }
    }

    private void end() {
        synchronized (this) {
            if (!prepared || !playing) {
                return;
            }
            position = duration;
            playing = false;
        }
        if (getOnCompletionListener() != null) {
            getOnCompletionListener().onCompletion(null);
        }
    }

    /** The length in ms that the MP4 file at url gives in its movie header, or -1 if it gives none. */
    private static int durationOf(String url) {
        try {
            // straight to the address (the app's proxy on 127.0.0.1), not through the host's http.proxyHost
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    file.write(buffer, 0, n);
                }
            }
            ByteBuffer boxes = ByteBuffer.wrap(file.toByteArray());
            while (boxes.remaining() >= 8) {
                int start = boxes.position();
                long size = boxes.getInt() & 0xffffffffL;
                String type = new String(new byte[]{boxes.get(), boxes.get(), boxes.get(), boxes.get()}, "US-ASCII");
                size = size == 1 ? boxes.getLong() : size == 0 ? boxes.limit() - start : size;
                if (size < 8) {
                    return -1;
                } else if (type.equals("moov")) {
                    boxes.limit((int) (start + size)); // into the movie box
                } else if (type.equals("mvhd")) {
                    int version = boxes.get();
                    boxes.position(boxes.position() + 3 + (version == 1 ? 16 : 8)); // flags, creation and change times
                    long timescale = boxes.getInt() & 0xffffffffL;
                    long units = version == 1 ? boxes.getLong() : boxes.getInt() & 0xffffffffL;
                    return timescale > 0 && units >= 0 ? (int) Math.min(Integer.MAX_VALUE, units * 1000.0 / timescale) : -1;
                } else {
                    boxes.position((int) (start + size));
                }
            }
        } catch (IOException | RuntimeException e) {
            // not there, or not an MP4 file
        }
        return -1;
    }
}
