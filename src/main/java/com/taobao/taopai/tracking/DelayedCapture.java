/*
 * Runnable posted by PerformanceCapturer.captureAsync. When run, it starts a new CaptureTask, so
 * the blocking capture happens off the handler's thread.
 */
package com.taobao.taopai.tracking;

class DelayedCapture implements Runnable {
    final PerformanceCapturer capturer;

    final PerformanceCapturer.OnPerformanceListener listener;

    DelayedCapture(PerformanceCapturer capturer, PerformanceCapturer.OnPerformanceListener listener) {
        this.capturer = capturer;
        this.listener = listener;
    }

    @Override
    public void run() {
        new CaptureTask(this).execute();
    }
}
