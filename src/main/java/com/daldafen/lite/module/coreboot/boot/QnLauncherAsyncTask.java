/*
 * Task that runs a bundle's execute for the start point it was started at, off the main thread by
 * default.
 */
package com.daldafen.lite.module.coreboot.boot;

import com.daldafen.lite.module.core.boot.IBundle;

/**
 * 任务投递类
 */
public class QnLauncherAsyncTask extends Task {

    private IBundle bundle;

    /**
     * When true, execute returns at once, but the task still reaches state 2 and releases its
     * dependents.
     */
    private boolean disabled = false;

    public QnLauncherAsyncTask(String name, IBundle bundle) {
        super(name);
        // Not on the main thread, so start hands it to Coordinator unless
        // run-directly-in-background is set and start is called off the main thread.
        this.runOnMainThread = false;
        this.bundle = bundle;
    }

    @Override
    public void execute(int startpoint) {
        if (disabled) return;
        // A null bundle behaves like a disabled task.
        if (bundle != null) {
            bundle.execute(startpoint);
        }
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
