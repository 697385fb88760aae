/*
 * Buffers PCM delivered by the RACE engine's voice callback and hands it to a consumer port from
 * its own handler thread. onVoice copies each chunk and posts it onto a pending queue; a read loop
 * driven by MSG_WHAT_READ messages takes one chunk per pass, writes it into the receiver's buffer
 * and moves the emptied array to a cache queue for reuse by later chunks. startReceiving sets the
 * receiver and starts the loop; stopReceiving cancels pending reads, clears both queues and resets
 * the receiver. Configuration only records the format.
 */
package com.taobao.taopai.mediafw.impl.audio;

import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.android.librace.platform.IVoiceListener;
import com.taobao.taopai.mediafw.TypedConsumerPort;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.function.BiConsumer;
import com.taobao.tixel.api.function.TriConsumer;
import com.taobao.tixel.api.mediafw.ExternalByteBufferSource;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class RacePCMInputDevice implements IAudioCaptureAction, Handler.Callback, IVoiceListener {
    private static final String TAG = "RacePCMInputDevice";
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private TypedConsumerPort<ByteBuffer> receiver;
    /**
     * Chunks waiting to be consumed, oldest first.
     */
    private Queue<byte[]> mPCMQueue;
    /**
     * Arrays already delivered, kept so later onVoice tasks can refill them instead of allocating.
     */
    private Queue<byte[]> mCacheQueue;
    private MediaFormat mActiveFormat;
    private static final int MSG_WHAT_READ = 1;

    public RacePCMInputDevice() {
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        // Handler runs on the dedicated thread, with this object as the callback for read
        // messages.
        mHandler = new Handler(mHandlerThread.getLooper(), this);
        mPCMQueue = new LinkedList<>();
        mCacheQueue = new LinkedList<>();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_READ:
                // Each pass hands over at most one chunk, then schedules the next pass from its
                // result.
                int ret = doRead();
                scheduleRead(ret);
                break;
        }
        return true;
    }

    private int doRead() {
        // Local copy so the null check and the call see the same receiver.
        TypedConsumerPort<ByteBuffer> receiver = this.receiver;
        if (receiver == null) {
            return 0;
        }
        return receiver.consumeSample(buffer -> {
            byte[] bytes = mPCMQueue.poll();
            if (bytes != null) {
                // The array goes back for reuse once its bytes have been put into the buffer.
                mCacheQueue.offer(bytes);
                ((Buffer) buffer).clear();
                buffer.put(bytes);
                ((Buffer) buffer).position(0);
                // The buffer was cleared, filled and rewound to position 0, so the consumer reads
                // from the start; the returned length tells it how many bytes are valid.
                return bytes.length;
            } else {
                // Zero tells scheduleRead there was nothing to send.
                return 0;
            }
        });
    }

    private void scheduleRead(int ret) {
        // A null receiver ends the loop; no further read is queued.
        if (receiver == null) {
            return;
        }
        // Example: a pass that sent 4096 bytes queues the next read at once, while a pass
        // returning 0 retries after 100 ms.
        if (ret <= 0) {
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_READ, 100);
        } else {
            mHandler.sendEmptyMessage(MSG_WHAT_READ);
        }
    }


    private Future<Void> setReceiver(TypedConsumerPort<ByteBuffer> receiver) {
        // On the handler thread the receiver is set immediately and null is returned; from other
        // threads the change is posted and the FutureTask is returned so the caller can wait for
        // it.
        if (ThreadCompat.isCurrentThread(mHandler)) {
            doSetReceiver(receiver);
        } else {
            FutureTask<Void> task = new FutureTask<>(() -> {
                doSetReceiver(receiver);
                return null;
            });
            if (mHandler.post(task)) {
                return task;
            }
        }
        // Also reached when posting fails, as after the looper has quit.
        return null;
    }

    private void doSetReceiver(TypedConsumerPort<ByteBuffer> receiver) {
        this.receiver = receiver;
    }

    @Override
    public void close() {
        // quitSafely lets messages already due run and drops later delayed ones, such as a pending
        // 100 ms retry.
        mHandlerThread.quitSafely();
    }

    @Override
    public void configure(int i, @NonNull MediaFormat mediaFormat) {
        this.mActiveFormat = mediaFormat;
    }

    @Nullable
    @Override
    public MediaFormat getActiveFormat() {
        return mActiveFormat;
    }

    @Override
    public boolean isConfigured() {
        // Counts as configured as soon as any format has been set; the format is not checked.
        return mActiveFormat != null;
    }

    @Override
    public boolean isEnableInput() {
        return true;
    }

    /**
     * Copies the data because the caller may reuse its array. The copy is posted in arrival order
     * to the handler thread. A reused cache array must be at least data.length
     * long or arraycopy throws.
     */
    @Override
    public void onVoice(byte[] data, long duration, boolean overrun) {
        // Data arriving while no receiver is set is dropped.
        if (receiver == null) {
            return;
        }
        final byte[] copy = data.clone();
        mHandler.post(() -> {
            byte[] bytes = mCacheQueue.poll();
            if (bytes == null) {
                bytes = new byte[copy.length];
            }
            System.arraycopy(copy, 0, bytes, 0, copy.length);
            mPCMQueue.add(bytes);
        });
    }

    @Override
    public void realize() {

    }

    @Override
    public void setOnConfigureFailed(@Nullable TriConsumer<AudioCaptureDevice, MediaFormat, Throwable> TriConsumer) {

    }

    @Override
    public void setOnConfigured(@Nullable BiConsumer<AudioCaptureDevice, MediaFormat> BiConsumer) {

    }

    @Override
    public void setPermissionGranted(boolean b) {

    }

    @Override
    public void unrealize() {

    }

    @Override
    public void startReceiving(@NonNull TypedConsumerPort<ByteBuffer> port) {
        setReceiver(port);
        // The receiver update is posted before this message, so on the handler thread the first
        // read already sees the new receiver.
        mHandler.sendEmptyMessage(MSG_WHAT_READ);
    }

    @Override
    public Future<Void> stopReceiving(@NonNull TypedConsumerPort<ByteBuffer> port) {
        // The queues are cleared on the handler thread.
        mHandler.removeMessages(MSG_WHAT_READ);
        // Posted so the clear runs on the handler thread after any onVoice tasks already queued.
        mHandler.post(() -> {
            mPCMQueue.clear();
            mCacheQueue.clear();
        });
        // Resetting the receiver after the clear also stops scheduleRead from queuing more reads;
        // the returned future, when not null, completes once both have run.
        return setReceiver(null);
    }

    @Override
    public ExternalByteBufferSource getAudioSource() {
        return this;
    }

}
