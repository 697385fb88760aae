package com.taobao.taopai.jni;

import android.os.Handler;
import android.support.annotation.Nullable;

import com.taobao.taopai.logging.Log;

/**
 * Java owner of a native message queue handle.
 */
public class MessageQueue {
    private volatile long nativeQueue;

    private final Handler handler;

    private static native long nInitialize();

    private static native boolean nAttachCurrentThread(long queue);

    private static native void nRelease(long queue);

    public long getNativeQueue() {
        return nativeQueue;
    }

    public MessageQueue() {
        this(null);
    }

    // releases the native queue with the given handle
    static void releaseNativeQueue(long handle) {
        nRelease(handle);
    }

    @Override
    protected void finalize() {
        // A nonzero handle at finalization means release was never called; it is only logged, not
        // freed.
        if (0L != nativeQueue) {
            Log.error("MessageQueue", "LEAK " + this);
        }
    }

    public MessageQueue(@Nullable Handler handler) {
        this.handler = handler;
        // The native queue exists before the attach task is posted, so the task sees a valid
        // handle.
        this.nativeQueue = nInitialize();
        if (null != handler) {
            final long queue = nativeQueue;
            final Runnable attachCurrentThread = new Runnable() {
                @Override
                public void run() {
                    nAttachCurrentThread(queue);
                }
            };
            handler.post(attachCurrentThread);
        }
    }

    public void release() {
        if (0L == nativeQueue) {
            return;
        }

        // With a handler, release is deferred to a later message on the handler's thread, queued
        // after the attach task, instead of running inline.
        if (null != handler) {
            // Captured because nativeQueue is zeroed below, before the task runs.
            final long queue = nativeQueue;
            final Runnable releaseTask = new Runnable() {
                @Override
                public void run() {
                    releaseNativeQueue(queue);
                }
            };
            handler.post(releaseTask);
        } else {
            nRelease(nativeQueue);
        }
        // Zeroing makes later release calls no-ops.
        nativeQueue = 0;
    }
}
