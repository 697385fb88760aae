/*
 * Wraps one TaoLiveVideoView that views can share by attaching it in turn. attachPlayer creates
 * and configures the player once and unparents it for reuse. play stops the player, sets a path
 * and starts it, recording the path and listener, and the player's start, completion and error
 * callbacks go to that listener. pauseForResume and resumeIfPending pause and later restart the
 * same video, while destroy releases the player and makes later play calls return at once.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoViewConfig;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class LightVideoCore implements IMediaPlayer.OnCompletionListener, TaoLiveVideoView.OnStartListener, IMediaPlayer.OnErrorListener {
    public interface OnVideoStateChangedListener {
        public void onStart();

        public void onStop();

        public void onError();

        public void onCompletion();
    }

    private TaoLiveVideoView player;
    private String videoPath;
    private OnVideoStateChangedListener stateListener;
    private boolean resumePending = false;

    public LightVideoCore() {

    }


    /**
     * The view is built only on the first call; later calls return the same instance after
     * removing it from its current parent and stopping it if it is playing, so the caller can add
     * it to a new container.
     */
    public TaoLiveVideoView attachPlayer(Context context) {
        if (null == player) {
            player = new TaoLiveVideoView(context);
            TaoLiveVideoViewConfig config =
                    new TaoLiveVideoViewConfig("Taopai_Follow");
            config.c = 2;
            config.b = 2;
            config.d = 3;
            player.initConfig(config);
            player.registerOnCompletionListener(this);
            player.registerOnStartListener(this);
            player.registerOnErrorListener(this);
        }
        if (null != player.getParent()) {
            ViewGroup parentView = (ViewGroup) player.getParent();
            parentView.removeView(player);
            if (player.isPlaying()) {
                stopPlayer();
            }
        }
        return player;
    }

    public void notifyStop() {
        if (stateListener != null) {
            stateListener.onStop();
        }
    }

    public int getState() {
        if (player != null) {
            return player.getCurrentState();
        }
        // With no player the state reads as paused, so isPlaying returns false.
        return LightVideoCore$PlayConstants$PlayState.STATE_PAUSED;
    }

    public boolean isPlaying() {
        return getState() == LightVideoCore$PlayConstants$PlayState.STATE_PLAYING;
    }

    private boolean destroyed = false;

    public void destroy() {
        releasePlayer();
        destroyed = true;
    }

    public void pauseForResume() {
        // resumePending is set only when something is actually playing, so resumeIfPending
        // restarts only what this call paused.
        if (isPlaying()) {
            this.resumePending = true;
            pausePlayer();
        }
    }

    public void resumeIfPending() {
        if (this.resumePending) {
            // Restarts through play, which stops the player, starts the stored path from the
            // beginning and clears resumePending.
            this.play(this.videoPath, this.stateListener);
        }
    }

    public void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * The view and its listener registrations are kept, so play can reuse it with a new path.
     */
    public void stopPlayer() {
        if (null != player) {
            player.pause();
            player.release();
        }
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        if (stateListener != null) {
            stateListener.onCompletion();
        }
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        if (stateListener != null) {
            stateListener.onError();
        }
        // Returns false, reporting the error as not handled by this callback.
        return false;
    }

    @Override
    public void onStart(IMediaPlayer iMediaPlayer) {
        if (stateListener != null) {
            stateListener.onStart();
        }
    }

    /**
     * Unregisters the callbacks and drops both the player and the listener, so the next
     * attachPlayer builds a fresh view.
     */
    public void releasePlayer() {
        if (player != null) {
            player.pause();
            player.release();
            player.unregisterOnCompletionListener(this);
            player.unregisterOnStartListener(this);
            player.unregisterOnErrorListener(this);
            player = null;
            stateListener = null;
        }
    }

    public void play(String path, OnVideoStateChangedListener listener) {
        if (destroyed) {
            return;
        }
        this.videoPath = path;
        this.stateListener = listener;
        // Precondition: attachPlayer must already have created the player before a non-empty path
        // is played.
        if (!TextUtils.isEmpty(path)) {
            stopPlayer();
            player.setVideoPath(path);
            player.start();
        }

        this.resumePending = false;
    }

    public void setMuted(boolean mute) {
        if (player != null) {
            player.setMuted(mute);
        }
    }
}
