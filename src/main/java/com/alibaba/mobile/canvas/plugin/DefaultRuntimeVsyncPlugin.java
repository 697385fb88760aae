/*
 * Bridges native vsync requests to frame callbacks. scheduleVsync records the requested id, links
 * this plugin to the VsyncThreadWrap singleton on first use, and posts the frame callback. When
 * the callback fires, each pending id is reported to native code with the frame time and the set
 * is cleared, so several requests between two frames are answered by one frame.
 */
package com.alibaba.mobile.canvas.plugin;

import android.view.Choreographer;

import com.alibaba.mobile.canvas.misc.VsyncThreadWrap;

import java.util.HashSet;
import java.util.Set;

/**
 * Canvas Runtime标准插件实现（注册C++的Vsync插件，使用Choreographer提供VSync信号）
 *
 */
public class DefaultRuntimeVsyncPlugin extends RuntimeVsyncPlugin {

    private final Object lock = new Object();
    // 等待分发的Vsync ID
    private Set<Long> pendingVsyncs = new HashSet<>();
    /**
     * Set once under lock, so link runs only on the first scheduleVsync.
     */
    private boolean linked;

    private Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            dispatchVsync(frameTimeNanos);
        }
    };

    @Override
    public void scheduleVsync(long vsyncId) {
        synchronized (lock) {
            pendingVsyncs.add(vsyncId);
            if (!linked) {
                VsyncThreadWrap.getInstance().link(this);
                linked = true;
            }
        }
        // Posted outside the lock; ids already dispatched by an earlier frame are no longer in the
        // set.
        VsyncThreadWrap.getInstance().postVsync(frameCallback);
    }

    @Override
    public void startListenVsync(long vsyncId) {
        
    }

    @Override
    public void stopListenVsync(long vsyncId) {
        
    }

    private void dispatchVsync(long frameTimeNanos) {
        synchronized (lock) {
            // The HashSet collapses duplicate ids, so each id is reported at most once per frame;
            // iteration and clear share one lock with scheduleVsync.
            for (Long id : pendingVsyncs) {
                this.nativeOnVsync(id, frameTimeNanos);
            }
            
            pendingVsyncs.clear();
        }
    }
}
