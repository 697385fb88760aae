/*
 * Plays one video through an inflated VideoView with a play/pause button, cover image and progress
 * bar, keeping playback state in boolean fields shared by the listeners and public controls.
 * start() waits for onPrepared when the player is not ready; otherwise it hides the button and
 * cover, starts playback and arms progress tracking. The next rendering-start event in onInfo
 * posts progressTask, which polls the position every 200 ms. Events reach an optional
 * PlayerCallback.
 */
package com.taobao.taopai.business.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.NetworkUtils;
import com.taobao.taopai.common.TPAdapterInstance;
import com.taobao.taopai.logging.Log;

public class TPPlayer extends FrameLayout implements
        View.OnTouchListener,
        View.OnClickListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener {
    private static final String TAG = "TPPlayer";
    private VideoView videoView;
    private ImageView play;
    private ProgressBar progressBar;
    private ImageView cover;
    private String videoPath;
    private boolean showPlayWhenComplete = true;

    private boolean loop = false;
    /**
     * Set by start() when called before preparation; onPrepared clears it and calls start() again.
     */
    private boolean autoPlayWhenPrepared;

    /**
     * Whether the play button appears once prepared. start() sets it to false, so the button stays
     * hidden while playing.
     */
    private volatile boolean showController = true;
    /**
     * Lets onPrepared set up the button and report true to the callback only on the first
     * preparation.
     */
    private boolean isFirstPrepared = true;
    private boolean tipsShowed;
    private Handler handler = new Handler();
    /**
     * Playback intent: set by start(), toggled by the play button, and cleared by completion, stop
     * and release. resume() restarts playback only while it is true.
     */
    private boolean shouldPlay;
    /**
     * True from onPrepared until stop(); while it is false, start() only defers.
     */
    private boolean isPrepared;
    /**
     * Set by every pause() call, even when nothing was playing, and cleared by onCompletion.
     * resume() requires it.
     */
    private boolean isPaused;

    /**
     * 用来标识正在恢复播放。
     */
    private boolean isResuming;
    private boolean mute;
    private int currentPosition;

    // set by start(); progress updates begin once rendering starts
    private boolean shouldProcessProgress;

    public interface PlayerCallback {
        void onShowDialog();

        void onComplete();

        void onPrepared(boolean isFirstPrepared);
    }

    PlayerCallback callback;

    public TPPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TPPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void toggleController() {
        if (isPrepared) {
            play.setVisibility(showController ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void init() {
        setForegroundGravity(Gravity.CENTER);
        LayoutInflater.from(getContext()).inflate(R.layout.taopai_player, this, true);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        play = (ImageView) findViewById(R.id.play);
        cover = (ImageView) findViewById(R.id.player_cover);
        videoView = (VideoView) findViewById(R.id.tp_player);
        videoView.setZOrderOnTop(true);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        play.setOnClickListener(this);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves touches unconsumed, so clicks still reach the play button.
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.play) {
            shouldPlay = !shouldPlay;
            if (shouldPlay) {
                start();
            } else {
                pause();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer iMediaPlayer) {
        Log.debug(TAG, "onCompletion() called with: iMediaPlayer = [" + iMediaPlayer + "]");
        if (callback != null) {
            callback.onComplete();
        }
        // Resets the UI to its idle look: cover visible, play icon and a full bar. A looping
        // player restarts at once, because isPrepared stays true after completion.
        cover.setVisibility(View.VISIBLE);
        isPaused = false;
        shouldPlay = false;
        play.setImageResource(R.drawable.taopai_td_icon_play);
        if (showPlayWhenComplete) {
            play.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(100);
        if (loop) {
            start();
        }
    }

    @Override
    public boolean onError(MediaPlayer iMediaPlayer, int what, int extra) {
        Log.error(TAG, "onError() called with: what = [" + what + "], extra = [" + extra + "]");
        // Returning false reports the error as unhandled, leaving it to the VideoView's default
        // handling.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer iMediaPlayer, int what, int extra) {
        Log.debug(TAG, "onInfo() called with: what = [" + what + "], extra = [" + extra + "]");
        // Only the first rendering start after each start() is acted on, since
        // shouldProcessProgress is cleared here, so one start posts one progress loop.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && shouldProcessProgress) {
            // rendering has started: resuming is over, begin progress updates
            isResuming = false;
            shouldProcessProgress = false;
            handler.post(progressTask);
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer iMediaPlayer) {
        Log.debug(TAG, "onPrepared: ");
        isPrepared = true;
        boolean firstPrepared = isFirstPrepared;
        if (firstPrepared) {
            isFirstPrepared = false;
            if (showController) {
                play.setVisibility(View.VISIBLE);
            }
            if (videoView.isPlaying()) {
                play.setImageResource(R.drawable.taopai_qn_icon_pause);
            } else {
                play.setImageResource(R.drawable.taopai_td_icon_play);
            }
        }

        // A start() that arrived too early runs now, since isPrepared has just become true.
        if (autoPlayWhenPrepared) {
            autoPlayWhenPrepared = false;
            start();
        }

        // Mute is applied only here, so setMute takes effect at the next preparation.
        if (mute) {
            iMediaPlayer.setVolume(0, 0);
        }
        if (callback != null) {
            callback.onPrepared(firstPrepared);
        }
    }

    public void pause() {
        isPaused = true;
        // Only a playing video is paused. The progress loop is stopped and the bar set from the
        // position: 15000 of 60000 ms gives 15000*100/60000 = 25.
        if (this.videoView.isPlaying()) {
            Log.debug(TAG, "pause: enter pause");
            play.setImageResource(R.drawable.taopai_qn_icon_pause);
            handler.removeCallbacks(progressTask);
            currentPosition = this.videoView.getCurrentPosition();
            progressBar.setProgress(this.currentPosition * 100 / this.videoView.getDuration());
            this.videoView.pause();
        }
    }

    public void release() {
        shouldPlay = false;
        // Stops playback, drops every pending Handler task including progressTask, then suspends
        // the VideoView.
        this.videoView.stopPlayback();
        handler.removeCallbacksAndMessages(null);
        videoView.suspend();
    }

    public void resume() {
        Log.error(TAG, "resume: " + isPaused + "," + this.isPrepared + ",resume=" + isResuming + ",should=" + shouldPlay);
        // Restarts only a paused, prepared video that is not playing, not already resuming and
        // still meant to play. isResuming stays set until onInfo sees rendering start, so repeated
        // calls do not start twice.
        if (isPaused && !this.videoView.isPlaying() && this.isPrepared && !isResuming && shouldPlay) {
            isResuming = true;
            Log.debug(TAG, "resume: enter resume");
            start();
        }
        if (!isPrepared) {
            if (null != play && null != cover) {
                play.setVisibility(View.VISIBLE);
                cover.setVisibility(View.VISIBLE);
            }
        }
    }

    public void seekTo(int i) {
        videoView.seekTo(i);
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public void setCoverUrl(String url) {
        TPAdapterInstance.imageAdapter.setImage(url, cover);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setShowController(boolean showController) {
        this.showController = showController;
    }

    public void setShowPlayWhenComplete(boolean showPlayWhenComplete) {
        this.showPlayWhenComplete = showPlayWhenComplete;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        // The VideoView opens and prepares the file asynchronously; onPrepared runs when it is
        // ready.
        videoView.setVideoPath(videoPath);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The video surface gets the same visibility, so it hides and shows with this container.
        videoView.setVisibility(visibility);
    }

    public void setZOrderMediaOverlay(boolean isOverlay) {
        videoView.setZOrderMediaOverlay(isOverlay);
    }

    public void setZorderOnTop(boolean onTop) {
        videoView.setZOrderOnTop(onTop);
    }

    public void start() {
        // Without a prepared player the call is remembered in autoPlayWhenPrepared and retried
        // from onPrepared. With an empty path but a prepared player it simply returns.
        if (TextUtils.isEmpty(videoPath) || !isPrepared) {
            if (!isPrepared) {
                autoPlayWhenPrepared = true;
            }
            return;
        }
        // Off Wi-Fi the dialog callback fires once, and only if a callback is set; playback
        // continues either way.
        if (!NetworkUtils.isWifiConnected(getContext())) {
            if (!tipsShowed) {
                if (callback != null) {
                    callback.onShowDialog();
                    tipsShowed = true;
                }
            }
        }
        shouldPlay = true;
        play.setImageResource(R.drawable.taopai_qn_icon_pause);
        showController = false;
        toggleController();

        // Arms onInfo to start the progress loop when frames begin rendering.
        shouldProcessProgress = true;
        videoView.start();
        cover.setVisibility(View.GONE);
    }

    public void stop() {
        // Only resets flags and the bar. Clearing isPrepared makes later start() calls wait for
        // the next onPrepared.
        shouldPlay = false;
        isPrepared = false;
        progressBar.setProgress(0);
    }

    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (videoView.isPlaying()) {
                currentPosition = videoView.getCurrentPosition();
                int duration = videoView.getDuration();
                // At the end the bar is set to 100 and the task is not reposted. Otherwise the
                // percent is truncated and the task reposts after 200 ms: 30000 of 120000 ms gives
                // 25.0, so progress 25. A zero duration skips the update but still reposts.
                if (currentPosition == duration) {
                    progressBar.setProgress(100);
                } else {
                    if (duration > 0) {
                        double percent = currentPosition * 100.0 / duration;
                        progressBar.setProgress((int) (percent));
                    }
                    handler.postDelayed(this, 200);
                }
            }
        }
    };
}
