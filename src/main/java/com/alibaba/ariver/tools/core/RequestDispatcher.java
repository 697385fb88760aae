/*
 * Sends OperationRequest messages over a WebSocketWrapper from its own background HandlerThread,
 * either at once or after a delay, and records when the last message was sent. The constructor
 * starts the thread and binds a Handler to its looper. The dispatch methods post work to that
 * handler. After quit() the flag is set and the thread stops, so later dispatches are only logged
 * and dropped. Each request is turned into JSON on the background thread and recycled after the
 * send attempt.
 */
package com.alibaba.ariver.tools.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.support.annotation.Keep;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.connect.WebSocketWrapper;
import com.alibaba.ariver.tools.message.OperationRequest;

import java.util.concurrent.atomic.AtomicLong;

@Keep
class RequestDispatcher {
    private static final String TAG = "RVTools_dispatcher";
    private WebSocketWrapper mClient;
    private Handler mHandler;
    private HandlerThread mHandlerThread = new HandlerThread("RequestDispatcher");
    /**
     * Volatile so that a quit() on one thread is seen at once by callers of the dispatch methods
     * on other threads.
     */
    private volatile boolean mIsQuit;
    /**
     * Holds the elapsedRealtime-based scheduled time of the most recent message actually sent; it
     * is 0 before any send and is reset to 0 by quit().
     */
    private AtomicLong mLastMsgSendTime;

    RequestDispatcher(WebSocketWrapper client) {
        // The thread must be started before getLooper() is called, since HandlerThread returns no
        // looper for a thread that is not alive.
        this.mHandlerThread.start();
        this.mClient = client;
        this.mHandler = new Handler(this.mHandlerThread.getLooper());
        this.mIsQuit = false;
        this.mLastMsgSendTime = new AtomicLong(0);
    }

    /**
     * True only while a client exists, its connection is open and the dispatcher has not quit.
     */
    boolean canDispatchRequest() {
        if (this.mClient == null || !this.mClient.isConnectionOpened() || this.mIsQuit) {
            return false;
        }
        return true;
    }

    void dispatchRequest(OperationRequest request) {
        dispatchRequest(request, 0);
    }

    /**
     * The checks run in order, so after quit even a null runnable is only logged; before quit it
     * throws.
     */
    void dispatchRunnable(Runnable runnable, long delayMillis) {
        if (this.mIsQuit) {
            RVLogger.d(TAG, "dispatcher is quit");
        } else if (runnable == null) {
            throw new NullPointerException("runnable is null");
        } else if (this.mHandlerThread == null || !this.mHandlerThread.isAlive()) {
            RVLogger.e(TAG, "HandlerThread was died");
        } else {
            this.mHandler.postDelayed(runnable, delayMillis);
        }
    }

    void dispatchRunnable(Runnable runnable) {
        dispatchRunnable(runnable, 0);
    }

    long getLastMsgSendTime() {
        return this.mLastMsgSendTime.get();
    }

    boolean isQuit() {
        return this.mIsQuit;
    }

    /**
     * Resetting the send time before setting the flag means a quit dispatcher reports 0. Quitting
     * the looper drops messages that are still pending.
     */
    void quit() {
        this.mLastMsgSendTime.set(0);
        this.mIsQuit = true;
        this.mHandlerThread.quit();
        this.mHandlerThread.quit();
    }

    void removeRunnable(Runnable runnable) {
        if (runnable != null) {
            this.mHandler.removeCallbacks(runnable);
        }
    }

    void dispatchRequest(OperationRequest request, long delayTime) {
        if (this.mIsQuit) {
            RVLogger.d(TAG, "dispatcher is quit");
        } else if (request == null) {
            throw new NullPointerException("request is null");
        } else if (this.mHandlerThread == null || !this.mHandlerThread.isAlive()) {
            RVLogger.e(TAG, "HandlerThread was died");
        } else {
            // Negative delays are clamped so the message is posted for immediate delivery.
            if (delayTime < 0) {
                delayTime = 0;
            }
            // The expected send time is fixed when the request is scheduled. For example, now =
            // 10000 ms and delay 500 gives 10500, which is stored only if the runnable later
            // sends.
            final long lastMsgSendTime = SystemClock.elapsedRealtime() + delayTime;
            this.mHandler.postDelayed(new Runnable() {
                public void run() {
                    // The connection is checked again at run time because it may close during the
                    // delay; in that case the method returns without sending.
                    if (RequestDispatcher.this.mClient == null || !RequestDispatcher.this.mClient.isConnectionOpened()) {
                        RVLogger.d("client is null or connection is closed");
                        return;
                    }
                    RequestDispatcher.this.mLastMsgSendTime.set(lastMsgSendTime);
                    try {
                        RequestDispatcher.this.mClient.sendMessage(request.toJSONString());
                    } catch (Throwable throwable) {
                        RVLogger.e(RequestDispatcher.TAG, "send message error", throwable);
                    } finally {
                        // Runs even when sendMessage throws, so callers must not use the request
                        // after dispatching it.
                        request.recycle();
                    }
                }
            }, delayTime);
        }
    }
}
