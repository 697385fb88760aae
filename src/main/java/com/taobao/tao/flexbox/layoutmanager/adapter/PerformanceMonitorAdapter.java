/*
 * Each engine gets a callback from createPageLoadFinishedCallback. Registering that callback lets
 * it receive the page's load time in milliseconds, and unregistering it stops the reports.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter;

import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;

/**
 * Reports page load times to the host's performance monitor.
 */
public interface PerformanceMonitorAdapter {
    void registerPerformanceMonitor(PageLoadFinishedCallback callback);

    void unregisterPerformanceMonitor(PageLoadFinishedCallback callback);

    PageLoadFinishedCallback createPageLoadFinishedCallback(TNodeEngine engine);

    interface PageLoadFinishedCallback {
        void onPageLoadFinished(TNodeEngine engine, int timemillis);
    }
}
