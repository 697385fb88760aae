/*
 * Each start makes a new ChattingRecorderDefault writing a timestamped .amr file. If starting did
 * not fail at once, it posts levelTask on the main looper every 100 ms to report the level and
 * elapsed time, and to stop at sixty seconds. stop and cancel both end the recording through
 * finish. The recorder's onSuccess then deletes the file when the recording was cancelled or was
 * shorter than a second, and otherwise hands it to the listener.
 */
package com.taobao.message.uikit.media.audio.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.media.audio.AudioInfo;
import com.taobao.message.uikit.media.audio.AudioRecordCallback;
import com.taobao.message.uikit.media.audio.ChattingRecorder;
import com.taobao.message.uikit.media.audio.IAudioRecorder;
import com.taobao.message.uikit.media.audio.OnVoiceChangedListener;

import java.io.File;

/**
 * Records one voice message at a time with the platform recorder into the cache folder named by
 * the second argument; the listener hears the level while recording, then the finished file, a
 * too short (under one second) or a too long (sixty seconds, stopped) recording.
 */
public class SystemRecorder implements IAudioRecorder {
    private static final long MAX_TIME = 60 * 1000;
    private static final long MIN_TIME = 1000;
    private static final long LEVEL_INTERVAL = 100;

    private final String prefix;
    private final String folder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ChattingRecorder recorder;
    private OnVoiceChangedListener listener;
    private long startTime;
    /**
     * True from start until finish or a start error; isReady returns its inverse, and the level
     * task stops reposting once it is false.
     */
    private boolean recording;
    private boolean canceled;

    public SystemRecorder(String prefix, String folder) {
        this.prefix = prefix;
        this.folder = folder;
    }

    @Override
    public void setOnVoiceChangedListener(OnVoiceChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        File dir = new File(Env.getApplication().getCacheDir(), folder);
        dir.mkdirs();
        AudioInfo info = new AudioInfo();
        // The millisecond timestamp keeps successive files with the same prefix apart.
        info.localFile = new File(dir, prefix + System.currentTimeMillis() + ".amr");
        recorder = new ChattingRecorderDefault();
        info.encodeType = recorder.getAudioEncodeType();
        canceled = false;
        startTime = SystemClock.elapsedRealtime();
        // Set before startRecord because onError may run inside that call and clear it, which the
        // check below then sees.
        recording = true;
        recorder.startRecord(info, new AudioRecordCallback() {
            @Override
            public void onSuccess(AudioInfo audioInfo) {
                if (canceled) {
                    audioInfo.localFile.delete();
                } else if (SystemClock.elapsedRealtime() - startTime < MIN_TIME) {
                    audioInfo.localFile.delete();
                    if (listener != null) {
                        listener.onRecordTimeShort();
                    }
                } else if (listener != null) {
                    listener.onRecordFinish(audioInfo);
                }
            }

            @Override
            public void onError(int errorType, String errorMsg) {
                recording = false;
                handler.removeCallbacks(levelTask);
                if (listener != null) {
                    listener.onRecordStartError();
                }
            }
        });
        if (!recording) {
            return;
        }
        if (listener != null) {
            listener.onRecordStartReady();
        }
        handler.postDelayed(levelTask, LEVEL_INTERVAL);
    }

    private final Runnable levelTask = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            long time = SystemClock.elapsedRealtime() - startTime;
            // Checked before the level report, so once 60 000 ms have passed the listener gets
            // onRecordTimeOut and the recording is then stopped as a normal stop.
            if (time >= MAX_TIME) {
                if (listener != null) {
                    listener.onRecordTimeOut();
                }
                stop();
                return;
            }
            if (listener != null) {
                listener.onVoiceChanged(recorder.getAmpRate(), time);
            }
            handler.postDelayed(this, LEVEL_INTERVAL);
        }
    };

    @Override
    public boolean isReady() {
        return !recording;
    }

    @Override
    public void stop() {
        finish(false);
    }

    @Override
    public void cancel() {
        finish(true);
    }

    private void finish(boolean cancel) {
        // A second stop or cancel, or one with no recording running, does nothing.
        if (!recording) {
            return;
        }
        recording = false;
        canceled = cancel;
        handler.removeCallbacks(levelTask);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // When the recorder fails to stop, the recording is reported as too short, unless it
            // was a cancel, in which case nothing is reported.
            if (listener != null && !cancel) {
                listener.onRecordTimeShort();
            }
        }
    }
}
