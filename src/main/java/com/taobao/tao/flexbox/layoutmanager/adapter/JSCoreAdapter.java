package com.taobao.tao.flexbox.layoutmanager.adapter;

import android.os.Handler;

import com.taobao.tao.flexbox.layoutmanager.ac.JsCoreInterface;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;

/**
 * Chooses and creates the JS core the engine runs its scripts on.
 */
public interface JSCoreAdapter {
    /**
     * Prepares the JS environment, then runs the runnable (through the handler when it is not ready yet).
     */
    void initJSEnv(TNodeEngine engine, Handler handler, Runnable runnable);

    JsCoreInterface createJSCoreInstance();
}
