/*
 * Wraps one MediaPlayer for one source and tracks its state in playState: 0 initial, 1 playing, 2
 * paused, 3 finished or stopped. loadSource prepares asynchronously and starts once prepared,
 * start reports the duration to the IPlayerListener, and completion sets state 3 and calls the
 * OnCompletedListener. stop and a failed load drop the MediaPlayer, so the next loadSource builds
 * a new one.
 */
package com.taobao.android.miniaudio.audioplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

public class ChattingPlayer {

    /**
     * Set by loadSource even for an empty path; the bridge compares it to choose between resuming
     * and reloading.
     */
    public String sourcePath;
    public MediaPlayer mediaPlayer;
    public int playState = 0;//0:初始  1播放中  2暂停  3播放完成

    private final IPlayerListener listener;
    public OnCompletedListener completedListener;

    public ChattingPlayer(Context context, final IPlayerListener listener) {
        this.listener = listener;
    }

    public void loadSource(String sourcePath) {
        this.sourcePath = sourcePath;
        if(TextUtils.isEmpty(sourcePath)){
            return;
        }
        try {
            if(mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // A reused player is reset first so a new data source can be set after earlier
            // playback.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(sourcePath);
            // The completion listener is attached only after preparation, inside this callback.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    start();
                    if(mediaPlayer != null){
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                playState = 3;
                                if(completedListener != null){
                                    completedListener.onCompleted();
                                }
                            }
                        });
                    }
                }
            });
            if (mediaPlayer != null) {
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer = null;
            playState = 3;
        }
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            playState = 1;
            if(listener != null) {
                // Milliseconds to whole seconds rounded up, e.g. 2500 ms gives 3.
                listener.onPlay((int) Math.ceil(mediaPlayer.getDuration() / 1000.0));
            }
        }
    }

    /**
     * Leaves playState unchanged, so a paused player still reads 2 after release.
     */
    public void release() {
        try {
            if (this.mediaPlayer == null) {
                return;
            }
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void stop() {
        if(mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            playState = 3;
        }
    }

    public void pause() {
        if(mediaPlayer!=null){
            mediaPlayer.pause();
            playState = 2;
        }
    }

    public void setOnCompletedListener(OnCompletedListener completedListener) {
        this.completedListener = completedListener;
    }

    public interface OnCompletedListener {
        void onCompleted();
    }

}
