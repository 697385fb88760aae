/*
 * Defines a timeout task that ServiceMonitor can track. TimeoutTaskBase's run marks the task timed
 * out and handles it at once only when the WebView is visible; otherwise it leaves the task for
 * ServiceMonitor.onWebViewVisible.
 */
package com.uc.process;

import org.chromium.base.SDKLogger;

/**
 * 超时监督
 */
public interface TimeoutTask extends Runnable {
    /**
     * 处理超时事件
     */
    void dealWithTimeout();

    /**
     * 是否超时
     * @return true, 表明已经超时; otherwise false
     */
    boolean hasTimedOut();

    abstract class TimeoutTaskBase implements TimeoutTask {
        private final String TAG;

        private boolean mHasTimedOut;

        public TimeoutTaskBase(final String tag) {
            TAG = tag + ".ServiceMonitor";
        }

        @Override
        public boolean hasTimedOut() {
            return mHasTimedOut;
        }

        @Override
        public void run() {
            synchronized (ServiceMonitor.lock) {
                mHasTimedOut = true;
                // Setting the flag and reading visibility under ServiceMonitor.lock means either
                // the visibility switch sees this task marked or this run sees the WebView
                // visible.
                if (!ServiceMonitor.webViewVisible) {
                    SDKLogger.ucMPLog(TAG, ".\n. Delayed processing timed out because WebView is not visible\n.");
                    return;
                }
            }

            // Called outside the lock, so the handler does not hold ServiceMonitor.lock.
            dealWithTimeout();
        }

        @Override
        public String toString() {
            return TAG;
        }
    }
}
