/*
 * Bridges application foreground and background changes to engine callbacks, and cleans up when an
 * engine is destroyed. Registering a callback while the list is null or empty creates a new list
 * and subscribes this object to the application's cross-activity lifecycle. Unregistering the last
 * callback unsubscribes it. onStarted and onStopped pass each activity start or stop to every
 * registered callback as entering the foreground or the background.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import android.app.Activity;

import com.taobao.android.layoutmanager.utils.VideoCacheUtils;
import com.taobao.android.lifecycle.PanguApplication;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.EngineLifeCycle;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.tao.flexbox.layoutmanager.video.VideoManager;

import java.util.ArrayList;
import java.util.List;

public class EngineLifeCycleImpl implements PanguApplication.CrossActivityLifecycleCallback, EngineLifeCycle {

    /**
     * Holds each callback at most once; it is emptied or null whenever this object is
     * unsubscribed.
     */
    private List<AppForegroundChangedCallback> callbacks;

    @Override
    public void onResume(TNodeEngine tNodeEngine) {}

    @Override
    public void onPause(TNodeEngine tNodeEngine) {}

    @Override
    public void onDestory(TNodeEngine tNodeEngine) {
        // The video pool tied to the engine's context is removed, and then all playback is
        // stopped.
        VideoCacheUtils.removePool(tNodeEngine.context);
        VideoManager.getInstance().stopAll();
    }

    @Override
    public void registerAppForegroundChangedCallback(AppForegroundChangedCallback callback) {
        // The subscription is renewed here, matching the unsubscribe done when the list last
        // emptied.
        if (this.callbacks == null || this.callbacks.isEmpty()) {
            this.callbacks = new ArrayList<>();
            ((PanguApplication) TNodeEngine.application).registerCrossActivityLifecycleCallback(this);
        }

        // Registering the same callback twice keeps a single entry, so it is notified once per
        // event.
        if (!this.callbacks.contains(callback)) {
            this.callbacks.add(callback);
        }
    }

    @Override
    public void unregisterAppForegroundChangedCallback(AppForegroundChangedCallback callback) {
        if (this.callbacks != null) {
            this.callbacks.remove(callback);
        }

        if (this.callbacks == null || this.callbacks.isEmpty()) {
            ((PanguApplication) TNodeEngine.application).unregisterCrossActivityLifecycleCallback(this);
        }
    }

    @Override
    public void onStarted(Activity activity) {
        for (AppForegroundChangedCallback callback : callbacks) {
            callback.onAppEnterForeground();
        }
    }

    @Override
    public void onStopped(Activity activity) {
        for (AppForegroundChangedCallback callback : callbacks) {
            callback.onAppEnterBackground();
        }
    }

    @Override
    public void onCreated(Activity activity) {}

    @Override
    public void onDestroyed(Activity activity) {}
}
