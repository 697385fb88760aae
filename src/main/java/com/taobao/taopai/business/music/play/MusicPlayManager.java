/*
 * Shares one MediaPlayer through a lazily created singleton. The player streams a URL for a
 * caller-supplied item id and passes that id back to the IAudioPlayListener on prepare, play,
 * completion, reset and release. Playback starts in onPrepared after an asynchronous prepare. A
 * replay of an already prepared track skips preparing and starts at once.
 */
package com.taobao.taopai.business.music.play;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.IOException;

/**
 * 音频播放管理类
 *
 */

public class MusicPlayManager implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built manager to
     * other threads.
     */
    private static volatile MusicPlayManager instance;
    private IAudioPlayListener audioListener;
    private boolean prepared = false;
    private int playingId = -1;

    private MediaPlayer mediaPlayer;

    public MusicPlayManager() {
        mediaPlayer = new MediaPlayer();
    }

    public static MusicPlayManager getInstance() {
        if (instance == null) {
            synchronized (MusicPlayManager.class) {
                if (instance == null) {
                    instance = new MusicPlayManager();
                }
            }
        }
        return instance;
    }

    private void startPlayback() {
        mediaPlayer.start();
        setPrepared(true);
        if (audioListener != null) {
            audioListener.audioPlay(playingId);
        }
    }

    private void resetPlayer() {
        prepared = false;
        mediaPlayer.reset();
    }

    public void setAudioPlayListener(IAudioPlayListener audioListener) {
        this.audioListener = audioListener;
    }

    /**
     * Also clears the shared instance, so the next getInstance builds a new manager with its own
     * MediaPlayer; this object's mediaPlayer is null afterwards.
     */
    public void release() {
        resetPlayer();
        mediaPlayer.release();
        if (audioListener != null) {
            audioListener.audioReleased(playingId);
        }
        instance = null;
        mediaPlayer = null;
    }

    public void resetCurrent() {
        resetPlayer();
        if (playingId != -1) {
            if (audioListener != null) {
                audioListener.audioReset(playingId);
                playingId = -1;
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (audioListener != null) {
            audioListener.audioComplete(playingId);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // When the media server dies, the whole player and the singleton are released and the
        // error counts as handled. Any other error resets the player and returns false, and
        // MediaPlayer then calls onCompletion.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            release();
            return true;
        }
        resetPlayer();
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The listener sees audioPrepared and then, from startPlayback, audioPlay for the same id.
        if (audioListener != null) {
            audioListener.audioPrepared(playingId);
        }
        startPlayback();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void play(@NonNull String audioUrl, boolean replay, int playingId) {
        // Replay with a prepared player resumes the loaded track without a reload; audioUrl and
        // the new id are ignored in that case.
        if (replay && prepared) {
            startPlayback();
        } else {
            playPath(audioUrl, playingId);
        }
    }

    private void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    private boolean playPath(String path, int playingId) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        try {
            resetPlayer();
            // Example: while id 3 is loaded, play(url, false, 5) sends audioReset(3), stores 5,
            // and later brings audioPrepared(5) and audioPlay(5).
            if (this.playingId != -1 && audioListener != null) {
                audioListener.audioReset(this.playingId);
            }
            this.playingId = playingId;
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        } catch (IOException | IllegalArgumentException e) {
            resetCurrent();
            return false;
        }

        mediaPlayer.setOnErrorListener(this);
        return true;
    }

}
