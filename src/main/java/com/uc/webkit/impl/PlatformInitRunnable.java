/*
 * Runnable that startChromiumLocked queues as a startup platform-init task. It starts the network
 * stack for the application context and points the ResourceProvider singleton at
 * CustomResourceProvider. It then installs the native drawing function tables, with each stage
 * logged at its end.
 */
package com.uc.webkit.impl;

import android.content.Context;
import android.os.Build;

import com.uc.webkit.CustomResourceProvider;
import com.uc.webkit.StartupController;
import com.uc.webkit.WebViewEntry;

import org.chromium.android_webview.AwContents;
import org.chromium.android_webview.AwDrawFnImpl;
import org.chromium.android_webview.du;
import org.chromium.base.BuildInfo;
import org.chromium.base.Log;
import org.chromium.base.ResourceProvider;

final class PlatformInitRunnable implements Runnable {
    private final WebViewChromiumAwInit owner;
    private final Context appContext;

    PlatformInitRunnable(WebViewChromiumAwInit init, Context appContext) {
        this.owner = init;
        this.appContext = appContext;
    }

    @Override
    public final void run() {
        StartupController.initNetworkStack(appContext);
        Log.rInfo("WebViewChromiumAwInit", " doNetworkInitializations end.");
        try (du t0 = du.a(
                    "WebViewChromiumAwInit.initResourceProvider",
                    163)) {
                ResourceProvider.getInstance().init(
                        CustomResourceProvider.getInstance());
            }

        try (du t1 =
                du.a(
                        "WebViewChromiumAwInit.initPlatSupportLibrary",
                        206, 207)) {
            // On Android Q and later, a zero table from DrawFunctor means none is available, so it
            // is not passed to AwDrawFnImpl; the init result is set and an error logged instead.
            if (BuildInfo.isAtLeastQ()) {
                long functionTable = DrawFunctor.getDrawFnFunctionTable();
                if (functionTable != 0) {
                    AwDrawFnImpl.a(functionTable);
                } else {
                    WebViewEntry.setInitResult(true);
                    Log.e("WebViewChromiumAwInit",
                            "androidq->getDrawFnFunctionTable failed");
                }
            }
            // The GL draw function is installed on every Android version.
            DrawGLFunctor.setDrawGLFunction(AwContents.h());
            // Above API 26 the software and GL function tables from GraphicsUtils are left out and
            // only the release is logged; on 26 and below both are installed.
            if (Build.VERSION.SDK_INT > 26) {
                Log.rInfo("WebViewChromiumAwInit", "disable skia compatible, android version " + Build.VERSION.RELEASE);
            } else {
                AwContents.b(GraphicsUtils.getDrawSWFunctionTable());
                AwContents.c(GraphicsUtils.getDrawGLFunctionTable());
            }
        }
        Log.rInfo("WebViewChromiumAwInit", "initPlatSupportLibrary end.");
    }
}
