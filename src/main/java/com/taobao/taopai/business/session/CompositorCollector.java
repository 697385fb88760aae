/*
 * Gathers per-frame render timings from the compositor while at least one listener is waiting,
 * then hands those listeners a single summary. addListener turns collection on. onBeginFrame opens
 * a timing window and marks the frame as active. onRenderProgress adds the time since the previous
 * checkpoint to a stage slot, and onEndFrame adds the whole frame time to slot 4 and counts the
 * frame. Once a frame begins at least reportIntervalMillis after the window opened, the window is
 * reported, the listeners are notified and removed, collection stops and the counters reset.
 */
package com.taobao.taopai.business.session;

import android.os.SystemClock;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.tracking.CompositorStatistics;
import com.taobao.taopai.tracking.FirstFrameRenderTracker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class CompositorCollector implements CompositorStatistics {
    private static final String TAG = "CompositorCollector";

    private int frameCount;
    /**
     * Accumulated milliseconds indexed by the stage number passed to onRenderProgress, so a stage
     * must be 0 to 4 or the update throws; slot 4 also receives each whole-frame duration from
     * onEndFrame.
     */
    private final int[] stageDurations = new int[5];

    /**
     * Only stages 0, 3 and 4 are copied here, so the times for stages 1 and 2 appear only in the
     * debug log.
     */
    public static class CompositorInfo {
        public int frameCount;
        public int stage0Millis;
        public int stage3Millis;
        public int stage4Millis;
    }

    private static long currentTime() {
        return SystemClock.uptimeMillis();
    }

    public interface OnCompositorCollectorListener {
        void onCollectorComplete(CompositorInfo info);
    }

    private AtomicBoolean collecting = new AtomicBoolean(false);

    /**
     * Set at each frame start from the collecting flag, so progress and end callbacks ignore a
     * frame that began before addListener was called.
     */
    private AtomicBoolean frameActive = new AtomicBoolean(false);

    private List<OnCompositorCollectorListener> listeners = new CopyOnWriteArrayList<>();

    private long minBeginTime = Long.MAX_VALUE;

    private long windowStart;

    private long reportIntervalMillis = 1000;

    private long lastFrameTime;

    private long lastProgressTime;

    private boolean windowOpen = false;

    /**
     * With no frames ended in the window, the method returns before notifying anyone, so listeners
     * keep waiting and collection stays on, although the caller still resets the counters.
     */
    private void reportWindow(long elapsed) {
        final int frames = this.frameCount;
        if (frames == 0) {
            return;
        }

        final int stage0 = stageDurations[0];
        final int stage1 = stageDurations[1];
        final int stage2 = stageDurations[2];
        final int stage3 = stageDurations[3];
        final int stage4 = stageDurations[4];

        Log.debugFormatted(TAG, "render: %dframes/%dms [%d %d %d %d %d]", frames, elapsed, stage0, stage1, stage2, stage3, stage4);

        final CompositorInfo info = new CompositorInfo();
        info.frameCount = frames;
        info.stage0Millis = stage0;
        info.stage3Millis = stage3;
        info.stage4Millis = stage4;

        // Collection is switched off before listeners run and the list is cleared afterwards, so
        // each listener receives at most one report.
        collecting.set(false);
        for (final OnCompositorCollectorListener listener : listeners) {
            listener.onCollectorComplete(info);
        }
        listeners.clear();
    }

    /**
     * Example: a window opened at 10000 ms and a frame beginning at 10900 gives an elapsed time of
     * 900, which is under 1000, so nothing happens; a frame beginning at 11020 reports a window of
     * 1020 ms.
     */
    private void flushIfExpired(long now) {
        final long elapsed = now - windowStart;
        if (elapsed < reportIntervalMillis) {
            return;
        }
        // Clearing this makes the next onBeginFrame start a fresh window at its own time.
        windowOpen = false;
        reportWindow(elapsed);

        frameCount = 0;
        for (int i = 0; i < stageDurations.length; ++i) {
            stageDurations[i] = 0;
        }
    }

    public void addListener(OnCompositorCollectorListener listener) {
        collecting.set(true);

        listeners.add(listener);
    }

    public void setFirstFrameTracker(FirstFrameRenderTracker firstFrameTracker) {
        this.firstFrameTracker = firstFrameTracker;
    }

    private FirstFrameRenderTracker firstFrameTracker;
    private AtomicBoolean firstFrameStopped = new AtomicBoolean(false);

    @Override
    public void onBeginFrame() {
        if (!collecting.get()) {
            frameActive.set(false);
            return;
        } else {
            frameActive.set(true);
        }

        final long now = currentTime();
        if (!windowOpen) {
            windowOpen = true;
            windowStart = now;
        }

        if (now < minBeginTime) {
            minBeginTime = now;
        }

        lastFrameTime = now;
        // Resets the stage baseline so the first onRenderProgress of this frame measures from the
        // frame start.
        lastProgressTime = now;

        flushIfExpired(now);
    }

    @Override
    public void onRenderProgress(int stage) {
        if (collecting.get() && frameActive.get()) {
            final long now = currentTime();
            // Each stage is charged the time since the previous checkpoint, so stages must be
            // reported in the order they run for the split to add up.
            stageDurations[stage] += now - lastProgressTime;
            lastProgressTime = now;
        }
    }

    @Override
    public void onEndFrame() {
        // Runs whether or not collection is on, and stops the first-frame tracker only once, on
        // the first ended frame after a tracker is set.
        if (!firstFrameStopped.get() && firstFrameTracker != null) {
            firstFrameTracker.onStop();
            firstFrameStopped.set(true);
        }
        if (collecting.get() && frameActive.get()) {
            final long now = currentTime();

            // The frame time is measured from onBeginFrame, not from the last stage checkpoint.
            final int duration = (int) (now - lastFrameTime);
            stageDurations[4] += duration;

            ++frameCount;
        }
    }

}
