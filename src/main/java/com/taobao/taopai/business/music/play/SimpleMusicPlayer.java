/*
 * Plays one audio path at a time for a single IAudioPlayListener, always reporting item id 0.
 * playAudio reuses the player when the path is unchanged and otherwise builds a new MediaPlayer
 * and prepares it asynchronously. A seek or start requested before preparation is stored and
 * applied in onPrepared, along with the looping flag. While playing, a Handler message repeats
 * every 16 ms to report progress.
 */
package com.taobao.taopai.business.music.play;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.taobao.taopai.logging.Log;

import java.io.IOException;

public class SimpleMusicPlayer implements Handler.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    private boolean prepared = false;
    private IAudioPlayListener audioListener;
    private String currentPath;
    /**
     * Decides whether onPrepared starts playback; a start() made before preparation sets it back
     * to true.
     */
    private boolean autoStart = true;
    /**
     * Holds a seek requested before preparation; 0 means none, and a new path clears it.
     */
    private int seekPosition;
    private Handler mHandler;
    private MediaPlayer mediaPlayer;
    private boolean looping;

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    public SimpleMusicPlayer(IAudioPlayListener audioListener) {
        this.audioListener = audioListener;
        mHandler = new Handler(this);
    }

    private void reportProgress() {
        int currentPosition = getCurrentPosition();
        notifyProgress(currentPosition);
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public int getDuration() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    public long getDurationSeconds() {
        // Rounded to the nearest second, with a floor of 1. For example, 2499 ms gives 2, and an
        // unprepared player (0 ms) gives 1.
        return Math.max(1, Math.round(getDuration() / 1000.0));
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public void pause() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.pause();
        }
    }

    public void release() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.reset();
        mediaPlayer.release();
        if (audioListener != null) {
            audioListener.audioReleased(0);
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mediaPlayer = null;
    }

    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            prepared = false;
        }
    }

    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        } else {
            autoStart = true;
        }
        // The check keeps repeated start() calls from stacking several progress loops.
        if (!mHandler.hasMessages(0)) {
            mHandler.sendEmptyMessageDelayed(0, 16);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The loop stops by itself once playback is not running; a later start() posts it
                // again.
                if (mediaPlayer.isPlaying()) {
                    mHandler.sendEmptyMessageDelayed(0, 16);
                    reportProgress();
                }
                break;
        }
        return false;
    }

    public void stop() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mediaPlayer == null) {
            //mediaPlayer already released
            return;
        }
        prepared = true;
        if (audioListener != null) {
            audioListener.audioPrepared(0);
        }
        // Applies the stored seek before any auto-start, so playback begins at the requested
        // position.
        if (seekPosition != 0) {
            mediaPlayer.seekTo(seekPosition);
        }
        if (autoStart) {
            mediaPlayer.start();
        }
        mediaPlayer.setLooping(looping);
    }

    public void seekTo(int pos) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(pos);
        } else {
            seekPosition = pos;
        }
    }

    private void notifyProgress(int t) {
        // The position is scaled by 1000 before it reaches the listener; for example, 2 becomes
        // 2000.
        int p = t * 1000;
        if (audioListener != null) {
            audioListener.audioProgress(0, p);
        }
    }

    public int getCurrentPosition() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void playAudio(String videoPath, boolean loop) {
        try {

            if (TextUtils.isEmpty(videoPath)) {
                Log.debug("SimpleMusicPlayer", "mediaPlayer playAudio path = " + videoPath);
                return;
            }
            looping = loop;
            //判断地址是否一样，一样就在上次暂停的位置开始播放，这样就不用一次次的initPlayer，而且OnPrepare回调也不会被执行
            if (mediaPlayer != null && TextUtils.equals(videoPath, currentPath)) {
                Log.debug("SimpleMusicPlayer", "mediaPlayer.isPlaying() = " + mediaPlayer.isPlaying());

                // If the same path is still preparing, nothing starts here; onPrepared starts it
                // when autoStart is set.
                if (prepared && autoStart) {
                    mediaPlayer.start();
                }
                mediaPlayer.setLooping(loop);

            } else {
                currentPath = videoPath;
                prepared = false;
                // A new path drops any pending seek, so seekTo for the new track has to come after
                // this call.
                seekPosition = 0;
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();

                mediaPlayer.setDataSource(videoPath);

                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepareAsync();//开始缓冲
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnCompletionListener(this);
            }
        } catch (IOException e) {
            // Only logged; currentPath is cleared so the same path is loaded again next time.
            currentPath = null;
            e.printStackTrace();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false lets MediaPlayer go on to call onCompletion, which does nothing here.
        return false;
    }
}
