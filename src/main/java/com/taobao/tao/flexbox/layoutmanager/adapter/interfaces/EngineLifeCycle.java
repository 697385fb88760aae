/*
 * Gives per-engine hooks for resume, pause and destroy. It also has a register and unregister pair
 * for callbacks that hear when the whole app enters the foreground or background.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;

/**
 * Engine lifecycle hooks of the host.
 */
public interface EngineLifeCycle {
    void onResume(TNodeEngine engine);

    void onPause(TNodeEngine engine);

    void onDestory(TNodeEngine engine);

    void registerAppForegroundChangedCallback(AppForegroundChangedCallback callback);

    void unregisterAppForegroundChangedCallback(AppForegroundChangedCallback callback);

    interface AppForegroundChangedCallback {
        void onAppEnterForeground();

        void onAppEnterBackground();
    }
}
