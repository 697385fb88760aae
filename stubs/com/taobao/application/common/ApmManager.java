// Stand-in for the APM SDK: follows the activities of the app to tell foreground/background changes, the top activity and the end of the launch, and hands the activity callbacks on; measures nothing.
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
    private static final CopyOnWriteArrayList<Apm.OnPageListener> pageListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<Apm.OnActivityLifecycleCallbacks> uiActivityCallbacks = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<Apm.OnActivityLifecycleCallbacks> asyncActivityCallbacks = new CopyOnWriteArrayList<>();
    private static android.os.Handler asyncHandler;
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

        @Override
        public String getString(String key, String defaultValue) {
            Object value = values.get(key);
            return value instanceof String ? (String) value : defaultValue;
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

    /** Adds a listener of page states. */
    public static void a(Apm.OnPageListener listener) {
        pageListeners.addIfAbsent(listener);
    }

    public static void b(Apm.OnPageListener listener) {
        pageListeners.remove(listener);
    }

    private static void pageChanged(Activity activity, int state) {
        long timestamp = System.nanoTime() / 1000000;
        for (Apm.OnPageListener listener : pageListeners) {
            listener.onPageChanged(activity.getClass().getName(), state, timestamp);
        }
    }

    public static IAppPreferences a() {
        return preferences;
    }

    /**
     * Hands the app's activity callbacks (after install) to callbacks: on the main thread as they come when
     * uiThread, else on a background thread in the same order.
     */
    public static synchronized void addActivityLifecycle(Apm.OnActivityLifecycleCallbacks callbacks, boolean uiThread) {
        if (uiThread) {
            uiActivityCallbacks.addIfAbsent(callbacks);
        } else {
            if (asyncHandler == null) {
                android.os.HandlerThread thread = new android.os.HandlerThread("apm-activity-callbacks");
                thread.start();
                asyncHandler = new android.os.Handler(thread.getLooper());
            }
            asyncActivityCallbacks.addIfAbsent(callbacks);
        }
    }

    private interface ActivityEvent {
        void send(Apm.OnActivityLifecycleCallbacks callbacks);
    }

    private static void dispatch(final ActivityEvent event) {
        for (Apm.OnActivityLifecycleCallbacks callbacks : uiActivityCallbacks) {
            event.send(callbacks);
        }
        for (final Apm.OnActivityLifecycleCallbacks callbacks : asyncActivityCallbacks) {
            asyncHandler.post(new Runnable() {
                @Override
                public void run() {
                    event.send(callbacks);
                }
            });
        }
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
                dispatch(new ActivityEvent() {
                    @Override
                    public void send(Apm.OnActivityLifecycleCallbacks c) {
                        c.onActivityCreated(activity, savedInstanceState);
                    }
                });
                pageChanged(activity, 0);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                dispatch(new ActivityEvent() {
                    @Override
                    public void send(Apm.OnActivityLifecycleCallbacks c) {
                        c.onActivityStarted(activity);
                    }
                });
                if (started++ == 0) {
                    values.put("isInBackground", false);
                    for (Apm.OnApmEventListener listener : eventListeners) {
                        listener.onEvent(2);
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                dispatch(new ActivityEvent() {
                    @Override
                    public void send(Apm.OnActivityLifecycleCallbacks c) {
                        c.onActivityResumed(activity);
                    }
                });
                topActivity = new java.lang.ref.WeakReference<>(activity);
                pageChanged(activity, 2);
                if (launchState == 0 && launchEndPages.contains(activity.getClass().getName())) {
                    launchState = 4;
                    for (Apm.OnAppLaunchListener listener : launchListeners) {
                        listener.onLaunchChanged(0, 4);
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                dispatch(new ActivityEvent() {
                    @Override
                    public void send(Apm.OnActivityLifecycleCallbacks c) {
                        c.onActivityPaused(activity);
                    }
                });
            }

            @Override
            public void onActivityStopped(Activity activity) {
                dispatch(new ActivityEvent() {
                    @Override
                    public void send(Apm.OnActivityLifecycleCallbacks c) {
                        c.onActivityStopped(activity);
                    }
                });
                if (started > 0 && --started == 0) {
                    values.put("isInBackground", true);
                    for (Apm.OnApmEventListener listener : eventListeners) {
                        listener.onEvent(1);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                dispatch(new ActivityEvent() {
                    @Override
                    public void send(Apm.OnActivityLifecycleCallbacks c) {
                        c.onActivitySaveInstanceState(activity, outState);
                    }
                });
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                dispatch(new ActivityEvent() {
                    @Override
                    public void send(Apm.OnActivityLifecycleCallbacks c) {
                        c.onActivityDestroyed(activity);
                    }
                });
                if (topActivity.get() == activity) {
                    topActivity = new java.lang.ref.WeakReference<>(null);
                }
            }
        });
    }
}
