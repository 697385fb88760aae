/*
 * On a click, detaches itself from the action button, reports the result to the widget's callback,
 * hides the widget and reports event 10042.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.alibaba.security.biometrics.logic.view.widget.DetectActionResultWidget;

/**
 * Handles clicks on the detect action result view.
 */
public class ResultClickListener implements View.OnClickListener {

    public final DetectActionResultWidget widget;
    public final int code;

    public ResultClickListener(DetectActionResultWidget widget, int code) {
        this.widget = widget;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        // The listener is removed first, so further taps do nothing.
        DetectActionResultWidget.getActionButton(widget).setOnClickListener(null);
        if (DetectActionResultWidget.getCallback(widget) != null) {
            // The callback, if one is set, receives 20002, 1 and the code this listener was
            // created with.
            DetectActionResultWidget.getCallback(widget).onResult(20002, 1, code);
        }
        widget.setVisibility(View.GONE);
        EventReporter.getInstance().report("10042", null);
    }
}
