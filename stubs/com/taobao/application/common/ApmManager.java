// Stand-in for the APM SDK: follows the activities of the app to tell foreground/background changes, the top activity and the end of the launch; measures nothing.
package com.taobao.application.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApmManager {
    private static final CopyOnWriteArrayList<Apm.OnApmEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<Apm.OnAppLaunchListener> launchListeners = new CopyOnWriteArrayList<>();
    private static final Map<String, Object> values = new ConcurrentHashMap<>();
    private static final IAppPreferences preferences = new IAppPreferences() {
        @Override
        public boolean getBoolean(String key, boolean defaultValue) {
            Object value = values.get(key);
            return value instanceof Boolean ? (Boolean) value : defaultValue;
        }

        @Override
        public int getInt(String key, int defaultValue) {
            Object value = values.get(key);
            return value instanceof Integer ? (Integer) value : defaultValue;
        }

        @Override
        public long getLong(String key, long defaultValue) {
            Object value = values.get(key);
            return value instanceof Long ? (Long) value : defaultValue;
        }
    };
    private static final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    private static java.lang.ref.WeakReference<Activity> topActivity = new java.lang.ref.WeakReference<>(null);
    private static boolean installed;
    private static int launchState;

    public static void a(Apm.OnApmEventListener listener) {
        eventListeners.addIfAbsent(listener);
    }

    public static void a(Apm.OnAppLaunchListener listener) {
        launchListeners.addIfAbsent(listener);
    }

    public static IAppPreferences a() {
        return preferences;
    }

    /** The main-thread handler. */
    public static android.os.Handler getMainHandler() {
        return mainHandler;
    }

    /** The activity resumed last and not destroyed since (after install), or null. */
    public static Activity getTopActivity() {
        return topActivity.get();
    }

    /**
     * Starts following the app's activities; launchEndPages are the pages whose first showing ends the launch.
     */
    public static synchronized void install(Application application, final Set<String> launchEndPages) {
        if (installed) {
            return;
        }
        installed = true;
        values.put("isInBackground", true);
        values.put("startAppOnCreateSystemTime", System.currentTimeMillis());
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int started;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0) {
                    values.put("isInBackground", false);
                    for (Apm.OnApmEventListener listener : eventListeners) {
                        listener.onEvent(2);
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new java.lang.ref.WeakReference<>(activity);
                if (launchState == 0 && launchEndPages.contains(activity.getClass().getName())) {
                    launchState = 4;
                    for (Apm.OnAppLaunchListener listener : launchListeners) {
                        listener.onLaunchChanged(0, 4);
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (started > 0 && --started == 0) {
                    values.put("isInBackground", true);
                    for (Apm.OnApmEventListener listener : eventListeners) {
                        listener.onEvent(1);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (topActivity.get() == activity) {
                    topActivity = new java.lang.ref.WeakReference<>(null);
                }
            }
        });
    }
}
