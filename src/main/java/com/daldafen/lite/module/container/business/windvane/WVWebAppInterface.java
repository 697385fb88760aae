/*
 * Handles the pop bridge action, which backs out of the current page. If the top activity is a
 * Triver mini-app activity, it presses back on that app's active page. Otherwise it asks the
 * calling web view to go back and reports success only when that worked.
 */
package com.daldafen.lite.module.container.business.windvane;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.triver.TriverActivity;
import com.daldafen.lite.core.base.library.ICoreBaseService;
import com.daldafen.lite.module.container.utils.LogUtil;
import com.daldafen.lite.module.core.boot.ServiceManager;

public class WVWebAppInterface extends WVApiPlugin {
    private static final String TAG = "WVWebAppInterface";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        if ("pop".equals(action)) {
            try {
                Activity activity = ServiceManager.getService(ICoreBaseService.class).getTopActivity();
                if (activity instanceof TriverActivity) {
                    ((TriverActivity) activity).getApp().getActivePage().backPressed();
                    // Returns true here without calling success or error on the callback.
                    return true;
                } else {
                    IWVWebView iwvWebView = callbackContext.getWebview();
                    if (iwvWebView != null && iwvWebView.back()) {
                        callbackContext.success();
                        return true;
                    }
                }
            } catch (Throwable e) {
                LogUtil.logErrorWithThrowable(TAG, e.getMessage(), e);
            }
        }
        // Returns false when the web view is missing, cannot go back, an exception occurred, or
        // the action is not pop.
        return false;
    }
}
