// Stand-in for the APM SDK's listener types.
package com.taobao.application.common;

public interface Apm {

    /**
     * 1: the app went from foreground to background; 2: from background to foreground.
     */
    interface OnApmEventListener {
        void onEvent(int event);
    }

    /**
     * Launch states: 0 while launching, 4 once the first page after the splash has shown.
     */
    interface OnAppLaunchListener {
        void onLaunchChanged(int oldState, int newState);
    }

    /**
     * The activity callbacks of the app, handed on by ApmManager once it is installed.
     */
    interface OnActivityLifecycleCallbacks extends android.app.Application.ActivityLifecycleCallbacks {
    }

    /**
     * Page states of an activity page (its class name): 0 when it is created, 2 when it is shown
     * (resumed); timestamps in ms of the monotonic clock.
     */
    interface OnPageListener {
        void onPageChanged(String pageName, int state, long timestamp);
    }
}
