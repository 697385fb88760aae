/*
 * Feeds page load times from the APM page listener into the engine's performance tracker.
 * createPageLoadFinishedCallback builds a PageLoadCallback whose listener reacts only to events
 * for the engine's activity class name: it stores a start timestamp and reports the elapsed time
 * on the finishing event. Register and unregister attach or detach that listener. When the isApm
 * switch read at construction is false, no listener is created or attached.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import com.taobao.application.common.Apm;
import com.taobao.application.common.ApmManager;
import com.taobao.tao.flexbox.layoutmanager.adapter.PerformanceMonitorAdapter;
import com.taobao.tao.flexbox.layoutmanager.core.PerformanceTracker;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;

public class PerformanceMonitor implements PerformanceMonitorAdapter {
    private boolean apmEnabled;

    public PerformanceMonitor() {
        // Read once in the constructor, defaulting to true.
        this.apmEnabled = ApmManager.a().getBoolean("isApm", true);
    }

    @Override
    public void registerPerformanceMonitor(PageLoadFinishedCallback callback) {
        if(apmEnabled) {
            // The callback must come from createPageLoadFinishedCallback, because it is cast to
            // PageLoadCallback here.
            ApmManager.a(((PageLoadCallback) callback).pageListener);
        }
    }

    @Override
    public void unregisterPerformanceMonitor(PageLoadFinishedCallback callback) {
        if(apmEnabled) {
            ApmManager.b(((PageLoadCallback) callback).pageListener);
        }
    }

    @Override
    public PageLoadFinishedCallback createPageLoadFinishedCallback(final TNodeEngine engine) {
        final PageLoadCallback callback = new PageLoadCallback();
        // Creation time in milliseconds, derived from System.nanoTime.
        final long startTime = System.nanoTime() / 1000000;

        if (apmEnabled) {
            callback.pageListener = new Apm.OnPageListener() {
                @Override
                public void onPageChanged(String pageName, int state, long timestamp) {
                    try {
                        // Events for other pages are filtered out by comparing pageName with the
                        // engine context's class name. Any exception in the handler is caught and
                        // printed.
                        if (engine != null
                            && engine.getContext() != null
                            && engine.getContext().getClass() != null
                            && engine.getContext().getClass().getName() != null
                            && engine.getContext().getClass().getName().equals(pageName)) {
                            // State 0 stores the start timestamp, and state 2 reports the
                            // timestamp minus the start, for example 1500 - 1200 = 300. Other
                            // states are ignored.
                            if (state == 0) {
                                callback.pageStartTime = timestamp;
                            }
                            if (state == 2) {
                                // fall back to the callback's creation time when no start event was recorded
                                long pageStartTime = callback.pageStartTime != 0 ? callback.pageStartTime : startTime;
                                callback.onPageLoadFinished(engine, (int) (timestamp - pageStartTime));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        return callback;
    }

    class PageLoadCallback implements PageLoadFinishedCallback {
        Apm.OnPageListener pageListener;
        /**
         * Stays zero until a state 0 event for this page arrives.
         */
        long pageStartTime;

        @Override
        public void onPageLoadFinished(TNodeEngine engine, int timemillis) {
            // Tracking is skipped when the engine has no rendered page.
            if (engine.getRootNode() != null) {
                PerformanceTracker.reportContainerTime(engine, engine.getRootNode(), timemillis);
            }
        }
    }
}
