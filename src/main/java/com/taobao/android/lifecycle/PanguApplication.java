/*
 * Counts activities to turn per-activity lifecycle events into app-wide ones. onCreate registers
 * one ActivityLifecycleCallbacks that keeps createdCount and startedCount. It calls every cross
 * callback when a count leaves zero or returns to it. Callbacks live in a copy-on-write list, so
 * one can be registered or removed while events are being delivered.
 */
package com.taobao.android.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Application that tells its cross-activity callbacks when the app as a whole is created, comes to
 * the foreground, goes to the background and loses its last activity.
 */
public class PanguApplication extends Application {

    /**
     * onCreated: the first activity is created; onStarted: the app comes to the foreground;
     * onStopped: the app goes to the background; onDestroyed: the last activity is destroyed.
     */
    public interface CrossActivityLifecycleCallback {
        void onCreated(Activity activity);

        void onStarted(Activity activity);

        void onStopped(Activity activity);

        void onDestroyed(Activity activity);
    }

    /**
     * Copy-on-write lets a callback unregister itself inside its own event without breaking the
     * loop that delivers that event.
     */
    private final CopyOnWriteArrayList<CrossActivityLifecycleCallback> crossCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Activities created and not yet destroyed; going from 0 to 1 fires onCreated, and going from
     * 1 to 0 fires onDestroyed.
     */
    private int createdCount;
    /**
     * Activities started and not yet stopped, e.g. A started (1), B started (2), A stopped (1), B
     * stopped (0) fires onStarted once and onStopped once.
     */
    private int startedCount;

    @Override
    public void onCreate() {
        super.onCreate();
        // Subclasses must call super.onCreate, or no cross events are ever delivered.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (createdCount++ == 0) {
                    for (CrossActivityLifecycleCallback callback : crossCallbacks) {
                        callback.onCreated(activity);
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (startedCount++ == 0) {
                    for (CrossActivityLifecycleCallback callback : crossCallbacks) {
                        callback.onStarted(activity);
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The guard keeps the count from going below zero on a stop with no matching
                // start, so a later start still fires onStarted.
                if (startedCount > 0 && --startedCount == 0) {
                    for (CrossActivityLifecycleCallback callback : crossCallbacks) {
                        callback.onStopped(activity);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (createdCount > 0 && --createdCount == 0) {
                    for (CrossActivityLifecycleCallback callback : crossCallbacks) {
                        callback.onDestroyed(activity);
                    }
                }
            }
        });
    }

    public void registerCrossActivityLifecycleCallback(CrossActivityLifecycleCallback callback) {
        // Null and duplicate registrations are ignored, so each callback hears an event once.
        if (callback != null && !crossCallbacks.contains(callback)) {
            crossCallbacks.add(callback);
        }
    }

    public void unregisterCrossActivityLifecycleCallback(CrossActivityLifecycleCallback callback) {
        crossCallbacks.remove(callback);
    }
}
