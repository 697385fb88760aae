/*
 * Records microphone audio straight to an AMR narrow-band file with Android's MediaRecorder and
 * reports the result through an AudioRecordCallback. startRecord configures, prepares and starts
 * the recorder. stop finishes it, stores the duration in whole seconds in the AudioInfo and calls
 * onSuccess. Each failure path that reaches the callback releases the recorder and calls onError
 * with code -1. The started flag ignores overlapping starts and makes stop do nothing until a
 * start has passed validation. The lock object guards the mRecorder reference, so getAmplitude,
 * which is not synchronized on the instance, can poll from another thread.
 */
package com.taobao.message.uibiz.audiorecorder;

import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.annotation.WorkerThread;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.media.audio.AudioEncodeType;
import com.taobao.message.uikit.media.audio.AudioInfo;
import com.taobao.message.uikit.media.audio.AudioRecordCallback;
import com.taobao.message.uikit.media.audio.ChattingRecorder;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public  class AudioRecorder implements ChattingRecorder {
    private static final String TAG = "AudioRecorder";
    /**
     * Checked by both synchronized entry points; cleared by stop and by every start that bails
     * out.
     */
    private AtomicBoolean isStarted = new AtomicBoolean(false);
    /**
     * True only between a successful MediaRecorder.start and the following stop; getAmplitude
     * returns 0 while it is false.
     */
    private boolean isRecording;
    private long startRecordTime;
    private AudioRecordCallback callback;
    private AudioInfo audioInfo;
    private MediaRecorder mRecorder;
    private final Object lock = new Object();

    /**
     * Package-private: instances come from AudioRecorderManager.
     */
    AudioRecorder(){}

    /**
     * 录制开始
     *
     * @param callback 录制回调
     */
    @Override
    @WorkerThread
    public synchronized void startRecord(AudioInfo info, AudioRecordCallback callback) {

        //check whether is started
        if (isStarted.get())
            return;

        // The flag is set before validation, so a second start is ignored while this one runs; it is
        // cleared again if this start bails out below.
        isStarted.set(true);

        audioInfo = info;
        this.callback = callback;
        //baseInit
        startRecordTime = SystemClock.elapsedRealtime();

        // A missing target file ends the start with only a log entry; the callback is not called.
        if (audioInfo == null || audioInfo.localFile == null) {
            MessageLog.e(TAG, "audioInfo == null || audioInfo.localFile == null");
            isStarted.set(false);
            return;
        }

        try {
            synchronized (lock) {
                // A recorder left from an earlier cycle would be reused, but stop and every
                // failure path null the field, so a fresh one is normally built.
                if (mRecorder == null) {
                    mRecorder = new MediaRecorder();
                }
                // 设置声音来源
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            }
            // 设置输出格式
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            // 设置音频编码
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // 比率
            mRecorder.setAudioSamplingRate(8000);
            mRecorder.setAudioEncodingBitRate(67000);
            // 设置文件路径
            mRecorder.setOutputFile(audioInfo.localFile.getAbsolutePath());
            // MediaRecorder needs this order: source, then format, then encoder and output
            // settings, then prepare; otherwise it throws IllegalStateException.
            mRecorder.prepare();
        } catch (IllegalStateException e) {
            // IllegalStateException is caught ahead of the broader RuntimeException clause, and
            // cleanup is wrapped so a throwing reset or release does not stop the error report.
            try {
                if (mRecorder != null) {
                    mRecorder.reset();
                    mRecorder.release();
                    mRecorder = null;
                }
            } catch (Exception e1) {
                MessageLog.e(TAG, "exc:" + e1.getMessage());
            }
            if (callback != null) {
                callback.onError(-1, "IllegalStateException:" + e.getMessage());
            }
            isStarted.set(false);
            return;
        } catch (IOException e) {
            if (mRecorder != null) {
                mRecorder.reset();
                mRecorder.release();
                mRecorder = null;
            }
            if (callback != null) {
                callback.onError(-1, "IOException:" + e.getMessage());
            }
            isStarted.set(false);
            return;
        } catch (RuntimeException e) {
            try {
                if (mRecorder != null) {
                    mRecorder.reset();
                    mRecorder.release();
                }
            } catch (RuntimeException e1) {
                MessageLog.e(TAG, "1、RuntimeException e1:", e1);
            }
            // Cleared outside the try so the reference is dropped even if reset or release threw.
            mRecorder = null;
            isStarted.set(false);

            if (callback != null) {
                callback.onError(-1, "RuntimeException:" + e.getMessage());
            }
            return;
        }
        // Start runs outside the prepare try so its failure is logged and cleaned up separately;
        // isRecording turns true only after start returns.
        try {
            if (mRecorder != null) {
                mRecorder.start();
                isRecording = true;
            }
        } catch (RuntimeException e) {
            MessageLog.e(TAG, "2、RuntimeException e:", e);
            try {
                if (mRecorder != null) {
                    mRecorder.reset();
                    mRecorder.release();
                }
            } catch (RuntimeException e1) {
                MessageLog.e(TAG, "2、RuntimeException e1:", e1);
            }
            mRecorder = null;
            isStarted.set(false);
            if (callback != null) {
                callback.onError(-1, "RuntimeException:" + e.getMessage());
            }
        }
    }

    /**
     * 录制停止
     */
    @Override
    @WorkerThread
    public synchronized void stop() {
        if (!isStarted.get()) {
            return;
        }
        isStarted.set(false);
        // The elapsed time is cast to int before integer division, so it truncates to whole
        // seconds: 3700 ms gives 3. Timing starts when startRecord is entered, before prepare.
        audioInfo.playTime = (int) (SystemClock.elapsedRealtime() - startRecordTime) / 1000;

        if (mRecorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // for example right after start; that case reports onError instead of onSuccess.
                mRecorder.stop();
                mRecorder.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
                isRecording = false;
                try {
                    // Release is retried because the exception may have come from stop before
                    // release ran.
                    mRecorder.release();
                } catch (RuntimeException e1) {
                    MessageLog.e(TAG, "3、RuntimeException e1:", e1);
                }
                synchronized (lock) {
                    mRecorder = null;
                }
                if (callback != null) {
                    callback.onError(-1, "RuntimeException:" + e.getMessage());
                }
                return;
            }

            // The reference is dropped under the lock so a concurrent getAmplitude sees either the
            // live recorder or null.
            synchronized (lock) {
                mRecorder = null;
            }
        }
        isRecording = false;

        if(callback != null) {
            callback.onSuccess(audioInfo);
        }
    }

    /**
     * get current amplitude
     */
    @Override
    public int getAmplitude(){
        synchronized (lock) {
            // Returns 0 instead of throwing when idle or torn down; getMaxAmplitude reports the
            // peak since its previous call, so each poll covers the time since the last one.
            if (!isRecording || mRecorder == null) {
                return 0;
            }
            try {
                return mRecorder.getMaxAmplitude();
            } catch (Throwable throwable) {
                MessageLog.e(TAG, "getAmpplitute with exception:" + throwable.getMessage());
            }
            return 0;
        }
    }

    @Override
    public AudioEncodeType getAudioEncodeType() {
        return AudioEncodeType.AMR;
    }

    @Override
    public List<Integer> getSoundWave() {
        // This recorder produces no waveform samples, so callers get null.
        return null;
    }

}
