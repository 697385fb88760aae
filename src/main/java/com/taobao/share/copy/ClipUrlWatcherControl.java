package com.taobao.share.copy;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Process-wide state of the share link watcher: the application context, the key that back-flow
 * requests are built with, and the page in front (the share panel opens over it).
 */
public class ClipUrlWatcherControl {

    private static final ClipUrlWatcherControl INSTANCE = new ClipUrlWatcherControl();

    public Context i;
    public String j;
    private WeakReference<Activity> activityRef;

    public static ClipUrlWatcherControl q() {
        return INSTANCE;
    }

    public static ClipUrlWatcherControl getInstance() {
        return INSTANCE;
    }

    public void a(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }

    /**
     * Never null; it holds no page when none is in front.
     */
    public WeakReference<Activity> getActivityRef() {
        WeakReference<Activity> ref = activityRef;
        return ref != null ? ref : new WeakReference<Activity>(null);
    }

    public WeakReference<Activity> getResumeActivity() {
        return activityRef;
    }

    public void b(Context context) {
        this.i = context == null ? null : context.getApplicationContext();
    }

    public void a(String key) {
        this.j = key;
    }
}
