/*
 * Sets the right amplitude on the widget's guidance view to the value fixed at construction. It
 * then invalidates the view so the change is drawn.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.logic.view.widget.DetectActionWidget;

/**
 * Sets the right amplitude guidance.
 */
public class RightAmplitudeTask implements Runnable {

    public final DetectActionWidget widget;

    public final int amplitude;

    public RightAmplitudeTask(DetectActionWidget detectActionWidget, int amplitude) {
        widget = detectActionWidget;
        this.amplitude = amplitude;
    }

    @Override
    public void run() {
        DetectActionWidget.getGuidanceView(widget).setRightAmplitudeGuidance(amplitude);
        DetectActionWidget.getGuidanceView(widget).invalidate();
    }
}
