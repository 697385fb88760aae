/*
 * Keeps a throwaway WebMessage3 from a warm-up request until finishWarmUp is called with the app's
 * own view. startWarmUp builds it on the UI thread, cancelWarmUp can stop that before it starts,
 * and finishWarmUp replays recorded render status and readiness to the given view, then destroys
 * the throwaway. The two listener classes attached to it fill renderReady and renderStatus.
 */
package com.uc.webkit;

import org.chromium.base.Log;
import org.chromium.base.ThreadUtils;

final class WarmUpManager {
    /**
     * 0 idle, 1 posted, 2 building, 3 ready, 4 cancelled or released; it only moves forward, and
     * only 0 lets startWarmUp proceed.
     */
    private static int status = 0;

    private static WebMessage3 warmUpView;

    static boolean renderReady = false;
    /**
     * -1 means no status arrived yet; finishWarmUp forwards only values of 0 or more.
     */
    static int renderStatus = -1;

    static void cancelWarmUp() {
        if (status == 0) {
            Log.e("sandbox.WarmUpWebView", "No longer needed");
            status = 4;
        } else if (status == 1) {
            Log.e("sandbox.WarmUpWebView", "No longer needed, stop startup");
            status = 4;
        }
    }

    static void startWarmUp() {
        if (status != 0) {
            Log.e("sandbox.WarmUpWebView", "startup ignored, status ".concat(String.valueOf(status)));
            return;
        }
        Log.e("sandbox.WarmUpWebView", "startup...");
        status = 1;
        ThreadUtils.postOnUiThread(() -> {
            // cancelWarmUp may run between the post and this task; it sets 4, so no view is built.
            if (status != 1) { // cancel
                Log.e("sandbox.WarmUpWebView", "startup cancel");
                return;
            }
            status = 2;
            Log.e("sandbox.WarmUpWebView", "startup");
            warmUpView = new WebMessage3(WebViewEntry.getAppContext());
            WarmUpResetListener resetListener = new WarmUpResetListener();
            warmUpView.setStartupClient(resetListener);
            warmUpView.setDialogHandler(new WarmUpStatusListener());
            status = 3;
        });
    }

    static void finishWarmUp(final WebMessage3 view) {
        if (status != 3) {
            // the warm-up view has not finished startup or was already released
            return;
        }
        ThreadUtils.postOnUiThread(() -> {
            if (status == 3) {
                if (view.dialogHandler != null) {
                    if (renderStatus >= 0) {
                        Log.e("sandbox.WarmUpWebView",
                                "Compensate the WarmUp status message of the Render process");
                        view.dialogHandler.onStatus(renderStatus);
                    }
                    if (renderReady) {
                        Log.e("sandbox.WarmUpWebView",
                                "Compensate the RenderProcessReady message");
                        view.dialogHandler.onRenderReady();
                    }
                }
            }
            Log.e("sandbox.WarmUpWebView", "APP has created WebView, this WarmUpWebView can be released");
            status = 4;
            if (warmUpView != null) {
                warmUpView.destroy();
                warmUpView = null;
                Log.e("sandbox.WarmUpWebView", "stop");
            }
        });
    }
}
