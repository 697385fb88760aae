/*
 * Process-wide holder for one optional IClipUrlWatcherHook, created eagerly. setHook replaces it,
 * and getHook returns null until something sets it, which the observer treats as skipping nothing.
 */
package com.daldafen.lite.commponent.share.utils;

public class ClipUrlWatcherHookCenter {
    private IClipUrlWatcherHook hook;
    private ClipUrlWatcherHookCenter() {

    }
    private static final ClipUrlWatcherHookCenter instance = new ClipUrlWatcherHookCenter();
    public static ClipUrlWatcherHookCenter getInstance() {
        return instance;
    }
    public void setHook(IClipUrlWatcherHook clipUrlWatcherHook){
        this.hook = clipUrlWatcherHook;
    }
    public IClipUrlWatcherHook getHook() {
        return hook;
    }
}
