/*
 * Queues animation-frame callbacks, either Java Runnables or native callback handles held as long,
 * and runs all pending ones together once per frame. requestAnimationFrame adds to
 * pendingCallbacks under callbackLock and schedules only when no frame is pending yet. Scheduling
 * hooks the canvas view's surface-texture update when canvas sync is on and a canvas frame is
 * waiting to draw; otherwise it posts a Choreographer callback on the shared VsyncThreadWrap
 * thread. dispatchCallbacks clears the flag and drains the list in one pass. The constructor links
 * this scheduler to VsyncThreadWrap and dispose unlinks it, which can stop the shared thread.
 */
package com.alibaba.mobile.canvas.misc;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import com.taobao.gcanvas.view.GCanvasObject;
import com.taobao.gcanvas.view.GCanvasTextureView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CanvasVsyncScheduler {
    /**
     * Guarded by callbackLock. It stays true from scheduling until dispatch, so many
     * requestAnimationFrame calls within one frame produce only one schedule.
     */
    private boolean frameScheduled = false;
    private final Object callbackLock = new Object();
    private List<CanvasFrameCallback> pendingCallbacks;
    /**
     * Ids start at 1 and only increase, so cancelAnimationFrame cannot match a later callback by
     * accident.
     */
    private int nextFrameId = 1; // 初始ID
    private VsyncFrameCallback vsyncCallback;
    private SyncCanvasFrameRafRunnable rafRunnable;
    // 是否与画布帧同步
    private boolean syncCanvasFrame = true;
    /**
     * Weak, so the scheduler does not keep the canvas alive. Once the canvas is collected, native
     * callbacks are skipped at dispatch while Java ones still run.
     */
    private WeakReference<GCanvasObject> canvasObjectRef;

    public CanvasVsyncScheduler(GCanvasObject canvasObject) {
        if (canvasObject != null) {
            this.canvasObjectRef = new WeakReference<>(canvasObject);
        }
        pendingCallbacks = new ArrayList<>();
        vsyncCallback = new VsyncFrameCallback();
        rafRunnable = new SyncCanvasFrameRafRunnable();
        // Linking is required before anything is posted: VsyncThreadWrap ignores posts while
        // nothing is linked.
        VsyncThreadWrap.getInstance().link(this);
    }

    private void scheduleFrame(int callbackId) {
        if (syncCanvasFrame) {
            GCanvasTextureView canvasView = getCanvasTextureView();
            if (canvasView != null) {
                rafRunnable.callbackId = callbackId;
                // Runs synchronously on the requesting thread, still inside the callbackLock held
                // by requestAnimationFrame.
                rafRunnable.run();
            } else {
                postVsyncFrame(callbackId);
            }
        } else {
            postVsyncFrame(callbackId);
        }
    }

    private void postVsyncFrame(int callbackId) {
        vsyncCallback.setProp(callbackId, 0);
        VsyncThreadWrap.getInstance().postVsync(vsyncCallback);
    }

    /**
     * Removes the first pending callback with this id, and does nothing if it has already been
     * dispatched. A frame that is already scheduled still fires and dispatches whatever remains.
     */
    public void cancelAnimationFrame(int id) {
        synchronized (callbackLock) {
            int removeIndex = -1;
            for (int i = 0; i < pendingCallbacks.size(); i++) {
                CanvasFrameCallback callback = pendingCallbacks.get(i);
                if (callback.id == id) {
                    removeIndex = i;
                    break;
                }
            }
            if (removeIndex >= 0) {
                pendingCallbacks.remove(removeIndex);
            }
        }
    }

    /**
     * If this was the last linked object, the shared thread quits and later posts are refused.
     */
    public void dispose() {
        VsyncThreadWrap.getInstance().unlink(this);
    }

    /**
     * Clears frameScheduled before taking the list, so a callback that requests another frame
     * schedules a fresh one. Callbacks run outside the lock, so they can call
     * requestAnimationFrame and cancelAnimationFrame without deadlock.
     */
    private void dispatchCallbacks(int callbackId, int flag) {
        List<CanvasFrameCallback> allCallbacks = new ArrayList<>();
        synchronized (callbackLock) {
            frameScheduled = false;
        }
        synchronized (callbackLock) {
            allCallbacks.addAll(pendingCallbacks);
            pendingCallbacks.clear();
        }
        for (int index = 0; index < allCallbacks.size(); index++) {
            CanvasFrameCallback callback = allCallbacks.get(index);
            // A Java callback takes precedence; a native handle is only run through a canvas that
            // is still alive.
            if (callback.javaCallback != null) {
                callback.javaCallback.run();
            } else if (canvasObjectRef != null && canvasObjectRef.get() != null) {
                canvasObjectRef.get().runAnimationFrameCallback(callback.nativeCallback);
            }
        }
    }

    private GCanvasTextureView getCanvasTextureView() {
        if (canvasObjectRef == null || canvasObjectRef.get() == null) {
            return null;
        }
        return canvasObjectRef.get().getCanvasView();
    }

    public int requestAnimationFrame(Runnable javaCallback) {
        CanvasFrameCallback callback = new CanvasFrameCallback();
        callback.javaCallback = javaCallback;
        return requestAnimationFrame(callback);
    }

    public int requestAnimationFrame(long nativeCallback) {
        CanvasFrameCallback callback = new CanvasFrameCallback();
        callback.nativeCallback = nativeCallback;
        return requestAnimationFrame(callback);
    }

    /**
     * Three calls before the next frame get ids 1, 2 and 3, and only the first one calls
     * scheduleFrame.
     */
    public int requestAnimationFrame(CanvasFrameCallback callback) {
        synchronized (callbackLock) {
            // 分配唯一ID
            int id = generateFrameId();
            callback.id = id;
            pendingCallbacks.add(callback);
            if (!frameScheduled) {
                scheduleFrame(callback.id);
                frameScheduled = true;
            }
            return id;
        }
    }

    // 设置同步帧模式
    public void setSyncCanvasFrameVsync(boolean vsync) {
        this.syncCanvasFrame = vsync;
    }

    private int generateFrameId() {
        return nextFrameId++;
    }

    /**
     * Tries to attach the dispatch to the canvas's next surface update. If no canvas frame is
     * waiting, a call off the main thread reposts itself to the main thread and checks again
     * there, and a call on the main thread falls back to vsync.
     */
    public class SyncCanvasFrameRafRunnable implements Runnable {
        private int callbackId;
        private Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void run() {
            boolean postSuccess = checkCanvasFrameWaiting();
            if (!postSuccess) {
                if (Looper.getMainLooper() != Looper.myLooper()) {
                    mainHandler.post(this);
                } else {
                    postVsyncFrame(callbackId);
                }
            }
        }

        private boolean checkCanvasFrameWaiting() {
            GCanvasTextureView canvasView = getCanvasTextureView();
            boolean postSuccess = false;
            // When the view is gone, report no frame waiting so dispatch falls back to vsync.
            if (canvasView == null) {
                return false;
            }
            // Holding the view's frame lock keeps the waiting state from changing between the
            // check and the registration of the update callback. flag 1 marks the surface-texture
            // path; the vsync path uses 0.
            synchronized (canvasView.getCanvasFrameLock()) {
                if (canvasView.isCanvasFrameWaitToDrawLocked()) {
                    postSuccess = true;
                    vsyncCallback.setProp(callbackId, 1);
                    canvasView.setSurfaceTextureUpdateCallback(vsyncCallback, true);
                }
            }
            return postSuccess;
        }
    }

    /**
     * A single instance is reused for both the Choreographer and the Runnable entry points, and
     * each one dispatches the same way. setProp overwrites the id and flag of any earlier
     * schedule.
     */
    public class VsyncFrameCallback implements Choreographer.FrameCallback, Runnable {
        private int callbackId;
        private int flag;

        @Override
        public void doFrame(long frameTimeNanos) {
            dispatchCallbacks(callbackId, flag);
        }

        public void setProp(int callbackId, int flag) {
            this.callbackId = callbackId;
            this.flag = flag;
        }

        @Override
        public void run() {
            dispatchCallbacks(callbackId, flag);
        }
    }
}
