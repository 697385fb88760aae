/*
 * Runnable that, when run, calls WebViewNavigationManager.access$6500 with the owner of the
 * DelayTask it was built with.
 */
package com.uc.webkit.impl;

final class RefreshTask implements Runnable {
    final WebViewNavigationManager.DelayTask task;

    RefreshTask(WebViewNavigationManager.DelayTask delaytask) {
        task = delaytask;
    }

    @Override
    public final void run() {
        WebViewNavigationManager.access$6500(task.owner);
    }
}
