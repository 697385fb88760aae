/*
 * Records microphone audio to the file in an AudioInfo with Android's MediaRecorder, using AMR-NB
 * output and encoding. startRecord configures, prepares and starts a recorder; stop ends it,
 * writes the elapsed seconds into the same AudioInfo and hands it to the callback's onSuccess. Any
 * failure resets and releases the recorder, drops it and calls onError with code -1. The isStart
 * flag is set only after a successful start and gates stop, getAmpRate and the stop call in
 * recycle.
 */
package com.taobao.message.uikit.media.audio.impl;

import android.annotation.TargetApi;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.SystemClock;

import com.taobao.message.uikit.media.audio.AudioEncodeType;
import com.taobao.message.uikit.media.audio.AudioInfo;
import com.taobao.message.uikit.media.audio.AudioRecordCallback;
import com.taobao.message.uikit.media.audio.AudioUtil;
import com.taobao.message.uikit.media.audio.ChattingRecorder;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ChattingRecorderDefault implements ChattingRecorder {

    /**
     * Created lazily in startRecord and set to null after every release, so each recording after a
     * failure or a stop gets a fresh instance.
     */
    private MediaRecorder mRecorder;
    private boolean isStart = false;
    private AudioInfo audioInfo;
    /**
     * Read before setup and prepare(), so playTime also counts the time spent preparing.
     */
    private long startRecordTime;
    private AudioRecordCallback callback;

    public ChattingRecorderDefault() {
        init();
    }

    private void init() {
    }

    @Override
    public int getAmpRate() {
        // getMaxAmplitude is asked only of a started recorder; in any other state 0 is returned.
        if (isStart && mRecorder != null) {
            return AudioUtil.getRate(mRecorder.getMaxAmplitude());
        } else {
            return 0;
        }
    }

    @Override
    public List<Integer> getSoundWave() {
        return null;
    }


    public boolean isStart() {
        return isStart;
    }

    public void recycle() {
        if (mRecorder != null) {
            if (isStart) {
                mRecorder.stop();
                mRecorder.release();
            }
            mRecorder = null;
        }
    }

    @Override
    @TargetApi(8)
    public void startRecord(AudioInfo audio, AudioRecordCallback callback) {
        // Returns without calling the callback, so a null AudioInfo or a null file produces no
        // onError.
        if (audio == null || audio.localFile == null) {
            return;
        }
        final File file = audio.localFile;
        // The callback, the AudioInfo and the start time are stored before setup so that stop()
        // can use them later.
        this.callback = callback;
        audioInfo = audio;
        startRecordTime = SystemClock.elapsedRealtime();
        try {
            if (mRecorder == null) {
                mRecorder = new MediaRecorder();
            }
            // 设置音频来源 MediaRecorder.setAudioSource();
            // 这是内置的录制器 MediaRecorder.AudioSource.MIC 是麦克风

            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 设置音频的输出格式 MediaRecorder.OutputFormat.AMR_NB 或 AMR_WB
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            // 设置音频编码 MediaRecorder.setAudioEncoder() ;
            // 这是内置的录制编码器 有AMR_NB和 AMR_WB

            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // The sampling rate and the bit rate must be set before prepare().
            if (android.os.Build.VERSION.SDK_INT >= 8) {
                mRecorder.setAudioSamplingRate(8000);
                mRecorder.setAudioEncodingBitRate(67000);
            }

            // 设置保存位置 MediaRecorder.setOutputFile()
            String filepath = file.getAbsolutePath();
            // Source, output format, encoder and output file are set in the order MediaRecorder's
            // state machine accepts; calling them out of order throws IllegalStateException, which
            // is caught below.
            mRecorder.setOutputFile(filepath);
            // 准备录制 MediaRecorder.prepare()
            mRecorder.prepare();

        } catch (IllegalStateException e) {
            // On a setup failure the recorder is reset, released and nulled so the next
            // startRecord builds a new one; isStart stays false.
            if (mRecorder != null) {
                mRecorder.reset();
                mRecorder.release();
                mRecorder = null;
            }
            if (callback != null) {
                callback.onError(-1, "IllegalStateException:" + e.getMessage());
            }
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
            return;
        } catch (RuntimeException e) {
            // reset or release can throw as well; in that case onError runs in the inner catch and
            // again below, so the callback may hear of one failure twice.
            try {
                if (mRecorder != null) {
                    mRecorder.reset();
                    mRecorder.release();
                }
            } catch(RuntimeException re) {
                if (callback != null) {
                    callback.onError(-1, "RuntimeException:" + e.getMessage());
                }
            } finally {
                mRecorder = null;
            }
            if (callback != null) {
                callback.onError(-1, "RuntimeException:" + e.getMessage());
            }
            return;
        }

        // mRecorder is non-null here, since every setup failure has already returned.
        try {
            // 开始录制 MediaRecorder.start();
            if (mRecorder != null) {
                mRecorder.start();
            }
        } catch (RuntimeException e) {
            try {
                if (mRecorder != null) {
                    mRecorder.reset();
                    mRecorder.release();
                }
            } catch(RuntimeException re) {
                if (callback != null) {
                    // Here the inner report carries the message of the cleanup exception, while
                    // the outer report below carries the message from start().
                    callback.onError(-1, "RuntimeException:" + re.getMessage());
                }
            } finally {
                mRecorder = null;
            }
            if (callback != null) {
                callback.onError(-1, "RuntimeException:" + e.getMessage());
            }
            return;
        }
        isStart = true;
    }

    @Override
    public void stop() {
        // Nothing is stopped or reported unless a recording was started.
        if (!isStart) {
            return;
        }
        // If stop() throws, the recorder is released and onError is sent; playTime is not written
        // and onSuccess is skipped.
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                mRecorder.release();
                mRecorder = null;
                isStart = false;
                if (callback != null) {
                    callback.onError(-1, "RuntimeException:" + e.getMessage());
                }
                return;
            }
            mRecorder.release();
            mRecorder = null;
        }
        // Casts to int before dividing, so whole seconds are truncated, e.g. 2999 ms gives 2 s.
        // audioInfo is set here, since isStart means startRecord got past the first check.
        audioInfo.playTime = (int) (SystemClock.elapsedRealtime() - startRecordTime) / 1000;
        isStart = false;
        if (callback != null) {
            callback.onSuccess(audioInfo);
        }
    }

    @Override
    public AudioEncodeType getAudioEncodeType() {
        // Matches the AMR_NB format and encoder set in startRecord.
        return AudioEncodeType.AMR;
    }
}
