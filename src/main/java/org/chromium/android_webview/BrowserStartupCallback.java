/*
 * Reports the result of asynchronous browser-process startup. On success or failure it sends a
 * (flag, message) pair to AwBrowserProcess.sStartupResultCallback, and in both cases it then calls
 * AwBrowserProcess.access$6100.
 */
package org.chromium.android_webview;

import android.util.Pair;

import org.chromium.base.StartupUtil;
import org.chromium.content_public.browser.BrowserStartupController;

final class BrowserStartupCallback
implements BrowserStartupController.StartupCallback {
    final boolean application;
    final boolean parallel;

    /**
     * The argument order (parallel, application) is the reverse of the field order, so callers
     * must pass parallel first.
     */
    BrowserStartupCallback(boolean parallel, boolean application) {
        this.parallel = parallel;
        this.application = application;
    }

    @Override
    public final void onSuccess() {
        StartupUtil.log("AwBrowserProcess", "preStartBrowserProcessesAsync cb ok.");
        AwBrowserProcess.sStartupResultCallback.onReceiveValue(new Pair<>(true, "awbrowser async ok"));
        AwBrowserProcess.access$6100();
    }

    @Override
    public final void onFailure() {
        // The message carries both flags, for example "awbrowser async failed parallel:true
        // mp:false" when parallel is true and application is false.
        AwBrowserProcess.sStartupResultCallback.onReceiveValue(new Pair<>(false, "awbrowser async failed parallel:" + this.parallel + " mp:" + this.application));
        AwBrowserProcess.access$6100();
    }
}
