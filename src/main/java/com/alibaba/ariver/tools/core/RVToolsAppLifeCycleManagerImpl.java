/*
 * Keeps a synchronized list of app lifecycle callbacks and forwards app exit and app hide events
 * to each one in registration order.
 */
package com.alibaba.ariver.tools.core;

import com.alibaba.ariver.app.api.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RVToolsAppLifeCycleManagerImpl implements RVToolsAppLifeCycleManager {

    private List<RVToolsAppLifeCycleCallback> mCallbacks;

    public RVToolsAppLifeCycleManagerImpl() {
        mCallbacks = Collections.synchronizedList(new ArrayList<RVToolsAppLifeCycleCallback>());
    }

    @Override
    public void registerAppLifeCycleCallback(RVToolsAppLifeCycleCallback callback) {
        // Null callbacks are ignored. Adding the same callback twice stores it twice, and it is
        // then notified twice.
        if (callback != null) {
            mCallbacks.add(callback);
        }
    }

    @Override
    public void unregisterAppLifeCycleCallback(RVToolsAppLifeCycleCallback callback) {
        if (callback != null) {
            // Removes only the first occurrence, so a callback registered twice needs two calls to
            // stop all notifications.
            mCallbacks.remove(callback);
        }
    }

    public void runListenersOnAppExit(App app) {
        // The synchronized list does not guard iteration, so dispatch runs over a snapshot
        // taken with the list's lock held.
        for (RVToolsAppLifeCycleCallback callback : new ArrayList<RVToolsAppLifeCycleCallback>(mCallbacks)) {
            if (callback != null) {
                callback.onAppExit(app);
            }
        }
    }

    public void runListenersOnAppHide(App app) {
        // Uses the same snapshot dispatch as runListenersOnAppExit, so a callback added during a
        // round is first notified on the next event.
        for (RVToolsAppLifeCycleCallback callback : new ArrayList<RVToolsAppLifeCycleCallback>(mCallbacks)) {
            if (callback != null) {
                callback.onAppHide(app);
            }
        }
    }
}
