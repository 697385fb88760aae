/*
 * Parks timeout tasks registered while the WebView is hidden and handles their timeouts once it
 * first becomes visible. TimeoutTaskBase.run and this class share lock and webViewVisible. A task
 * that times out while hidden only marks itself; onWebViewVisible later calls dealWithTimeout for
 * each marked task, then drops the whole set.
 */
package com.uc.process;

import java.util.HashSet;

import org.chromium.base.SDKLogger;

public final class ServiceMonitor {
    static final Object lock = new Object();
    private static HashSet<TimeoutTask> pendingMonitors;
    static boolean webViewVisible;

    public static void register(final TimeoutTask monitor) {
        synchronized (lock) {
            if (pendingMonitors == null) {
                pendingMonitors = new HashSet<>();
            }

            pendingMonitors.add(monitor);
        }
    }

    public static void onWebViewVisible(boolean visible) {
        if (!ServiceConfig.isMultiProcessActive()) {
            return;
        }

        // Unlocked check to skip the common case; it is repeated under the lock so only one caller
        // handles the transition. Once true, webViewVisible is never cleared here, so later false
        // events are ignored.
        if (!webViewVisible && visible) {
            synchronized (lock) {
                if (webViewVisible) {
                    return;
                }

                webViewVisible = true;
                if (pendingMonitors == null || pendingMonitors.isEmpty()) {
                    return;
                }

                SDKLogger.ucMPLog("ServiceMonitor", ".\n. WebView becomes visible\n.");

                for (TimeoutTask monitor : pendingMonitors) {
                    if (monitor.hasTimedOut()) {
                        SDKLogger.ucMPLog(monitor.toString(), ".\n. Start processing start service timeout\n.");
                        monitor.dealWithTimeout();
                    }
                }

                // Dropping the set makes later unregister calls return early; a later register
                // starts a fresh set.
                pendingMonitors = null;
            }
        }
    }

    public static void unregister(final TimeoutTask monitor) {
        synchronized (lock) {
            if (pendingMonitors == null) {
                return;

            }

            if (monitor.hasTimedOut()) {
                SDKLogger.ucMPLog(monitor.toString(), ".\n. Despite timeout (WebView is not visible) service started successfully\n.");
            }

            pendingMonitors.remove(monitor);
        }
    }
}
