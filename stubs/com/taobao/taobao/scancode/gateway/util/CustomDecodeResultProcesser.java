// Stand-in for the scan SDK's result handler of the camera scan: a decoded code goes back on the caller's callback action and the page closes; without a callback action the code's link is opened (Nav) and the page closes.
package com.taobao.taobao.scancode.gateway.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.taobao.android.nav.Nav;
import com.taobao.android.scancode.common.object.ScancodeResult;
import com.taobao.taobao.scancode.Monitor.ScancodeGlobalState;
import com.taobao.taobao.scancode.Monitor.ScancodeInfoMonitor;
import com.taobao.taobao.scancode.common.util.CommonUtils;
import com.taobao.taobao.scancode.gateway.activity.CaptureViewController;
import com.taobao.taobao.scancode.gateway.activity.OutParams;
import com.taobao.taobao.scancode.gateway.activity.ScanControlWrapper;

public class CustomDecodeResultProcesser {
    public View resultViewController;

    private final OutParams outParams;
    private final Activity activity;
    private ScancodeGlobalState globalState;
    private boolean stopped;

    public CustomDecodeResultProcesser(OutParams outParams, ScanControlWrapper.ScanController scanController, Activity activity) {
        this.outParams = outParams;
        this.activity = activity;
    }

    public void setInfoMonitor(ScancodeInfoMonitor monitor) {
    }

    public void setCaptureViewController(CaptureViewController controller) {
    }

    public void setGlobalState(ScancodeGlobalState globalState) {
        this.globalState = globalState;
    }

    public void setPageName(String pageName) {
    }

    public synchronized void onResume() {
        stopped = activity.isFinishing();
    }

    public synchronized void onStop() {
        stopped = true;
    }

    /** Takes one decoded code (on the camera's thread); false when the page has stopped or already has its code. */
    public synchronized boolean process(final ScancodeResult result) {
        if (stopped || activity.isFinishing()) {
            return false;
        }
        stopped = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (globalState != null) {
                    globalState.setResult(true, result.type.name());
                    globalState.stop();
                }
                if (!TextUtils.isEmpty(outParams.callbackAction)) {
                    CommonUtils.sendCallback(activity, outParams.callbackAction, result);
                } else {
                    Nav.from(activity).toUri(result.code);
                }
                activity.finish();
            }
        });
        return true;
    }
}
