/*
 * A video player view with a tap-to-toggle play button, a cover image and a progress bar. Its own
 * handlers on the wrapped VideoView's prepared, info, completion and error events drive what is
 * shown. Calls to start() are gated on the media being prepared and on Wi-Fi. Without Wi-Fi, the
 * host's PlayerCallback is asked to show a dialog, and playback begins only after the user agrees.
 * Flags such as shouldPlay, isPaused, isPrepared and isResuming are shared across these methods.
 * Progress is polled every 200 ms once video rendering starts, and stops on pause, completion or
 * release.
 */
package com.taobao.taopai.business.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.NetworkUtils;
import com.taobao.taopai.common.TPAdapterInstance;
import com.taobao.taopai.logging.Log;

public class TPPlayer2 extends FrameLayout implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {
    private static final String TAG = "TPPlayer";
    private VideoView videoView;
    private String videoPath;
    private ImageView play;
    private ImageView cover;
    private boolean mute;
    /**
     * The user's play intent: each tap flips it, startInternal sets it true, and stop, completion
     * and release clear it; resume() only restarts when it is still true.
     */
    private boolean shouldPlay;
    private boolean showPlayWhenComplete = true;
    /**
     * Armed by startInternal and consumed by the first rendering-start event in onInfo, so
     * progress polling is started once per start.
     */
    private boolean shouldProcessProgress;
    private boolean loop = false;
    /**
     * Set when start() is called before preparation finishes; onPrepared clears it and calls
     * start() again.
     */
    private boolean autoPlayWhenPrepared;
    /**
     * Per-instance consent to play without Wi-Fi, set by the dialog's onAgree or by
     * setPlayWhenNoWifi.
     */
    private boolean AGREE_PLAY = false;
    /**
     * Static, so it is shared by every player instance: once any instance has asked for a dialog,
     * start() in all instances skips the dialog and plays only if that instance has its own
     * consent.
     */
    public static boolean DIALOG_IS_SHOW = false;
    private Handler mHandler = new Handler();
    private volatile boolean showController = true;
    /**
     * When true, onClick ignores taps on the play button.
     */
    private boolean mForbid;

    public void forbidOnClickEvent(boolean forbid) {
        mForbid = forbid;
    }

    public interface PlayerCallback {
        void onPrepared(boolean isFirstPrepared);

        void onShowDialog(OnAgreementListener listener);

        void onComplete();
    }

    /**
     * True until the first onPrepared; it decides whether the play icon is initialised and is
     * passed to the callback.
     */
    private boolean isFirstPrepared = true;

