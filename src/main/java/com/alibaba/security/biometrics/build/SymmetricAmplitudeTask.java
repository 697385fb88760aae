/*
 * Applies one amplitude to both the left and the right guidance of the widget's guidance view, the
 * pair that AmplitudeGuidanceResetTask zeroes for yaw actions.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.logic.view.widget.DetectActionWidget;

/**
 * Sets the left and right amplitude guidance to the same value.
 */
public class SymmetricAmplitudeTask implements Runnable {

    public final DetectActionWidget widget;
    public final int amplitude;

    public SymmetricAmplitudeTask(DetectActionWidget detectActionWidget, int amplitude) {

        widget = detectActionWidget;
        this.amplitude = amplitude;
    }

    @Override
    public void run() {
        // Both sides are set before the single invalidate, so a single redraw request covers both.
        DetectActionWidget.getGuidanceView(widget).setLeftAmplitudeGuidance(amplitude);
        DetectActionWidget.getGuidanceView(widget).setRightAmplitudeGuidance(amplitude);
        DetectActionWidget.getGuidanceView(widget).invalidate();
    }
}
