/*
 * Plays short raw sound resources on a dedicated HandlerThread and spaces consecutive sounds. A
 * new sound waits for the previous one to finish when that wait is 3 s or less. play records
 * startTime and duration, then posts a task that calls playWithCallback. playWithCallback
 * recreates or resets the MediaPlayer, opens the raw resource descriptor, starts playback and
 * replaces duration with the real length. startTime, duration, descriptor and mediaPlayer are
 * shared by the calling thread, the sound thread and the completion listener. Muting stops current
 * playback and makes later plays return 0 at once.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.security.biometrics.R;

/**
 * Sound提示管理器 支持play, destroy
 */
public class SoundEffectPlayer implements SoundPlayer2 {
    public Context                context;       //android Context
    public Handler                handler;       //handler 用于播放前3s内sound的延迟播放
    public HandlerThread          thread;        //新建thread 播放sound
    /**
     * When true, play and playWithCallback return 0 without sound; playWithCallback still fires
     * its callback.
     */
    public boolean                        muted = false;
    public MediaPlayer mediaPlayer;   //音效播放器
    public AssetFileDescriptor         descriptor;    //文件读取器, 用于读取raw目录下的音效资源
    public long                           startTime;     //sound播放开始时间
    /**
     * Starts as the getSoundDuration estimate in play. Once playback starts it is overwritten with
     * MediaPlayer's real duration. getRemainingDelay adds it to startTime.
     */
    public int                            duration;      //sound播放时长

    /**
     * Each instance starts its own handler thread. Creating the MediaPlayer up front means
     * isPlaying and stop have an instance before the first sound.
     */
    public SoundEffectPlayer(Context context) {
        this.context = context;
        this.thread = new HandlerThread("face-sound-play-thread");
        this.thread.start();
        this.handler = new Handler(thread.getLooper());
        // 提前初始化
        mediaPlayer = new MediaPlayer();
    }

    /**
     * 播放声音, 结果
     *
     * @param soundId 声音资源
     * @return 播放声音消耗总时间(包括延迟+播放声音)
     */
    @Override
    public int play(int soundId) {
        // A muted play leaves startTime and duration untouched and reports zero length.
        if (muted) {
            return 0;
        }
        // 获取上一次sound播放后的延迟时间
        long delay = getRemainingDelay();
        // sound开始播放时间(包括延迟)
        this.startTime = System.currentTimeMillis();
        // sound播放时间长度
        this.duration = getSoundDuration(soundId);
        // 播放音效
        if (delay > 0) {
            // Example: the previous sound started 1000 ms ago with duration 1620, so delay is 620.
            // face_blink is posted 620 ms later and play returns 1400 + 620 = 2020.
            handler.postDelayed(new DelayedSoundTask(this, soundId), delay);
        } else {
            handler.post(new ImmediateSoundTask(this, soundId));
        }
        //return 等待delay + 播放duration(=总时长)
        return (int) (duration + delay);
    }

    /**
     * Fixed per-resource estimates in milliseconds, used until the real duration is known.
     * face_ding and any unlisted resource both get 200.
     */
    public int getSoundDuration(int soundId) {
        if (soundId == R.raw.face_pitch_up) {
            return 1620;
        } else if (soundId == R.raw.face_open_mouth) {
            return 1350;
        } else if (soundId == R.raw.face_yaw_left_right) {
            return 1600;
        } else if (soundId == R.raw.face_blink) {
            return 1400;
        } else if (soundId == R.raw.face_ding) {
            return 200;
        } else {
            return 200;
        }
    }

    @Override
    public void destroy() {
        // Clears the completion listener before reset and release so the released player carries
        // no callback. A failure is reported and leaves the field non-null.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Throwable t) {
                EventReporter.getInstance().reportError(t);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        boolean isPlaying = false;
        try {
            // Any throwable from a player in a bad state counts as not playing.
            isPlaying = mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (Throwable t) {
            // ignore
        }
        return isPlaying;
    }

    @Override
    public void stop() {
        try {
            // Pause and stop only while playing. Reset runs whenever a player exists, returning it
            // to the idle state.
            if (isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.stop();
            }
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
        } catch (Throwable t) {
            EventReporter.getInstance().reportError(t);
        }
    }

    @Override
    public long getRemainingDelay() {
        // Example: startTime 10000, duration 1620 and now 10500 give 1120 ms. A deadline already
        // passed, or more than 3000 ms away, yields 0.
        long deadline = startTime + duration;
        long delay    = deadline -  System.currentTimeMillis();
        // 延迟为负或超过3s时不延迟
        if (delay < 0 || delay > 3000) {
            delay = 0;
        }
        return delay;
    }

    /**
     * 播放sound, 静音时直接回调
     */
    @Override
    public int playWithCallback(int soundId, final PlayCallback callback) {
        try {
            // When muted the callback fires synchronously, so a caller waiting on onDone is not
            // left hanging.
            if (muted) {
                if (callback != null) {
                    callback.onDone();
                }
                return 0;
            }
            //取出sound时长
            duration = getSoundDuration(soundId);//默认时长,后面会将其覆盖为实际的播放时长
            // On API 19 and above, the player is released and recreated from the resource each
            // time; older versions reuse the existing player. MediaPlayer.create returns null on
            // failure, which skips playback and returns the estimated duration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                destroy();
                mediaPlayer = MediaPlayer.create(context, soundId);
            }

            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                // MediaPlayer.create leaves the player prepared with a data source. setDataSource
                // is only legal after reset returns it to the idle state.
                mediaPlayer.reset();
                try {
                    //播放前销毁
                    if (descriptor != null) {
                        // Closes the descriptor from the previous sound before the field is
                        // overwritten with a new one.
                        descriptor.close();
                    }
                    //读取流
                    descriptor = context.getResources().openRawResourceFd(soundId);
                    //资源设置到mediaPlayer
                    mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                    //播放完成后销毁流
                    final MediaPlayer.OnCompletionListener completion = new SoundCompletionListener(this);
                    // Runs the descriptor cleanup, then the caller's callback, only on natural
                    // completion. If any step in this block throws, the error is reported and the
                    // callback never runs.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            completion.onCompletion(mp);
                            if (callback != null) {
                                callback.onDone();
                            }
                        }
                    });
                    // prepare is synchronous and blocks the calling thread until the player is
                    // ready.
                    mediaPlayer.prepare();
                    mediaPlayer.start();

                    this.startTime = System.currentTimeMillis();
                    // Replaces the estimate with the real length in milliseconds, which later
                    // getRemainingDelay calls use.
                    this.duration = mediaPlayer.getDuration();
                } catch (Throwable t) {
                    EventReporter.getInstance().reportError(t);
                }
            }
            // The real duration on success; the estimate if the player is null or the inner block
            // failed.
            return duration;
        } catch (Throwable t) {
            EventReporter.getInstance().reportError(t);
        }
        // Reached only when something outside the inner try throws.
        return 0;
    }

    @Override
    public void setMuted(boolean isMuted) {
        this.muted = isMuted;
        // Muting stops the current sound at once. Unmuting does not resume it.
        if (muted) {
            stop();
        }
    }

    @Override
    public boolean isMuted() {
        return muted;
    }
}
