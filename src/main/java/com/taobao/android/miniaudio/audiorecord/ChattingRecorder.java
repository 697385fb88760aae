/*
 * Records microphone audio into an AAC ADTS file through MediaRecorder and reports loudness in
 * decibels while recording. Callers set the output file and optional listeners, then call start
 * with a limit in seconds. start configures and prepares the recorder, starts it, and begins a
 * volume poll that reposts itself on a Handler every pollInterval ms. The recorder field is the
 * shared state: the poll keeps running only while it is non-null, and stop and release end a
 * session by releasing and clearing it. clear removes a pending poll from the handler.
 */
package com.taobao.android.miniaudio.audiorecord;

import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

public class ChattingRecorder {
    private MediaRecorder recorder;
    private File outputFile;
    public OnVolumeChangeListener volumeChangeListener;
    OnRecorderEndListener recordEndListener;
    private boolean recording = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * construction must happen on a thread that has one, and every poll runs on that thread.
     */
    private final Handler handler = new Handler();

    private Runnable volumeRunnable = new Runnable() {
        @Override
        public void run() {
            pollVolume();
        }
    };

    /**
     * Divisor for the amplitude; at 1 the decibel value is relative to the smallest nonzero
     * amplitude.
     */
    private int referenceAmplitude = 1;
    /**
     * Delay in milliseconds between volume polls.
     */
    private int pollInterval = 100;

    public ChattingRecorder() {
        initialize();
    }

    /**
     * Reads the peak amplitude since the previous read and converts it: an amplitude of 100 gives
     * ratio 100 and 20 * log10(100) = 40 dB. A ratio of 1 or less produces no callback. The repost
     * sits inside the try, so the chain ends when recorder is null at the start of a run or when a
     * read throws.
     */
    private void pollVolume() {
        if (recorder != null) {
            try {
                double ratio = (double) recorder.getMaxAmplitude() / referenceAmplitude;
                double db = 0;
                // 将 ratio 转换为 db
                if (ratio > 1) {
                    db = 20 * Math.log10(ratio);
                    if (volumeChangeListener != null) {
                        volumeChangeListener.onVolumeChange(db);
                    }
                }
                // 公式 db=20∗Math.log10(rate)
                handler.postDelayed(volumeRunnable, pollInterval);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * MediaRecorder.stop throws when the recorder was never started, so this is meant for a
     * session that start completed.
     */
    public void release() {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        recording = false;
    }

    public void clear() {
        handler.removeCallbacks(volumeRunnable);
    }

    public void setOutputFile(File file) {
        this.outputFile = file;
    }

    public void setOnRecorderEndListener(OnRecorderEndListener listener) {
        this.recordEndListener = listener;
    }

    /**
     * The limit is in seconds and is converted to milliseconds, so 60 becomes 60000. Without an
     * output file the call returns before any recorder is created.
     */
    public void start(final int maxDuration) {
        if (outputFile == null) {
            return;
        }

        try {
            { //setup recorder
                if (recorder == null) {
                    recorder = new MediaRecorder();
                }
                // MediaRecorder requires this order: source, then output format, then encoder and
                // its settings, then output file, then prepare. Calling these out of order throws
                // IllegalStateException.
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                // Sampling rate and bit rate are set only on API level 8 or later; below that the
                // encoder defaults apply.
                if (Build.VERSION.SDK_INT >= 8) {
                    recorder.setAudioSamplingRate(8000);
                    recorder.setAudioEncodingBitRate(67000);
                }
                recorder.setOutputFile(outputFile.getAbsolutePath());
                recorder.setMaxDuration(maxDuration * 1000); //setMaxDuration(最长录音时间)
                // Only the max-duration event reaches the end listener; every info event is
                // printed.
                recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                    @Override
                    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
                        System.out.println("-------->播放结束了");
                        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                            if (recordEndListener != null) {
                                recordEndListener.onRecordEnd();
                            }
                        }
                    }
                });
                recorder.prepare();
            }
        } catch (IllegalStateException e) {
            if (null != recorder) {
                recorder.reset();
                recorder.release();
                recorder = null;
            }
            e.printStackTrace();
            return;
        } catch (IOException e) {
            if (null != recorder) {
                recorder.reset();
                recorder.release();
                recorder = null;
            }
            e.printStackTrace();
            return;
        } catch (RuntimeException e) {
            // Here reset or release may throw in turn, so they are wrapped and the field is
            // cleared regardless.
            try {
                if (recorder != null) {
                    recorder.reset();
                    recorder.release();
                }
            } catch (RuntimeException e1) {
            }
            recorder = null;
            e.printStackTrace();
            return;
        }

        try {
            if (recorder != null) {
                recorder.start();
                // Polling begins right after start, so the first level report comes at once and
                // then every pollInterval ms.
                pollVolume();
            }
        } catch (RuntimeException e) {
            // A failed start is cleaned up the same way as a failed prepare.
            try {
                if (recorder != null) {
                    recorder.reset();
                    recorder.release();
                }
            } catch (RuntimeException e1) {
            }
            recorder = null;
            return;
        }

        // This is set only after start succeeded; stop stops and releases only when it is
        // set.
        recording = true;
    }

    public void stop() {
        if (null != recorder) {
            // Only a started recorder is stopped. If stop throws, the finally still releases and
            // clears it before the exception propagates. A recorder that was never started is only
            // dropped here, without release.
            if (recording) {
                try {
                    recorder.stop();
                } finally {
                    recorder.release();
                    recorder = null;
                }
            }
            recorder = null;
        }
    }

    public void setOnVolumeChangeListener(OnVolumeChangeListener listener) {
        this.volumeChangeListener = listener;
    }

    // 音量回调
    public interface OnVolumeChangeListener {
        /**
         * Receives a value above 0 dB, on the handler's thread.
         */
        void onVolumeChange(double dbValue);
    }

    public interface OnRecorderEndListener {
        /**
         * Called from MediaRecorder's info listener when the maximum duration given to start is
         * reached.
         */
        void onRecordEnd();
    }

    private void initialize() {
    }
}
