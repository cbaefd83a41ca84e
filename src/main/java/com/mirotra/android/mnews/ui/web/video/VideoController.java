/*
 * Drives a video player inside a given root layout: it wires play, pause and enlarge buttons, a
 * seek bar, and touch gestures on the root, where a horizontal drag scrubs the position and a
 * vertical drag changes the music-stream volume. start and resume launch a background thread that
 * posts progress ticks to a MessageHandler. The handler updates the seek bar and time labels on
 * the looper thread and passes positions to an optional OnVideoPlayListener. Pausing clears
 * isRunning, so the tick thread exits and posts a completion message. getVideoStatus and
 * setVideoStatus export and restore the playback flags so another controller can continue the same
 * video.
 */
package com.mirotra.android.mnews.ui.web.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirotra.android.base.MirotraApplication;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.v22.video.VideoStatus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Instances must be built on a thread that has a Looper, because the constructor creates a Handler
 * bound to the current thread's looper.
 */
public class VideoController {

  /**
   * onVideoPlaying receives a position in milliseconds from each progress tick and each seek-bar
   * release. onVideoStateChanged receives one of the three FLAG values from resume, doPause or
   * onComplete.
   */
  public interface OnVideoPlayListener {
    int FLAG_PLAY = 1;
    int FLAG_PAUSE = 2;
    int FLAG_COMPLETE = 3;

    void onVideoPlaying(int msec);

    void onVideoStateChanged(int flag);
  }

  private static final String TAG = "VideoController";
  private Context context;
  private boolean isLandscape;
  private long id;
  private String title;
  private VideoView videoView;
  private View backBtn;
  private View loadingBar;

  private String url;
  private OnVideoPlayListener mOnVideoPlayListener;

  private ImageView videoImage;

  private SeekBar progressBar;
  private TextView curTimeTv;
  private TextView totalTimeTv;
  private ImageView startBtn;
  private ImageView enlargeImg;
  private TextView titleTv;
  private ImageView largeStartBtn;

  private View forwardView;
  private View volumeView;
  private View bottomView;
  private Animation hideUpAnim;
  private Animation showDownAnim;
  private Animation hideDownAnim;
  private Animation showUpAnim;

  private ViewGroup mRoot;
  private int lastPosition;
  private volatile boolean isRunning;
  private volatile Thread progressThread;
  /**
   * Divisor for horizontal drags. The constructor sets it to four times the root width. Example:
   * with rootWidth 1080 it becomes 4320, so a 1080 px drag on a 60000 ms video moves 15000 ms
   * before the speed factor is applied.
   */
  private int maxLength = 400;
  private AudioManager audioManager;
  /**
   * Cached from the player in onPrepared or restored by setVideoStatus. While it is 0,
   * getPositionFromProgress returns 0, every scrub gap is 0, and the tick thread posts nothing.
   */
  private int duration = 0;
  private boolean backBtnHidden = false;
  private boolean isPauseCalled = false;
  /**
   * start sets this flag; cancelAutoPlayOnAttach and onComplete clear it. Its value is carried
   * across controllers through VideoStatus.
   */
  private boolean needAutoPalyOnDetach = false;
  private boolean hasStarted = false;
  /**
   * The auto-hide thread polls this flag, so the control bars stay up for as long as the user
   * holds the seek bar.
   */
  private boolean inDraggingSeekBar = false;
  private boolean isSlideEnable = true;

  private String tag = "";
  private boolean hideVideoOnPause = false;

