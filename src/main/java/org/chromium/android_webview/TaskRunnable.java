/*
 * Adapts a StartupTask to Runnable so that its runTask can be used wherever a Runnable is
 * expected.
 */
package org.chromium.android_webview;

final class TaskRunnable
implements Runnable {
    final StartupTask startupTask;

    TaskRunnable(StartupTask startupTask) {
        this.startupTask = startupTask;
    }

    @Override
    public final void run() {
        this.startupTask.runTask();
    }
}
