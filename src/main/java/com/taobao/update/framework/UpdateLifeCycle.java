package com.taobao.update.framework;

/**
 * An updater told when the app goes to the background or exits, the moments an installed update
 * may end the process to take effect.
 */
public abstract class UpdateLifeCycle {

    public void onBackground() {
    }

    public void onExit() {
    }
}
