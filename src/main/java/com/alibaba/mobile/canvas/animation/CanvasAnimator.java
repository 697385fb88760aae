/*
 * Runs frame callbacks for a canvas view. requestAnimationFrame queues a runnable through the
 * view's handleRenderTask, skipping any runnable already queued. While animating, frameLoop
 * flushes the queue and reposts itself, aiming for one flush per frame interval. Pausing or
 * stopping cancels the loop and posts one final flush. The stop flush also skips runnables queued
 * during a pause flush, then empties the queue. The view is held weakly, so once it is collected,
 * posting and cancelling do nothing. The two atomic flags give three states: animating, paused
 * (animating false, paused true) and stopped (both false).
 */
package com.alibaba.mobile.canvas.animation;

import com.alibaba.mobile.canvas.log.CLog;
import com.alibaba.mobile.canvas.view.CanvasNativeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CanvasAnimator {
    /**
     * pendingOnPauseAdded marks runnables that were requested while the pause flush was running,
     * so a later stop flush drops them instead of running them.
     */
    private static class FrameRecord {
        public Runnable runnable;
        public boolean pendingOnPauseAdded;
    }

    private WeakReference<CanvasNativeView> viewRef;
    private List<FrameRecord> frameRecords;
    /**
     * True only while the pause flush runs. requestAnimationFrame copies it into new records.
     */
    private boolean inPauseCallback;
    private long frameIntervalMillis;
    private int renderFps;
    private String traceId;
    private AtomicBoolean animating;
    private AtomicBoolean paused;
    private Runnable frameLoop;

    public CanvasAnimator(CanvasNativeView view) {
        viewRef = new WeakReference<>(view);

        traceId = view.getTraceId();

        setRenderFps(60);

        frameRecords = new ArrayList<>();
        animating = new AtomicBoolean(false);
        paused = new AtomicBoolean(false);


        // Each run flushes pending frames, then schedules itself again with the remaining part of
        // the interval, so the loop continues only while animating is set.
        frameLoop = new Runnable() {
            @Override
            public void run() {
                // Pausing or stopping clears animating, which ends an already-posted chain even if
                // cancellation missed it.
                if (!animating.get()) {
                    return;
                }

                long startTime = System.currentTimeMillis();

                flushFrames(false);

                long time = System.currentTimeMillis() - startTime;

                // At 60 fps the interval is 16 ms. A 5 ms flush reposts after 11 ms, while a 20 ms
                // flush gives -4, clamped to 0 for an immediate repost.
                long interval = frameIntervalMillis - time;
                if (interval < 0) {
                    interval = 0;
                }
                if (viewRef.get() != null) {
                    viewRef.get().postRenderTaskDelayed(frameLoop, interval);
                }
            }
        };
    }

    private void runRenderTask(Runnable runnable) {
        if (viewRef.get() != null) {
            viewRef.get().handleRenderTask(runnable);
        }
    }

    private void pauseLoop() {
        if (!isAnimating()) {
            return;
        }
        log("pauseLoop");
        animating.set(false);
        paused.set(true);
        cancelFrameLoop();
        // One last flush runs the frames queued before the pause. Anything they request meanwhile
        // is flagged pendingOnPauseAdded.
        postToView(new Runnable() {
            @Override
            public void run() {
                inPauseCallback = true;
                flushFrames(false);
                inPauseCallback = false;
            }
        });
    }

    private void startLoop() {
        if (isAnimating()) {
            return;
        }
        log("startLoop");
        animating.set(true);
        paused.set(false);
        // The first frame is posted with no delay, and later frames are spaced by frameLoop
        // itself.
        postToView(frameLoop);
    }

    private void stopLoop() {
        if (isAnimateStopped()) {
            return;
        }
        log("stopLoop");
        animating.set(false);
        paused.set(false);
        cancelFrameLoop();
        // Runs the pending frames except those added during a pause flush, then discards whatever
        // they re-requested.
        postToView(new Runnable() {
            @Override
            public void run() {
                flushFrames(true);
                frameRecords.clear();
            }
        });
    }

    public int getRenderFps() {
        return renderFps;
    }

    public boolean isAnimatePaused() {
        return paused.get();
    }

    public boolean isAnimateStopped() {
        return !animating.get() && !paused.get();
    }

    public boolean isAnimating() {
        return animating.get();
    }

    public void pauseAnimation() {
        pauseLoop();
    }

    public void requestAnimationFrame(final Runnable runnable) {
        runRenderTask(new Runnable() {
            @Override
            public void run() {
                // Duplicates are detected by reference, so requesting the same Runnable twice
                // before a flush runs it only once.
                boolean sameRunnable = false;
                for (FrameRecord frameRecord : frameRecords) {
                    if (frameRecord.runnable == runnable) {
                        sameRunnable = true;
                        break;
                    }
                }
                if (!sameRunnable) {
                    FrameRecord frameRecord = new FrameRecord();
                    frameRecord.runnable = runnable;
                    frameRecord.pendingOnPauseAdded = inPauseCallback;
                    frameRecords.add(frameRecord);
                }
            }
        });
    }

    public void setRenderFps(int fps) {
        if (fps <= 0) {
            fps = 60;
        }
        // Non-positive input becomes 60 and anything above 60 is capped. For example, 120 gives 60
        // fps and 30 gives 30 fps.
        renderFps = Math.min(60, fps);
        // Integer division, so 30 fps yields 33 ms and 60 fps yields 16 ms.
        frameIntervalMillis = 1000 / renderFps;
        log("setRenderFps:" + fps);
    }

    public void startAnimation() {
        startLoop();
    }

    public void stopAnimation() {
        stopLoop();
    }

    private void cancelFrameLoop() {
        if (viewRef.get() != null) {
            viewRef.get().cancelRenderTask(frameLoop);
        }
    }

    private void flushFrames(boolean stopping) {
        if (frameRecords.size() <= 0) {
            return;
        }
        // The list is copied and cleared first, so runnables that request another frame while this
        // loop runs land in the fresh list for the next flush.
        List<FrameRecord> records = new ArrayList<>(frameRecords);
        frameRecords.clear();
        for (FrameRecord record : records) {
            if (record.pendingOnPauseAdded && stopping) {
                continue;
            }
            record.runnable.run();
        }
    }

    private void postToView(Runnable runnable) {
        if (viewRef.get() != null) {
            viewRef.get().postRenderTask(runnable);
        }
    }

    private void log(String msg) {
        CLog.i(String.format("CanvasAnimator(%s) %s", traceId, msg));
    }
}
