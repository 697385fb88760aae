/*
 * Keeps at most one platform player: each play releases the previous one, then builds, prepares
 * synchronously and starts a new one on the file. Any failure is logged and the player released,
 * so isPlaying then reports false. The completion listener is kept so that players created by
 * later plays get it too.
 */
package com.taobao.message.uikit.media.audio.impl;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.media.audio.ChattingPlayer;

/**
 * Plays a voice file with the platform MediaPlayer; the second play argument is the audio stream
 * (SystemMediaPlayer passes STREAM_MUSIC for the speaker, STREAM_VOICE_CALL for the earpiece).
 */
public class ChattingPlayerDefault implements ChattingPlayer {

    private static final String TAG = "ChattingPlayerDefault";

    private MediaPlayer mPlayer;
    private MediaPlayer.OnCompletionListener mCompletionListener;

    @Override
    public void play(String fileName) {
        play(fileName, AudioManager.STREAM_MUSIC);
    }

    @Override
    public void play(String fileName, int streamType) {
        stop();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setAudioStreamType(streamType);
            mPlayer.setDataSource(fileName);
            mPlayer.setOnCompletionListener(mCompletionListener);
            // Synchronous prepare blocks the calling thread until the file is ready to start.
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            MessageLog.e(TAG, "play " + fileName + " failed: " + e);
            stop();
        }
    }

    @Override
    public void stop() {
        if (mPlayer != null) {
            // Frees the native player; clearing the reference makes a later stop, pause or
            // isPlaying see no player.
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mCompletionListener = listener;
        if (mPlayer != null) {
            mPlayer.setOnCompletionListener(listener);
        }
    }
}
