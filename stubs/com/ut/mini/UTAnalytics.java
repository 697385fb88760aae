// Stand-in for the user-tracking SDK: nothing is sent anywhere; it keeps the app's settings and hands out one tracker.
package com.ut.mini;

import android.app.Application;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();

    private Application application;
    private IUTApplication utApplication;
    private final UTTracker defaultTracker = new UTTracker();

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public void setAppApplicationInstance(Application application, IUTApplication utApplication) {
        this.application = application;
        this.utApplication = utApplication;
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }
}
