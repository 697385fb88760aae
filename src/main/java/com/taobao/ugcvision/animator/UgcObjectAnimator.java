/*
 * Wraps an ObjectAnimator and drives it from external frame times instead of its own timer. start
 * registers it with UgcAnimatorHandler and records a start time. Each dispatched frame then seeks
 * the animator to frameTime - startTime. Once the total duration has elapsed, stop unregisters it.
 * View targets are updated on the main thread.
 */
package com.taobao.ugcvision.animator;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class UgcObjectAnimator implements UgcAnimatorHandler.AnimationFrameCallback {

    public static UgcObjectAnimator ofFloat(Object target, String propertyName, float... values) {
        UgcObjectAnimator animator = new UgcObjectAnimator();
        animator.setAnimator(ObjectAnimator.ofFloat(target, propertyName, values));
        return animator;
    }

    public static UgcObjectAnimator ofInt(Object target, String propertyName, int... values) {
        UgcObjectAnimator animator = new UgcObjectAnimator();
        animator.setAnimator(ObjectAnimator.ofInt(target, propertyName, values));
        return animator;
    }

    /**
     * One main-looper handler shared by all instances, used to move View updates off background
     * frame threads.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private ObjectAnimator animator;
    private boolean running;
    /**
     * Timeline time in ms that maps to play time 0, in the same units as the frame times the
     * handler dispatches.
     */
    private long startTime;

    void setAnimator(ObjectAnimator animator) {
        this.animator = animator;
    }

    private void markStarted(long frameTime) {
        startTime = frameTime;
        running = true;
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void start(long startTime) {
        UgcAnimatorHandler.getInstance().addCallback(this);
        markStarted(startTime);
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void doAnimationFrame(long frameTime) {
        // Frames before the start time leave the target untouched.
        if (frameTime < startTime) {
            return;
        }
        // A stopped animator ignores frames past the end of its span.
        if (!isRunning() && frameTime > startTime + getTotalDuration()) {
            return;
        }

        // not running yet: restart from the handler's current frame time
        if (!isRunning() && frameTime >= startTime) {
            // Example: started at 1000 with duration 500, it stops at frame 1500. A later frame at
            // 1200 restarts it with startTime 1200 (the handler's current frame), so it seeks to
            // play time 0.
            markStarted(UgcAnimatorHandler.getInstance().getFrameTime());
        }

        // Example: startTime 1000, duration 300, repeatCount 1 gives a total of 600. Frame 1600
        // stops the animator without seeking, and an infinite total never stops it here.
        if (isRunning() && getTotalDuration() != ValueAnimator.DURATION_INFINITE
                && frameTime >= startTime + getTotalDuration()) {
            stop();
            return;
        }

        // ObjectAnimator sets properties on the calling thread, so a View target reached from
        // another thread is seeked and invalidated on the main looper. startTime is read when the
        // post runs.
        if (animator.getTarget() instanceof View && Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> {
                seekTo(frameTime - startTime);
                View target = (View) animator.getTarget();
                target.invalidate();
            });
        } else {
            seekTo(frameTime - startTime);
        }
    }

    private void seekTo(long currentTime) {
        animator.setCurrentPlayTime(currentTime);
    }

    public long getDuration() {
        return animator.getDuration();
    }

    public long getTotalDuration() {
        long duration = getDuration();
        int repeatCount = animator.getRepeatCount();
        // An infinite duration or repeat count gives an infinite total instead of being multiplied.
        if (duration == ValueAnimator.DURATION_INFINITE || repeatCount == ValueAnimator.INFINITE) {
            return ValueAnimator.DURATION_INFINITE;
        }
        // Example: duration 300 and repeatCount 2 give (2 + 1) * 300 = 900 ms.
        return (repeatCount + 1) * duration;
    }

    public void stop() {
        UgcAnimatorHandler.getInstance().removeCallback(this);
        running = false;
    }

    public void setRepeatCount(int repeatCount) {
        animator.setRepeatCount(repeatCount);
    }
}
