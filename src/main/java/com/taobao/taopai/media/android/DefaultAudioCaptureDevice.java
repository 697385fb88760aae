/*
 * Three kinds of code meet here: the public methods change recorder state on the calling thread,
 * the configure listeners are posted to the given callback handler, and every read and every
 * change of the receiver runs on the device's own reader thread. configure may run again at any
 * time; it frees the old recorder first and starts the new one at once if the device is already
 * realized. The read loop keeps polling while a receiver is set, and stopReceiving clears it
 * through a future that completes on the reader thread.
 */
package com.taobao.taopai.media.android;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.mediafw.TypedConsumerPort;
import com.taobao.taopai.mediafw.impl.audio.IAudioCaptureAction;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.function.BiConsumer;
import com.taobao.tixel.api.function.TriConsumer;
import com.taobao.tixel.api.mediafw.ExternalByteBufferSource;

import java.nio.ByteBuffer;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * The microphone through the platform AudioRecord. configure builds the recorder for the format's
 * sample rate and channel count and tells the listeners on the callback handler; realize starts
 * recording unless input was refused (setPermissionGranted(false)); a reader thread hands each read
 * to the receiving port.
 */
public class DefaultAudioCaptureDevice implements IAudioCaptureAction {
    private final Handler callbackHandler;
    /**
     * Started in the constructor and quit only by close, so each device owns one reader thread for
     * its whole life.
     */
    private final HandlerThread readerThread = new HandlerThread("AudioCapture");
    private final Handler readerHandler;

    private AudioRecord audioRecord;
    private MediaFormat activeFormat;
    private boolean enableInput = true;
    /**
     * Remembers realize across configure calls, so a recorder built later starts at once while
     * this is set.
     */
    private boolean realized;
    /**
     * Written and read only on the reader thread.
     */
    private TypedConsumerPort<ByteBuffer> receiver;

    private BiConsumer<AudioCaptureDevice, MediaFormat> onConfigured;
    private TriConsumer<AudioCaptureDevice, MediaFormat, Throwable> onConfigureFailed;

    public DefaultAudioCaptureDevice(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
        readerThread.start();
        readerHandler = new Handler(readerThread.getLooper());
    }

    @Override
    public void configure(int intent, @NonNull MediaFormat format) {
        // The old recorder is freed and activeFormat cleared first, so a failed configure leaves
        // the device unconfigured rather than on its old format.
        releaseRecord();
        activeFormat = null;
        try {
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            // Any count other than 1 is recorded as stereo: 1 gives mono, 2 or 6 give stereo.
            int channelMask = 1 == channelCount ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
            int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
            // The buffer is at least 4096 bytes, taking the platform minimum when that is larger;
            // a negative result from getMinBufferSize also ends as 4096.
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelMask,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 4096));
            // A recorder that failed to initialize is released here, and the exception goes to the
            // failure listener below.
            if (AudioRecord.STATE_INITIALIZED != record.getState()) {
                record.release();
                throw new IllegalStateException("AudioRecord not initialized");
            }
            audioRecord = record;
            activeFormat = format;
        } catch (Throwable t) {
            // The listener is read once into a local so the posted call uses the one set at
            // failure time; no exception leaves configure.
            TriConsumer<AudioCaptureDevice, MediaFormat, Throwable> listener = onConfigureFailed;
            if (null != listener) {
                callbackHandler.post(() -> listener.accept(this, format, t));
            }
            return;
        }

        BiConsumer<AudioCaptureDevice, MediaFormat> listener = onConfigured;
        if (null != listener) {
            callbackHandler.post(() -> listener.accept(this, format));
        }
        // Covers configure after realize: the new recorder starts without another realize call.
        if (realized) {
            startRecording();
        }
    }

    @Override
    public boolean isConfigured() {
        return null != activeFormat;
    }

    @Nullable
    @Override
    public MediaFormat getActiveFormat() {
        return activeFormat;
    }

    @Override
    public void realize() {
        realized = true;
        startRecording();
    }

    @Override
    public void unrealize() {
        realized = false;
        // Only stops recording; the recorder stays allocated so realize can start it again.
        if (null != audioRecord && AudioRecord.RECORDSTATE_RECORDING == audioRecord.getRecordingState()) {
            audioRecord.stop();
        }
    }

    @Override
    public void close() {
        unrealize();
        releaseRecord();
        // quitSafely lets messages already due run before the reader thread ends.
        readerThread.quitSafely();
    }

    @Override
    public ExternalByteBufferSource getAudioSource() {
        return this;
    }

    @Override
    public boolean isEnableInput() {
        return enableInput;
    }

    @Override
    public void setPermissionGranted(boolean granted) {
        enableInput = granted;
        // Granting input while realized starts recording at once.
        if (granted && realized) {
            startRecording();
        }
    }

    @Override
    public void setOnConfigured(@Nullable BiConsumer<AudioCaptureDevice, MediaFormat> listener) {
        onConfigured = listener;
    }

    @Override
    public void setOnConfigureFailed(@Nullable TriConsumer<AudioCaptureDevice, MediaFormat, Throwable> listener) {
        onConfigureFailed = listener;
    }

    @Override
    public void startReceiving(@NonNull TypedConsumerPort<ByteBuffer> port) {
        // The receiver is set on the reader thread, and the first read is queued behind that
        // change.
        readerHandler.post(() -> {
            receiver = port;
            readerHandler.post(this::doRead);
        });
    }

    @Override
    public Future<Void> stopReceiving(@NonNull TypedConsumerPort<ByteBuffer> port) {
        FutureTask<Void> task = new FutureTask<>(() -> {
            // Dropping every queued message ends the read loop, since doRead reposts itself;
            // whichever port is current is cleared.
            readerHandler.removeCallbacksAndMessages(null);
            receiver = null;
            return null;
        });
        readerHandler.post(task);
        return task;
    }

    private void startRecording() {
        // Recording starts only with input allowed, a recorder present and not already recording,
        // so repeated calls do nothing.
        if (enableInput && null != audioRecord
                && AudioRecord.RECORDSTATE_RECORDING != audioRecord.getRecordingState()) {
            audioRecord.startRecording();
        }
    }

    /**
     * Runs on the reader thread: one read into the port, then again at once after data or after
     * 20 ms when nothing was read.
     */
    private void doRead() {
        // Locals take the fields once so one pass sees a single receiver and recorder.
        TypedConsumerPort<ByteBuffer> port = receiver;
        AudioRecord record = audioRecord;
        // With no receiver the loop stops without reposting; startReceiving starts it again.
        if (null == port) {
            return;
        }
        int result = 0;
        if (null != record && AudioRecord.RECORDSTATE_RECORDING == record.getRecordingState()) {
            result = port.consumeSample(buffer -> {
                buffer.clear();
                int n = record.read(buffer, buffer.capacity());
                // The limit moves only for a positive count; for zero or an error code it stays at
                // capacity after clear, and the count is returned either way.
                if (n > 0) {
                    buffer.limit(n);
                }
                return n;
            });
        }
        // Example: a read of 3840 bytes reposts at once, while 0, a negative result or a recorder
        // not recording waits 20 ms.
        if (result > 0) {
            readerHandler.post(this::doRead);
        } else {
            readerHandler.postDelayed(this::doRead, 20);
        }
    }

    private void releaseRecord() {
        if (null != audioRecord) {
            // Nulling the field tells later calls that no recorder exists.
            audioRecord.release();
            audioRecord = null;
        }
    }
}
