/*
 * Runs render work on one HandlerThread, implementing the RenderThreadProxy hooks. The
 * constructors only create the thread; start must be called before posting, since it launches the
 * thread and builds the Handler on its looper. The post methods drop a task while the thread is
 * not alive. quit itself posts the task that ends the looper, so tasks queued before it run first.
 * runBlocked passes to the inherited run with blocking on, and getBlockTimeout reports 2000 to the
 * base class.
 */
package com.alibaba.mobile.canvas.thread;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.alibaba.mobile.canvas.log.CLog;
import com.taobao.gcanvas.view.RenderThreadProxy;

/**
 * Canvas渲染单线程封装Wrapper实现
 * 
 */
public class CanvasRenderThreadWrap extends RenderThreadProxy {
    private String sessionId;
    private String name;
    private HandlerThread handlerThread;
    private Handler handler;
    private int blockTimeout = 2000;

    public CanvasRenderThreadWrap() {
       // Default name is CRT_ followed by this object's hash code.
       initThread("CRT_" + this.hashCode());
    }
    
    public CanvasRenderThreadWrap(String name) {
        initThread(name);
    }

    @Override
    protected int getBlockTimeout() {
        return this.blockTimeout;
    }

    public String getName() {
        return name;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public boolean isOnRenderThread() {
        return Looper.myLooper() == this.handlerThread.getLooper();
    }

    @Override
    public void post(Runnable runnable) {
        // isAlive is false before start and after the looper has quit, so a task posted then is
        // dropped without notice.
        if (!this.handlerThread.isAlive()) {
            return;
        }
        this.handler.post(runnable);
    }

    public void postAtFront(Runnable runnable) {
        if (!this.handlerThread.isAlive()) {
            return;
        }
        if (this.handler != null) {
            this.handler.postAtFrontOfQueue(runnable);
        }
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        if (!this.handlerThread.isAlive()) {
            return;
        }
        if (this.handler != null) {
            this.handler.postDelayed(runnable, delayMillis);
        }
    }

    public void quit() {
        try {
            post(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        // quitSafely, available from API 18, lets messages already due run before
                        // stopping; older versions use quit, which discards pending messages.
                        handlerThread.quitSafely();
                    } else {
                        handlerThread.quit();
                    }
                    // Inside the Runnable, this is the anonymous task rather than the wrapper.
                    CLog.i("GCanvas", "CanvasRenderThread quit:" + this);
                }
            });
        } catch (Exception e) {
            CLog.w("GCanvas", e);
        }
    }

    public void removeCallback(Runnable runnable) {
        if (!this.handlerThread.isAlive()) {
            return;
        }
        if (this.handler != null) {
            this.handler.removeCallbacks(runnable);
        }
    }

    public void runBlocked(Runnable runnable) {
        run(runnable, true);
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void start() {
        // A second start is ignored. After quit the thread is no longer alive, and Thread.start on
        // a finished thread throws, so a wrapper cannot be restarted.
        if (this.handlerThread.isAlive()) {
            return;
        }
        this.handlerThread.start();

        // getLooper waits until the new thread has prepared its looper, so the handler is ready
        // when start returns.
        this.handler = new Handler(this.handlerThread.getLooper());
    }

    private void initThread(String name) {
        this.name = name;
        this.handlerThread = new HandlerThread(name);
    }

}