    public TPPlayer2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TPPlayer2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private ProgressBar progressBar;
    PlayerCallback callback;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.taopai_player2, this, true);
        progressBar = ((ProgressBar) findViewById(R.id.progress));
        play = ((ImageView) findViewById(R.id.play));
        cover = (ImageView) findViewById(R.id.player_cover);
        videoView = ((VideoView) findViewById(R.id.tp_player));
        // Keeps the video surface above other surfaces but below the window; setZOrderMediaOverlay
        // and setZorderOnTop can change this later.
        videoView.setZOrderMediaOverlay(true);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        play.setOnClickListener(this);
    }

    public void start() {
        // Nothing plays until the path is set and onPrepared has run; an unprepared call is
        // remembered in autoPlayWhenPrepared instead.
        if (!TextUtils.isEmpty(this.videoPath) && isPrepared) {
            boolean isNoWiFi = !NetworkUtils.isWifiConnected(getContext());
            // The first start without Wi-Fi asks the host for consent and marks the dialog as
            // shown. With no callback set, nothing plays and the flag stays false.
            if (isNoWiFi && !DIALOG_IS_SHOW) {
                if (callback != null) {
                    callback.onShowDialog(new OnAgreementListener() {
                        @Override
                        public void onAgree() {
                            AGREE_PLAY = true;
                            startInternal();
                        }
                    });
                    DIALOG_IS_SHOW = true;
                }
            } else {
                // The dialog was already shown once, so without Wi-Fi this instance plays only if
                // its own AGREE_PLAY is set.
                if (isNoWiFi && !AGREE_PLAY) {
                    return;
                }
                startInternal();
            }
        } else {
            // An empty path with prepared media does nothing and is not deferred.
            if (!isPrepared) {
                autoPlayWhenPrepared = true;
            }
        }
    }

    public void setPlayWhenNoWifi() {
        AGREE_PLAY = true;
        DIALOG_IS_SHOW = true;
    }

    /**
     * Starts playback with no Wi-Fi or preparation checks, so callers such as the onAgree handlers
     * rely on having passed those gates or the consent.
     */
    private void startInternal() {
        shouldPlay = true;
        play.setVisibility(View.GONE);
        // Progress polling is not started here; onInfo starts it when frames actually render.
        shouldProcessProgress = true;
        videoView.start();
        // 点开播放后延迟500ms关闭cover
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cover.setVisibility(INVISIBLE);
            }
        }, 500);
    }

    public void pause() {
        if (!videoView.isPlaying()) {
            return;
        }
        // Pausing also drops the surface from on-top ordering, undoing any setZorderOnTop(true).
        videoView.setZOrderOnTop(false);
        Log.debug(TAG, "pause: enter pause");
        isPaused = true;
        if (showController) {
            play.setVisibility(VISIBLE);
        }

        // The polling task is removed first so it cannot overwrite the progress value computed
        // next. For example, 3000 ms of 12000 ms sets the bar to 3000 * 100 / 12000 = 25.
        handler.removeCallbacks(progressTask);
        currentPosition = videoView.getCurrentPosition();
        progressBar.setProgress(currentPosition * 100 / videoView.getDuration());
        videoView.pause();
    }

    /**
     * Rewinds and pauses the player but keeps it prepared, so a later start() can play again
     * without re-preparing.
     */
    public void stop() {
        isPaused = false;
        shouldPlay = false;
        progressBar.setProgress(0);
        cover.setVisibility(View.VISIBLE);
        play.setImageResource(R.drawable.taopai_td_icon_play);
        if (showController) {
            play.setVisibility(VISIBLE);
        }
        videoView.seekTo(0);
        videoView.pause();
    }

    public void resume() {
        Log.error(TAG, "resume: " + isPaused + "," + isPrepared + ",resume=" + isResuming + ",should=" + shouldPlay);
        // isResuming stops repeated resume calls from restarting twice before onInfo reports
        // rendering and clears it; start() still applies the Wi-Fi gate.
        if (isPaused && !videoView.isPlaying() && isPrepared && !isResuming && shouldPlay) {
            isResuming = true;
            Log.debug(TAG, "resume: enter resume");
            start();
        }
        // Before preparation the play button and cover stay visible so the view is not blank.
        if (!isPrepared && play != null && cover != null) {
            play.setVisibility(View.VISIBLE);
            cover.setVisibility(View.VISIBLE);
        }
    }

    private boolean isPaused;
    private boolean isResuming;
    private boolean isPrepared;

    @Override
    public void onClick(View v) {
        if (mForbid) {
            return;
        }
        // Each tap toggles between playing and pausing. The consent handler here calls
        // startInternal directly, without the preparation check that start() performs.
        shouldPlay = !shouldPlay;
        if (shouldPlay) {
            if (NetworkUtils.isWifiConnected(getContext()) || AGREE_PLAY) {
                start();
            } else {
                if (callback != null) {
                    callback.onShowDialog(new OnAgreementListener() {
                        @Override
                        public void onAgree() {
                            AGREE_PLAY = true;
                            startInternal();
                        }
                    });
                }
            }
        } else {
            pause();
        }
    }


    @Override
    public void onCompletion(MediaPlayer iMediaPlayer) {
        Log.debug(TAG, "onCompletion() called with: iMediaPlayer = [" + iMediaPlayer + "]");
        if (callback != null) {
            callback.onComplete();
        }
        cover.setVisibility(VISIBLE);
        isPaused = false;
        shouldPlay = false;
        play.setImageResource(R.drawable.taopai_td_icon_play);
        if (showPlayWhenComplete) {
            play.setVisibility(VISIBLE);
        }
        progressBar.setProgress(0);
        if (loop) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the cover-hiding tasks on mHandler are cleared here; progressTask runs on the
        // separate handler, which release() clears.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void release() {
        shouldPlay = false;
        videoView.stopPlayback();
        handler.removeCallbacksAndMessages(null);
        videoView.suspend();
    }

    @Override
    public boolean onInfo(MediaPlayer iMediaPlayer, int what, int extra) {
        Log.debug(TAG, "onInfo() called with: what = [" + what + "], extra = [" + extra + "]");
        // 3 is MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, the first rendered frame after a
        // start.
        if (what == 3 && shouldProcessProgress) {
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
        // The field is copied before it is cleared, so the callback receives true on the first
        // preparation and false on later ones.
        boolean isFirstPrepared = this.isFirstPrepared;
        if (isFirstPrepared) {
            this.isFirstPrepared = false;
            if (showController) {
                play.setVisibility(VISIBLE);
            }
            if (videoView.isPlaying()) {
                play.setImageResource(R.drawable.taopai_qn_icon_pause);
            } else {
                play.setImageResource(R.drawable.taopai_td_icon_play);
            }
        }
        if (autoPlayWhenPrepared) {
            autoPlayWhenPrepared = false;
            start();
        }
        // Volume is applied only here, so a setMute call made after preparation takes effect at
        // the next preparation.
        if (mute) {
            iMediaPlayer.setVolume(0, 0);
        }
        if (callback != null) {
            callback.onPrepared(isFirstPrepared);
        }
    }

    @Override
    public boolean onError(MediaPlayer iMediaPlayer, int what, int extra) {
        Log.error(TAG, "onError() called with: what = [" + what + "], extra = [" + extra + "]");
        return true;
    }

    private int currentPosition;

    private Handler handler = new Handler();
    /**
     * While the player is playing, it samples the position every 200 ms and maps it to 0–100; for
     * example, 1500 of 6000 ms gives 25. The loop ends when the player is not playing, or when the
     * position equals the duration, which sets 100.
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (videoView.isPlaying()) {
                currentPosition = videoView.getCurrentPosition();
                int duration = videoView.getDuration();
                if (currentPosition == duration) {
                    progressBar.setProgress(100);
                } else {
                    // A zero or unknown duration skips the update but keeps polling.
                    if (duration > 0) {
                        int progress = (int) (currentPosition * 100.0 / duration);
                        progressBar.setProgress(progress);
                    }
                    handler.postDelayed(this, 200);
                }
            }
        }
    };

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        videoView.setVideoPath(videoPath);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setCoverUrl(String coverUrl) {
        TPAdapterInstance.imageAdapter.setImage(coverUrl, cover);
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setZorderOnTop(boolean isOnTop) {
        videoView.setZOrderOnTop(isOnTop);
    }

    public void setShowPlayWhenComplete(boolean showPlayWhenComplete) {
        this.showPlayWhenComplete = showPlayWhenComplete;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        videoView.setVisibility(visibility);
    }

    public void setZOrderMediaOverlay(boolean isMedialOverLay) {
        videoView.setZOrderMediaOverlay(isMedialOverLay);
    }

    public void seekTo(int pos) {
        videoView.seekTo(pos);
    }

    public void setShowController(boolean showController) {
        this.showController = showController;
    }

    public interface OnAgreementListener {
        void onAgree();
    }
}