  /**
   * The back button is also given this listener. Its id matches no case and falls to default until
   * setOnBackBtnListener replaces the listener.
   */
  private View.OnClickListener mListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      switch (v.getId()) {
        case R.id.video_play_btn:
        case R.id.video_play_huge_btn:
          playOrPause();
          break;
        case R.id.video_enlarge_btn:
          // In landscape the shrink button only finishes the hosting activity, and only when the
          // context is an Activity.
          if (isLandscape) {
            if (context instanceof Activity) {
              ((Activity) context).finish();
            }
          } else {
            // The live position is read before stop, because stop pauses playback. That position
            // is handed to LargeVideoActivity so playback continues where it was.
            int current = getCurrentPosition();
            Log.d(TAG, "onClick: " + current);
            stop();
            LargeVideoActivity.start(context, id, url, title, current);
          }
          break;
        default:
          break;
      }
    }
  };
  /**
   * Millisecond position that resume seeks to. doPause copies lastPosition into it, a seek-bar
   * release while paused sets it, setStartTime and resume overwrite it, and onComplete zeroes it.
   */
  private int startTime = 0;
  /**
   * This field changes through setVideoStatus, horizontal seeks and each setProgress tick, so it
   * trails the live playback position by at most one tick.
   */
  private int currentPosition;
  /**
   * Starts true, matching bars that are visible in the layout. hideControlView and showControlView
   * act only when this flag changes, so their animations never restart on bars already in that
   * state.
   */
  private boolean isControlViewShown = true;
  private MessageHandler mHandler;

  /**
   * Uses id 0 and an empty title.
   */
  public VideoController(Context context, ViewGroup root, int rootWidth, boolean isLandscape) {
    this(context, root, rootWidth, isLandscape, 0, "");
  }

  /**
   * findView must run before init, because init attaches listeners to the VideoView that findView
   * looks up. findView also reads title, so title is assigned first.
   */
  public VideoController(Context context, ViewGroup root, int rootWidth, boolean isLandscape, long id, String title) {
    this.context = context;
    mRoot = root;
    maxLength = rootWidth * 4;
    this.isLandscape = isLandscape;
    this.id = id;
    this.title = title;
    findView();
    initAnimation();
    init();
    mHandler = new MessageHandler(this);
  }

  public VideoStatus getVideoStatus() {
    // The snapshot holds currentPosition as last recorded by a progress tick or a seek.
    return new VideoStatus(isPauseCalled, needAutoPalyOnDetach, hasStarted, duration, currentPosition);
  }

  /**
   * A null status becomes all-false with zero times, so reset(null) clears the state. Only fields
   * change here; no view is updated.
   */
  public void setVideoStatus(VideoStatus videoStatus) {
    if (videoStatus == null) videoStatus = new VideoStatus(false, false, false, 0, 0);
    this.isPauseCalled = videoStatus.isPauseCalled;
    this.needAutoPalyOnDetach = videoStatus.needAutoPalyOnDetach;
    this.hasStarted = videoStatus.hasStarted;
    this.duration = videoStatus.duration;
    this.currentPosition = videoStatus.currentPosition;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setTitle(String title) {
    this.title = title;
    titleTv.setText(title);
  }

  public void hideBackBtn() {
    backBtn.setVisibility(View.GONE);
    backBtnHidden = true;
  }

  public void setImage(String imgUrl) {
    Log.d(TAG, "setImage: " + imgUrl);
    showVideoImage();
    ImageLoader.getInstance().displayImage(imgUrl, videoImage);
  }

  public void setVideoViewGoneOnPause(boolean b) {
    this.hideVideoOnPause = b;
    videoView.setVisibility(b ? View.GONE : View.VISIBLE);
  }

  /**
   * The seek bar is set from startTime, not from the restored currentPosition. The bars are hidden
   * without animation.
   */
  public void reset(VideoStatus videoStatus) {
    setVideoStatus(videoStatus);
    totalTimeTv.setText(getTime(duration));
    progressBar.setProgress(getProgressFromTime(startTime));
    hideControlView(false);
  }

  private void init() {
    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      // The seek bar stays disabled until here, because mapping progress to time needs the
      // duration that is cached on the next line.
      @Override public void onPrepared(MediaPlayer mp) {
        Log.d(TAG, tag + ", seek to: " + startTime);
        videoView.setBackgroundColor(context.getResources().getColor(R.color.transparent));

        duration = videoView.getDuration();
        totalTimeTv.setText(getTime(videoView.getDuration()));
        progressBar.setEnabled(true);

        videoView.getCurrentPosition();
        loadingBar.setVisibility(View.GONE);
        videoImage.setVisibility(View.GONE);

        // Pins the surface buffer to the view's current size at prepare time.
        videoView.getHolder().setFixedSize(videoView.getWidth(), videoView.getHeight());
      }
    });
    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
      // Returning false leaves the error unhandled by this listener, so VideoView's default error
      // handling runs after the toast.
      @Override public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Toast.makeText(context, R.string.video_error, Toast.LENGTH_LONG).show();
        loadingBar.setVisibility(View.GONE);
        return false;
      }
    });
    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override public void onCompletion(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onComplete");
        onComplete();
      }
    });
  }

  /**
   * The volume seek bar gets the stream's maximum as its max, so its progress equals a volume
   * index. The main seek bar is disabled until onPrepared runs.
   */
  private void findView() {
    backBtn = mRoot.findViewById(R.id.video_back_ll);
    bottomView = mRoot.findViewById(R.id.video_bottom_control);
    videoImage = (ImageView) mRoot.findViewById(R.id.video_image);

    titleTv = (TextView) mRoot.findViewById(R.id.video_title_tv);
    titleTv.setText(title);

    startBtn = (ImageView) mRoot.findViewById(R.id.video_play_btn);
    largeStartBtn = (ImageView) mRoot.findViewById(R.id.video_play_huge_btn);
    curTimeTv = (TextView) mRoot.findViewById(R.id.video_current_time_tv);
    totalTimeTv = (TextView) mRoot.findViewById(R.id.video_total_time_tv);
    progressBar = (SeekBar) mRoot.findViewById(R.id.video_seekbar);
    progressBar.setEnabled(false);
    enlargeImg = (ImageView) mRoot.findViewById(R.id.video_enlarge_btn);
    enlargeImg.setImageResource(isLandscape ? R.drawable.smaller_btn : R.drawable.enlarge_btn);

    videoView = (VideoView) mRoot.findViewById(R.id.video_view);
    forwardView = mRoot.findViewById(R.id.video_controller_forward);
    forwardView.setVisibility(View.GONE);
    volumeView = mRoot.findViewById(R.id.video_controller_volume);
    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    SeekBar bar = (SeekBar) volumeView.findViewById(R.id.video_volume_seekbar);
    bar.setMax(maxVolume);
    volumeView.setVisibility(View.GONE);

    loadingBar = mRoot.findViewById(R.id.video_progress);

    setSlideControl();
    setSeekBarListener();

    largeStartBtn.setOnClickListener(mListener);
    startBtn.setOnClickListener(mListener);
    backBtn.setOnClickListener(mListener);
    enlargeImg.setOnClickListener(mListener);
  }

  public void setOnBackBtnListener(View.OnClickListener listener) {
    backBtn.setOnClickListener(listener);
  }

  /**
   * Every change is cached in progress, and the seek happens only when the finger lifts. Example:
   * progress 500 with duration 60000 seeks to 30000 ms.
   */
  private void setSeekBarListener() {
    progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      private int progress;
      private boolean wasPlaying;

      @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.progress = progress;
      }

      // Remembers whether the video was playing, so onStopTrackingTouch knows whether to restart
      // playback. Pausing stops the picture from moving under the thumb.
      @Override public void onStartTrackingTouch(SeekBar seekBar) {
        wasPlaying = videoView.isPlaying();
        videoView.pause();
        inDraggingSeekBar = true;
      }

      @Override public void onStopTrackingTouch(SeekBar seekBar) {
        int msec = getPositionFromProgress(this.progress);
        videoView.seekTo(msec);
        Log.d(TAG, "tracking seek to: " + msec);
        if (wasPlaying) {
          videoView.start();
        } else {
          // resume() seeks to startTime. Without this line, the next play would jump back to the
          // earlier pause point instead of the dragged position.
          startTime = msec;
        }
        inDraggingSeekBar = false;
        onVideoProgressChanged(msec);
      }
    });
  }

  /**
   * onTouch returns true for every event, so the root consumes the whole gesture. The direction is
   * chosen once per gesture, after the finger has moved a tenth of the video view's height.
   * Example: a 600 px view gives a 60 px threshold, and a move of dx 80, dy 30 locks the gesture
   * to horizontal.
   */
  private void setSlideControl() {
    mRoot.setOnTouchListener(new View.OnTouchListener() {
      private int moveCount = 0;
      private float touchDownX;
      private float touchDownY;
      private long startTime;
      private float startX;
      private int positionOnDown;
      private boolean onDragging = false;
      private boolean startOnDragging = false;
      final int DIR_HORIZONTAL = 1;
      final int DIR_VERTICAL = 2;
      final int DIR_NOTHING = 0;
      private int dir = DIR_NOTHING;
      private int startVolume;
      private int onForwardPosition;
      private boolean isVideoPlayingWhenTouchDown = false;

      @Override public boolean onTouch(View view, MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        switch (motionEvent.getAction()) {
          case MotionEvent.ACTION_MOVE:
            // When sliding is disabled, every move resets dir. ACTION_UP then takes the tap branch
            // and shows the bars.
            if (!isSlideEnable) {
              dir = DIR_NOTHING;
              break;
            }
            if (!startOnDragging && getDistance(touchDownX, x, touchDownY, y) > videoView.getHeight() / 10) {
              startOnDragging = true;
              if (Math.abs(touchDownX - x) > Math.abs(touchDownY - y)) {
                dir = DIR_HORIZONTAL;
              } else {
                dir = DIR_VERTICAL;
              }
              Log.d(TAG, "CHANGING DIR:" + dir);
            }

            if (dir == DIR_HORIZONTAL) {
              // Scrubbing applies only if the video was playing at touch-down; horizontal drags on
              // a paused video are ignored. onForward receives only the x change since the
              // previous move.
              if (isVideoPlayingWhenTouchDown) {
                long time = System.currentTimeMillis();
                // This startTime is the listener's own time of the previous move, not the
                // controller's field. Touch-down resets it to 0, so the first horizontal move of
                // each gesture gets speed -1, which getForwardGap turns into the top factor of 4.
                onForwardPosition = onForward(x - startX, startTime == 0 ? -1 : (x - startX) / (time - startTime));
                startTime = time;
                startX = x;
              }
            } else if (dir == DIR_VERTICAL) {
              // Uses the total upward distance since touch-down, applied to the volume captured at
              // touch-down. Moving back toward the start point therefore lowers the volume again.
              onVolume(startVolume, touchDownY - y);
            }
            break;
          case MotionEvent.ACTION_DOWN:
            isVideoPlayingWhenTouchDown = videoView.isPlaying();
            moveCount = 0;
            startOnDragging = false;
            onDragging = false;
            dir = DIR_NOTHING;
            touchDownX = x;
            touchDownY = y;
            // Reseeds the shared forward tag with the live position, so each scrub gesture starts
            // from where playback actually is.
            positionOnDown = videoView.getCurrentPosition();
            startX = x;
            startTime = 0;
            ForwardViewTag forwardTag = (ForwardViewTag) forwardView.getTag();
            if (forwardTag != null) {
              forwardTag.position = positionOnDown;
            }
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            break;
          case MotionEvent.ACTION_UP:
            switch (dir) {
              case DIR_NOTHING:
                showControlView();
                break;
              case DIR_HORIZONTAL:
                if (isVideoPlayingWhenTouchDown) {
                  // Records the scrubbed position right away, so getVideoStatus reports it before
                  // the next progress tick.
                  currentPosition = onForwardPosition;
                  onForwardTouchUp(currentPosition);
                }
                break;
              case DIR_VERTICAL:
                onVolumeTouchUp();
                break;
            }
            break;
          default:
            break;
        }
        return true;
      }
    });
  }

  /**
   * Arguments come in the order x1, x2, y1, y2. The Euclidean distance is truncated to an int.
   */
  private int getDistance(float x1, float x2, float y1, float y2) {
    return (int) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
  }

  /**
   * MAX_PROGRESS is a float, so the division keeps fractions. Example: progress 250 with duration
   * 80000 gives 0.25 × 80000 = 20000 ms.
   */
  private int getPositionFromProgress(int progress) {
    Log.d(TAG, "getPositionFromProgress:" + progress + ", " + duration);
    return (int) (progress / MAX_PROGRESS * duration);
  }

  /**
   * Divides by the player's live duration, not the cached field. Example: 15000 of 60000 ms gives
   * progress 250.
   */
  private int getProgressFromTime(int time) {
    return (int) (time / (float) videoView.getDuration() * MAX_PROGRESS);
  }

  /**
   * onForward paused the view directly without clearing isRunning. The tick thread therefore keeps
   * running, and start here needs no new thread.
   */
  private void onForwardTouchUp(int positionResult) {
    curTimeTv.setText(getTime(positionResult));
    progressBar.setProgress(getProgressFromTime(positionResult));
    forwardView.setVisibility(View.GONE);
    Log.d(TAG, "forward seek to: " + positionResult);
    videoView.seekTo(positionResult);
    videoView.start();
  }

  private void onVolumeTouchUp() {
    volumeView.setVisibility(View.GONE);
  }

  private static final float MAX_PROGRESS = 1000;

  /**
   * The ForwardViewTag is created once and kept on forwardView, so the seek position carries
   * across moves. Its first creation seeds it from currentPosition; each touch-down reseeds it.
   */
  private int onForward(float x, float speed) {
    videoView.pause();
    forwardView.setVisibility(View.VISIBLE);
    ForwardViewTag tag = (ForwardViewTag) forwardView.getTag();
    if (tag == null) {
      tag = new ForwardViewTag(forwardView);
      tag.position = currentPosition;
      forwardView.setTag(tag);
    }
    int position = tag.position;
    // Only the stored start is clamped, not the sum. The returned position can therefore fall
    // outside 0..duration until the next move clamps it.
    position = Math.max(Math.min(position, duration), 0);
    // Example: x = 20 px, maxLength 4320 and duration 60000 give 277 ms. At 0.5 px/ms the factor
    // clamps to 4, giving 1108 ms; at 0.05 px/ms the factor is 1.
    int time = getForwardGap(x, duration, speed);
    position += time;
    Log.d(TAG, "forward:" + x + ", " + time);
    tag.currentTimeTv.setText(getTime(position));
    tag.totalTimeTv.setText(" / " + getTime(duration));

    int progress = getProgressFromTime(position);
    tag.seekBar.setProgress(progress);
    if (x > 0) {
      tag.forwardImg.setImageResource(R.drawable.ffd);
    } else {
      tag.forwardImg.setImageResource(R.drawable.bkw);
    }
    tag.position = position;
    return position;
  }

  /**
   * speed is in pixels per millisecond. Its absolute value is scaled by 10 and clamped to 1..4, so
   * left drags speed up too, and the -1 sent for a first move gives 4.
   */
  private int getForwardGap(float x, int duration, float speed) {
    int time = (int) (duration * (x / maxLength));
    //adjust to current progress and movement
    int s = Math.max(Math.min(Math.abs((int) (speed * 10)), 4), 1);
    return time * s;
  }

  private int onForward(float x, float speed, int startTime) {
    videoView.pause();
    if (videoView.getDuration() <= 0 && startTime == 0) {
      startTime = currentPosition;
    }
    forwardView.setVisibility(View.VISIBLE);
    ForwardViewTag tag = (ForwardViewTag) forwardView.getTag();
    if (tag == null) {
      tag = new ForwardViewTag(forwardView);
      forwardView.setTag(tag);
    }
    int time = getForwardTime(x, duration, speed);
    int position = startTime + time;
    if (position < 0) {
      position = 0;
    }
    Log.d(TAG, "forward:" + x + ", " + duration + ", " + startTime + ", " + time + ", " + position);
    tag.currentTimeTv.setText(getTime(position));
    tag.totalTimeTv.setText(" / " + getTime(duration));

    int progress = getProgressFromTime(position);
    tag.seekBar.setProgress(progress);
    if (x > 0) {
      tag.forwardImg.setImageResource(R.drawable.ffd);
    } else {
      tag.forwardImg.setImageResource(R.drawable.bkw);
    }
    return position;
  }

  private int getForwardTime(float x, int duration, float speed) {
    int time = (int) (duration * (x / maxLength));
    //adjust to current progress and movement
    int s = Math.max(Math.min((int) (speed * 10), 4), 1);
    return time * s;
  }

  /**
   * Formats milliseconds as minutes:seconds with no hour field. Example: 75500 gives "01:15" and
   * 3600000 gives "60:00". Zero or negative input gives an empty string.
   */
  private String getTime(int time) {
    if (time <= 0) {
      return "";
    }
    time /= 1000;
    int min = time / 60;
    int second = time % 60;
    String strSecond;
    if (second < 10) {
      strSecond = "0" + second;
    } else {
      strSecond = "" + second;
    }
    if (min < 10) {
      return "0" + min + ":" + strSecond;
    } else {
      return min + ":" + strSecond;
    }
  }

  /**
   * The seek bar is looked up once and cached in volumeView's tag. FLAG_SHOW_UI also shows the
   * system volume panel.
   */
  private void onVolume(int startVolume, float y) {
    volumeView.setVisibility(View.VISIBLE);
    SeekBar seekBar = (SeekBar) volumeView.getTag();
    if (seekBar == null) {
      seekBar = (SeekBar) volumeView.findViewById(R.id.video_volume_seekbar);
      volumeView.setTag(seekBar);
    }

    int volume = startVolume + getVolumeUp(y, seekBar.getMax());
    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
    seekBar.setProgress(volume);
  }

  /**
   * Example: max 15, view height 600 and a 200 px upward drag give (int)(15 × 200 / 600) = 5
   * steps.
   */
  private int getVolumeUp(float y, int maxVolume) {
    return (int) (maxVolume * y / videoView.getHeight());
  }

  public void addPauseOnDetached() {
    videoView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override public void onViewAttachedToWindow(View view) {
        Log.d(TAG, "onViewAttachedToWindow: " + tag + needAutoPalyOnDetach);
        if (needAutoPalyOnDetach) {
        }
      }

      // When the view is detached from the window, playback is stopped, which pauses it and shows
      // the cover image.
      @Override public void onViewDetachedFromWindow(View view) {
        Log.d(TAG, "onViewDetachedFromWindow: " + tag + needAutoPalyOnDetach);
        stop();
      }
    });
  }

  /**
   * The URL is routed through the application's HttpProxyCacheServer, which gives a local proxy
   * address for the player. A null URL is stored but leaves the player untouched.
   */
  public void setUrl(String url) {
    Log.d(TAG, "setUrl: " + url);
    this.url = url;
    if (url != null) {
      HttpProxyCacheServer proxy = MirotraApplication.getProxy(context);
      String proxyUrl = proxy.getProxyUrl(url);
      videoView.setVideoPath(proxyUrl);
    }
  }

  /**
   * stop runs first and sets isPauseCalled. The flags are then cleared, so the next play click
   * goes through start(), and startTime 0 restarts the video from the beginning.
   */
  private void onComplete() {
    Log.d(TAG, tag + "on complete");
    stop();
    hasStarted = false;
    isPauseCalled = false;
    needAutoPalyOnDetach = false;
    startTime = 0;
    if (mOnVideoPlayListener != null) {
      mOnVideoPlayListener.onVideoStateChanged(OnVideoPlayListener.FLAG_COMPLETE);
    }
  }

  /**
   * Views may only be touched on the main thread, so this thread just posts a progress tick every
   * 250 ms. It runs until doPause clears isRunning, a newer thread replaces it or a call throws.
   */
  private void startThread() {
    isRunning = true;
    progressThread = new Thread() {
      @Override public void run() {
        while (isRunning && progressThread == this) {
          try {
            sleep(250);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          try {
            // Ticks are posted only while the live position is before the cached duration.
            if (videoView.getCurrentPosition() < duration) {
              mHandler.obtainMessage(MessageHandler.WHAT_SET_PROGRESS).sendToTarget();
            }
          } catch (Exception e) {
            e.printStackTrace();
            isRunning = false;
          }
        }
        // Runs whenever the loop exits. The message hides the loading indicator.
        mHandler.obtainMessage(MessageHandler.WHAT_COMPLETE).sendToTarget();
      }
    };
    progressThread.start();
  }

  /**
   * Every call starts a new tick thread. The older thread exits on its next check, because
   * progressThread no longer points to it.
   */
  public void resume(int startTime) {
    this.startTime = startTime;
    isPauseCalled = false;
    Log.d(TAG, tag + ", resume: " + this.startTime);
    videoView.seekTo(startTime);
    videoView.start();
    startBtn.setImageResource(R.drawable.pause_btn);
    largeStartBtn.setVisibility(View.GONE);
    progressBar.setVisibility(View.VISIBLE);
    hideVideoImage();
    startThread();
    if (hideVideoOnPause) {
      videoView.setVisibility(View.VISIBLE);
    }

    if (mOnVideoPlayListener != null) {
      mOnVideoPlayListener.onVideoStateChanged(OnVideoPlayListener.FLAG_PLAY);
    }
  }

  public void resume() {
    resume(startTime);
  }

  /**
   * startTime comes from lastPosition, so playback resumes from the last tick, up to about 250 ms
   * behind. This method does not set isPauseCalled; pause does.
   */
  public void doPause(boolean showVideoImage) {
    isRunning = false;
    startTime = lastPosition;
    Log.d(TAG, tag + "pause: " + startTime);
    videoView.pause();
    startBtn.setImageResource(R.drawable.play_btn);
    largeStartBtn.setVisibility(View.VISIBLE);
    hideControlView(false);
    if (showVideoImage) {
      showVideoImage();
    }
    if (hideVideoOnPause) {
      videoView.setVisibility(View.GONE);
    }

    if (mOnVideoPlayListener != null) {
      mOnVideoPlayListener.onVideoStateChanged(OnVideoPlayListener.FLAG_PAUSE);
    }
  }

  /**
   * Also clears needAutoPalyOnDetach, so a user pause is remembered in the exported status.
   */
  private void pauseByUser(boolean showVideoImage) {
    Log.d(TAG, tag + " paused by user");
    cancelAutoPlayOnAttach();
    pause(showVideoImage);
  }

  public void pause(boolean showVideoImage) {
    isPauseCalled = true;
    doPause(showVideoImage);
  }

  public void cancelAutoPlayOnAttach() {
    needAutoPalyOnDetach = false;
  }

  /**
   * Equivalent to pause(true): the player is paused and the cover image shown, not released.
   */
  public void stop() {
    Log.d(TAG, tag + "stop");
    pause(true);
  }

  /**
   * Marks the video as started and schedules the bars to hide, then resumes from startTime.
   */
  public void start() {
    Log.d(TAG, tag + "start: " + startTime);
    needAutoPalyOnDetach = true;
    hasStarted = true;
    waitToHideControlView(SHOW_CONTROL_VIEW_TIME);
    resume();
  }

  public boolean isPlaying() {
    return videoView.isPlaying();
  }

  /**
   * Chooses between three cases: a never-started video goes through start(), a playing one is
   * paused by the user, and a paused one is resumed.
   */
  private void playOrPause() {
    if (!hasStarted) {
      start();
    } else if (videoView.isPlaying()) {
      Log.d(TAG, tag + "play or pause");
      pauseByUser(true);
    } else {
      resume();
    }
  }

  private void showVideoImage() {
    videoImage.setVisibility(View.VISIBLE);
  }

  private void hideVideoImage() {
    videoImage.setVisibility(View.GONE);
  }

  /**
   * The loading bar shows only when playback is neither paused by a call nor playing, which is the
   * buffering case while ticks still arrive.
   */
  private void showProgressBarIfNotPlaying(boolean alwaysHide) {
    if (alwaysHide) {
      loadingBar.setVisibility(View.GONE);
    } else if (isPauseCalled) {
      loadingBar.setVisibility(View.GONE);
    } else if (videoView.isPlaying()) {
      loadingBar.setVisibility(View.GONE);
    } else {
      loadingBar.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Runs on the handler thread for each tick. lastPosition saved here is what doPause later turns
   * into startTime.
   */
  private void setProgress() {
    if (videoView.getDuration() >= 0) {
      currentPosition = videoView.getCurrentPosition();
      int progress = getProgressFromTime(currentPosition);
      progressBar.setProgress(progress);
      curTimeTv.setText(getTime(currentPosition));
      onVideoProgressChanged(currentPosition);
      lastPosition = currentPosition;
    }
  }

  public void disableSlideControl() {
    isSlideEnable = false;
  }

  /**
   * Reads the player directly, unlike the currentPosition field, which only updates on ticks and
   * seeks.
   */
  public int getCurrentPosition() {
    return videoView.getCurrentPosition();
  }

  public void setStartTime(int startTime) {
    this.startTime = startTime;
  }

  /**
   * View animations do not change visibility. Each end listener therefore sets the final
   * visibility of the view it animated.
   */
  private void initAnimation() {
    hideUpAnim = AnimationUtils.loadAnimation(context, R.anim.hide_up);
    hideUpAnim.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {

      }

      @Override public void onAnimationEnd(Animation animation) {
        backBtn.setVisibility(View.GONE);
      }

      @Override public void onAnimationRepeat(Animation animation) {

      }
    });
    showDownAnim = AnimationUtils.loadAnimation(context, R.anim.show_down);
    showDownAnim.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {

      }

      @Override public void onAnimationEnd(Animation animation) {
        backBtn.setVisibility(View.VISIBLE);
      }

      @Override public void onAnimationRepeat(Animation animation) {

      }
    });
    hideDownAnim = AnimationUtils.loadAnimation(context, R.anim.hide_down);
    hideDownAnim.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {

      }

      @Override public void onAnimationEnd(Animation animation) {
        bottomView.setVisibility(View.GONE);
      }

      @Override public void onAnimationRepeat(Animation animation) {

      }
    });
    showUpAnim = AnimationUtils.loadAnimation(context, R.anim.show_up);
    showUpAnim.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {

      }

      @Override public void onAnimationEnd(Animation animation) {
        bottomView.setVisibility(View.VISIBLE);
      }

      @Override public void onAnimationRepeat(Animation animation) {

      }
    });
  }

  /**
   * With animation, GONE is applied by the hide animations' end listeners, not immediately.
   */
  private void hideControlView(boolean withAnim) {
    Log.d(TAG, "hideControlView: " + tag + isControlViewShown);
    if (isControlViewShown) {
      isControlViewShown = false;
      if (withAnim) {
        backBtn.startAnimation(hideUpAnim);
        bottomView.startAnimation(hideDownAnim);
      } else {
        backBtn.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Sleeps for the wait, then polls every 100 ms while the seek bar is held. Only after that does
   * it post WHAT_HIDE to the main handler.
   */
  private void waitToHideControlView(final int wait) {
    new Thread() {
      @Override public void run() {
        try {
          sleep(wait);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        while (inDraggingSeekBar) {
          try {
            sleep(100);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        mHandler.sendEmptyMessage(MessageHandler.WHAT_HIDE);
      }
    }.start();
  }

  /**
   * Milliseconds the bars stay visible after being shown.
   */
  private static final int SHOW_CONTROL_VIEW_TIME = 2500;

  public void showControlView() {
    showControlView(SHOW_CONTROL_VIEW_TIME);
  }

  private void showControlView(int wait) {
    Log.d(TAG, "showControlView: " + isControlViewShown);

    if (!isControlViewShown) {
      isControlViewShown = true;
      // The back button stays hidden once hideBackBtn has been called.
      if (!backBtnHidden) {
        backBtn.setVisibility(View.VISIBLE);
        backBtn.startAnimation(showDownAnim);
      }
      bottomView.setVisibility(View.VISIBLE);
      bottomView.startAnimation(showUpAnim);
      waitToHideControlView(wait);
    }
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public String getTag() {
    return tag;
  }

  public void setOnVideoPlayListener(OnVideoPlayListener l) {
    mOnVideoPlayListener = l;
  }

  private void onVideoProgressChanged(int msec) {
    if (mOnVideoPlayListener != null) {
      mOnVideoPlayListener.onVideoPlaying(msec);
    }
  }

  /**
   * Keys are the views' transition names. Below API 21 the map is returned empty, because
   * transition names do not exist there.
   */
  public Map<String, View> getSharedElements() {
    Map<String, View> map = new HashMap<>();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      map.put(titleTv.getTransitionName(), titleTv);
      map.put(videoImage.getTransitionName(), videoImage);
    }
    return map;
  }

  /**
   * Holds the controller through a weak reference, so queued messages do not keep it alive. A
   * message that arrives after the controller is collected is dropped.
   */
  private static class MessageHandler extends Handler {
    private WeakReference<VideoController> reference;

    MessageHandler(VideoController view) {
      reference = new WeakReference<VideoController>(view);
    }

    static final int WHAT_SET_PROGRESS = 1;
    static final int WHAT_HIDE = 2;
    static final int WHAT_COMPLETE = 3;

    @Override public void handleMessage(Message msg) {
      VideoController view = reference.get();
      VideoView videoView = view == null ? null : view.videoView;
      if (videoView == null) {
        return;
      }
      switch (msg.what) {
        case WHAT_SET_PROGRESS:
          view.setProgress();
          view.showProgressBarIfNotPlaying(false);
          break;
        case WHAT_HIDE:
          view.hideControlView(true);
          break;
        case WHAT_COMPLETE:
          view.showProgressBarIfNotPlaying(true);
          break;
      }
    }
  }
}
