/*
 * Sets the left amplitude on the widget's guidance view to the value fixed at construction. It
 * then invalidates the view so the change is drawn.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.logic.view.widget.DetectActionWidget;

/**
 * Sets the left amplitude guidance.
 */
public class LeftAmplitudeTask implements Runnable {

    public final DetectActionWidget widget;

    public final int amplitude;

    public LeftAmplitudeTask(DetectActionWidget detectActionWidget, int amplitude) {

        widget = detectActionWidget;
        this.amplitude = amplitude;
    }

    @Override
    public void run() {
        DetectActionWidget.getGuidanceView(widget).setLeftAmplitudeGuidance(amplitude);
        DetectActionWidget.getGuidanceView(widget).invalidate();
    }
}
