/*
 * Counts started activities through lifecycle callbacks registered once on the Application and
 * derives foreground or background from that count. ucInitialize must run with the Application
 * context; until a first start or stop, the state stays unknown. Each real change of state goes to
 * every ApplicationStateListener, while AppForegroundObserver instances hear only when the
 * foreground flag flips.
 */
package org.chromium.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's activities and tells listeners whether the app is in the foreground.
 * State 1: some activity is started (foreground); state 2: none is (background); 0: not known yet.
 */
public class ApplicationStatus {
    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_FOREGROUND = 1;
    public static final int STATE_BACKGROUND = 2;

    public interface ApplicationStateListener {
        void onApplicationStateChange(int newState);
    }

    public interface AppForegroundObserver {
        void onAppForegroundChanged(boolean foreground);
    }

    /**
     * Copy-on-write lists: a notification walks a snapshot, so registering or unregistering from
     * inside a callback does not throw.
     */
    private static final List<ApplicationStateListener> sStateListeners = new CopyOnWriteArrayList<>();
    private static final List<AppForegroundObserver> sForegroundObservers = new CopyOnWriteArrayList<>();
    private static boolean sInitialized;
    private static int sStartedActivities;
    private static int sState = STATE_UNKNOWN;

    private ApplicationStatus() {
    }

    public static synchronized void ucInitialize(Context context) {
        // A context that is not the Application is ignored, and calls after the first success do
        // nothing, so the callbacks are registered at most once.
        if (sInitialized || !(context instanceof Application)) return;
        sInitialized = true;
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Every start asks for foreground even when the count was already above zero;
                // setState drops the repeat.
                sStartedActivities++;
                setState(STATE_FOREGROUND);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The guard keeps the count from going negative when a stop arrives for an
                // activity started before registration; e.g. count 0 and a stop leave 0, and
                // background is still set.
                if (sStartedActivities > 0) sStartedActivities--;
                if (sStartedActivities == 0) setState(STATE_BACKGROUND);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void setState(int state) {
        if (state == sState) return;
        // From unknown to background, listeners hear 2, but wasForeground and foreground are both
        // false, so observers hear nothing.
        boolean wasForeground = sState == STATE_FOREGROUND;
        sState = state;
        for (ApplicationStateListener listener : sStateListeners) {
            listener.onApplicationStateChange(state);
        }
        boolean foreground = state == STATE_FOREGROUND;
        if (foreground != wasForeground) {
            for (AppForegroundObserver observer : sForegroundObservers) {
                observer.onAppForegroundChanged(foreground);
            }
        }
    }

    public static int getStateForApplication() {
        return sState;
    }

    public static boolean isInForeground() {
        return sState == STATE_FOREGROUND;
    }

    public static void registerApplicationStateListener(ApplicationStateListener listener) {
        if (!sStateListeners.contains(listener)) sStateListeners.add(listener);
    }

    public static void unregisterApplicationStateListener(ApplicationStateListener listener) {
        sStateListeners.remove(listener);
    }

    public static void registerAppForegroundObserver(AppForegroundObserver observer) {
        if (!sForegroundObservers.contains(observer)) sForegroundObservers.add(observer);
    }
}
