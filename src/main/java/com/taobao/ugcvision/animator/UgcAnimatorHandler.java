/*
 * A single frame clock for UgcObjectAnimators. setFrameTime stores a time and at once pushes it to
 * every registered callback on the calling thread. Adding a callback that is already registered
 * does nothing. Every method locks the one shared instance, so registering and dispatching never
 * interleave.
 */
package com.taobao.ugcvision.animator;

import java.util.ArrayList;
import java.util.List;

public class UgcAnimatorHandler {

    /**
     * The holder class is initialised on the first getInstance call, and the JVM makes that
     * initialisation thread-safe.
     */
    private static class InstanceHolder {

        private static final UgcAnimatorHandler instance = new UgcAnimatorHandler();
    }

    public static UgcAnimatorHandler getInstance() {
        return InstanceHolder.instance;
    }

    public interface AnimationFrameCallback {
        void doAnimationFrame(long frameTime);
    }

    private final List<AnimationFrameCallback> callbacks = new ArrayList<>();
    private volatile long frameTime;

    public synchronized void setFrameTime(long timeMs) {
        this.frameTime = timeMs;
        dispatchFrame();
    }

    public synchronized void dispatchFrame() {
        // Walks backwards so a callback that removes itself during doAnimationFrame (as
        // UgcObjectAnimator.stop does, re-entering the same lock) only shifts entries that have
        // already been visited.
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            callbacks.get(i).doAnimationFrame(frameTime);
        }
    }

    public synchronized void addCallback(AnimationFrameCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeCallback(AnimationFrameCallback callback) {
        callbacks.remove(callback);
    }

    public synchronized long getFrameTime() {
        return frameTime;
    }
}
