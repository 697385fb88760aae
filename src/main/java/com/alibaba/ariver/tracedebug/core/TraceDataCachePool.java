/*
 * Buffers outgoing debug strings and forwards them over a WebSocket channel from its own looper
 * thread. A task that re-posts itself runs about every 300 ms. Only while the channel reports
 * CONNECTED does it drain plain messages first and then trace data. After stop, further cache
 * calls are dropped.
 */
package com.alibaba.ariver.tracedebug.core;

import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tracedebug.ws.TraceDebugWSChannel;
import com.alibaba.ariver.tracedebug.ws.TraceDebugWSChannelStatus;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class TraceDataCachePool implements Runnable {
    private static final String TAG = "TraceDataCacheSend";

    private TraceDataCache traceDataCache = new TraceDataCache();
    private Queue<String> msgCache = new LinkedBlockingDeque<>();
    private TraceDebugWSChannel mChannel;
    private HandlerThread thread;
    private Handler handler;

    /**
     * Starts false, so items cached before start are kept and sent once polling begins; set true
     * by stop, after which cacheMsg and cacheTrace discard their input.
     */
    private boolean hasUsed;

    public void setChannel(TraceDebugWSChannel channel) {
        this.mChannel = channel;
    }

    public void start() {
        thread = new HandlerThread("TraceDataCachePool");
        thread.start();
        handler = new Handler(thread.getLooper());
        // This first post starts the polling loop; run re-posts itself at the end of every cycle.
        handler.post(this);
        hasUsed = false;
    }

    public void stop() {
        // Requires a prior start, since thread and handler are only created there; quitting the
        // looper ends the loop and removeCallbacks drops any pending re-post.
        thread.quit();
        handler.removeCallbacks(this);
        hasUsed = true;
    }

    public void cacheMsg(String msg) {
        if(!hasUsed) {
            msgCache.add(msg);
        }
    }

    public void cacheTrace(String trace) {
        if(!hasUsed) {
            traceDataCache.putCache(trace);
        }
    }

    public void forceCache() {
        // When the channel is missing or not connected the call does nothing.
        if(mChannel != null && mChannel.getStatus() == TraceDebugWSChannelStatus.CONNECTED) {
            traceDataCache.forceCache();
        }
    }

    @Override
    public void run() {
        if (mChannel != null && mChannel.getStatus() == TraceDebugWSChannelStatus.CONNECTED) {
            // Messages are drained completely before any trace data, so within one cycle they
            // always reach the channel first.
            while (!msgCache.isEmpty()) {
                String msg = msgCache.poll();
                if (mChannel != null) {
                    RVLogger.d(TAG, msg);
                    mChannel.sendMessage(msg);
                }
            }

            while (!traceDataCache.isEmpty()) {
                String traceData = traceDataCache.takenCache();
                if (mChannel != null) {
                    RVLogger.d(TAG, traceData);
                    mChannel.sendMessage(traceData);
                }
            }
        }
        try {
            // Sleeping on the looper thread spaces cycles about 300 ms apart whether or not
            // anything was sent; an interrupt only logs and the loop continues.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        handler.post(this);
    }
}
