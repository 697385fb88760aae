/*
 * Process-wide singleton that owns one HandlerThread with its own Choreographer, shared by every
 * linked object such as the vsync schedulers. The thread starts lazily on the first post,
 * postVsync, cancelVsync or handleRunnable while something is linked, and those calls are ignored
 * while nothing is linked. It quits when unlink removes the last entry. Choreographer.getInstance
 * is per thread, so the choreographer is captured on the handler thread itself on first use. The
 * public instance methods are synchronized on the instance, which also guards the captured fields.
 */
package com.alibaba.mobile.canvas.misc;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Choreographer;

import com.alibaba.mobile.canvas.log.CLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VsyncThreadWrap {
    private Handler handler;
    private Choreographer choreographer;
    private HandlerThread handlerThread;
    private static VsyncThreadWrap instance;
    /**
     * Weak references, compared by identity. A reference whose object has been collected stays in
     * the list and still counts as linked.
     */
    private List<WeakReference> linkedObjects = new ArrayList<>();
    /**
     * Numbers each new thread, so the second thread started is named "CanvasVsyncThread-2".
     */
    private volatile int threadCounter = 0;


    private VsyncThreadWrap() {

    }

    private boolean hasLinkedObjects(){
        return linkedObjects.size() > 0;
    }


    /**
     * quitSafely lets messages that are already due finish. Clearing the fields makes the next
     * startThread build a new thread and capture a new choreographer.
     */
    @SuppressLint("NewApi")
    private void quitThread() {
        try {
            if (handlerThread != null) {
                log("thread quit:" + handlerThread);
                handlerThread.quitSafely();
            }
        }catch (Exception e){
            CLog.w("GCanvas", e);
            handlerThread.quit();
        }finally {
            handlerThread = null;
            handler = null;
            choreographer = null;
        }
    }

    /**
     * Does nothing while a thread exists, so every post path can call it unconditionally.
     */
    private void startThread() {
        if (handlerThread != null) {
            return;
        }
        threadCounter++;
        handlerThread = new HandlerThread("CanvasVsyncThread-" + threadCounter);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        log("start thread:" + handlerThread);
    }


    public synchronized static VsyncThreadWrap getInstance() {
        if (instance == null) {
            instance = new VsyncThreadWrap();
        }
        return instance;
    }


    /**
     * Removes a frame callback from the vsync thread's choreographer. If the choreographer has not
     * been captured yet, the removal is posted to the thread, which captures it first.
     */
    public synchronized void cancelVsync(final Choreographer.FrameCallback frameCallback) {
        if (!hasLinkedObjects()) {
            log("cancelVsync fail:not active");
            return;
        }
        startThread();

        if (choreographer == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Choreographer current = Choreographer.getInstance();
                    synchronized (VsyncThreadWrap.this) {
                        // Stores the choreographer only if this is still the current handler
                        // thread, so one from a thread that was quit and replaced meanwhile is
                        // never kept.
                        if (handler != null && handler.getLooper() == Looper.myLooper()) {
                            choreographer = current;
                        }
                    }
                    current.removeFrameCallback(frameCallback);
                }
            });
        } else {
            choreographer.removeFrameCallback(frameCallback);
        }
    }

    /**
     * Runs the task inline when the caller is already on the vsync thread; otherwise it is queued
     * there.
     */
    public synchronized void handleRunnable(final Runnable task){
        if (!hasLinkedObjects()) {
            return;
        }
        startThread();
        if (Looper.myLooper() == handler.getLooper()) {
            task.run();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    task.run();
                }
            });
        }
    }

    /**
     * Adds the object once: a second link of the same instance is ignored.
     */
    public synchronized void link(Object object) {
        if (object == null) {
            return;
        }
        log("link:" + object);
        boolean contains = false;
        for (WeakReference reference : linkedObjects) {
            if (reference.get() == object) {
                contains = true;
                break;
            }
        }
        if (!contains) {
            linkedObjects.add(new WeakReference(object));
        }
    }

    public synchronized void post(Runnable runnable) {
        if (!hasLinkedObjects()) {
            log("post fail:not active");
            return;
        }
        startThread();
        handler.post(runnable);
    }

    /**
     * The first call posts to the thread to capture its choreographer before registering the
     * callback; later calls register directly, and the callback then runs on the vsync thread.
     */
    public synchronized void postVsync(final Choreographer.FrameCallback frameCallback) {
        if (!hasLinkedObjects()) {
            log("postVsync fail:not active");
            return;
        }
        startThread();
        if (choreographer == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Choreographer current = Choreographer.getInstance();
                    synchronized (VsyncThreadWrap.this) {
                        if (handler != null && handler.getLooper() == Looper.myLooper()) {
                            choreographer = current;
                        }
                    }
                    current.postFrameCallback(frameCallback);
                }
            });
        } else {
            choreographer.postFrameCallback(frameCallback);
        }
    }

    /**
     * Removes the first reference to this exact instance, then stops the thread once the list is
     * empty.
     */
    public synchronized void unlink(Object object) {
        if (object == null) {
            return;
        }
        log("unlink:" + object);
        WeakReference t = null;
        for (WeakReference reference : linkedObjects) {
            if (reference.get() == object) {
                t = reference;
                break;
            }
        }
        if (t != null) {
            linkedObjects.remove(t);
        }
        if (linkedObjects.size() <= 0) {
            quitThread();
        }
    }

    /**
     * Tags each message with this instance's hash code, so logs from different instances can be
     * told apart.
     */
    private void log(String info) {
        CLog.i(String.format("VsyncThreadWrap(%s):%s", String.valueOf(hashCode()), info));
    }

}
