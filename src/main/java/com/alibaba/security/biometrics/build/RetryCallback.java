/*
 * On a retry, runs the supplied callback, lets the result widget handle the retry and reports
 * event 10041 with res_type 0.
 */
package com.alibaba.security.biometrics.build;

import android.os.Bundle;

import com.alibaba.security.biometrics.logic.view.widget.DetectActionResultWidget;
import com.alibaba.security.biometrics.service.listener.OnRetryListener;

/**
 * Retry callback of the detect action result view.
 */
public class RetryCallback implements OnRetryListener {

    public final DetectActionResultWidget widget;
    public final int code;
    public final Runnable callback;

    public RetryCallback(DetectActionResultWidget widget, int code, Runnable callback) {
        this.widget = widget;
        this.code = code;
        this.callback = callback;
    }

    @Override
    public void onRetry(int result) {
        int errorCode = code;
        // A non-zero result replaces the stored code with -10407; a result of 0 keeps the stored
        // code.
        if (result != 0) {
            errorCode = -10407;
        }
        // The callback runs before handleRetry sees the code.
        callback.run();
        DetectActionResultWidget.handleRetry(widget, errorCode);
        Bundle bundle = new Bundle();
        bundle.putInt("res_type", 0);
        EventReporter.getInstance().report("10041", bundle);
    }
}
