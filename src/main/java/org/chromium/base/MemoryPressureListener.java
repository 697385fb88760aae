/*
 * Keeps callbacks in a shared ObserverList and registers one ComponentCallbacks2 on the
 * application context the first time a callback is added once that context is set. Trim and
 * low-memory events are mapped to a level and passed to each callback in turn.
 */
package org.chromium.base;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import org.chromium.base.memory.MemoryPressureCallback;

/**
 * Turns the platform's trim-memory calls into memory pressure for the registered callbacks:
 * running-low and background trims are moderate (1), critical and complete trims and low memory
 * are critical (2).
 */
public class MemoryPressureListener {
    public static final int MODERATE = 1;
    public static final int CRITICAL = 2;

    private static final ObserverList<MemoryPressureCallback> sCallbacks = new ObserverList<>();
    private static boolean sRegistered;

    private MemoryPressureListener() {
    }

    public static void addCallback(MemoryPressureCallback callback) {
        // Must be called on the UI thread; otherwise this throws IllegalStateException.
        ThreadUtils.assertOnUiThread();
        sCallbacks.addObserver(callback);
        registerSystemCallback();
    }

    private static void registerSystemCallback() {
        Context context = ContextUtils.getApplicationContext();
        // Without a context, nothing is registered and sRegistered stays false, so a later
        // addCallback tries again.
        if (sRegistered || context == null) return;
        sRegistered = true;
        context.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                // Complete (80) and above, and running critical (15), are critical; background
                // (40) up to complete, and running low (10), are moderate; e.g. 60 gives moderate.
                // Running moderate (5) and UI hidden (20) notify nothing.
                if (level >= TRIM_MEMORY_COMPLETE || level == TRIM_MEMORY_RUNNING_CRITICAL) {
                    notifyMemoryPressure(CRITICAL);
                } else if (level >= TRIM_MEMORY_BACKGROUND || level == TRIM_MEMORY_RUNNING_LOW) {
                    notifyMemoryPressure(MODERATE);
                }
            }

            @Override
            public void onLowMemory() {
                notifyMemoryPressure(CRITICAL);
            }

            @Override
            public void onConfigurationChanged(Configuration configuration) {
            }
        });
    }

    private static void notifyMemoryPressure(int pressure) {
        for (MemoryPressureCallback callback : sCallbacks) {
            callback.onPressure(pressure);
        }
    }
}
