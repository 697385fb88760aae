/*
 * Resets the guidance overlay for one detect action. It clears the view, marks guidance as not
 * started, zeroes only the amplitude channel that the action type drives, and then redraws. The
 * widget and the action type are fixed at construction, so every run repeats the same reset.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.logic.view.widget.DetectActionWidget;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

/**
 * Clears the amplitude guidance that belongs to the given detect type.
 */
public class AmplitudeGuidanceResetTask implements Runnable {
    public final DetectActionWidget widget;
    public final ABDetectType abDetectType;

    public AmplitudeGuidanceResetTask(DetectActionWidget detectActionWidget, ABDetectType abDetectType) {

        widget = detectActionWidget;
        this.abDetectType = abDetectType;
    }

    @Override
    public void run() {
        // Every action type is cleared and gets a start time of -1; the per-type zeroing below
        // only adds to that.
        DetectActionWidget.getGuidanceView(widget).clear();
        DetectActionWidget.setGuidanceStartTime(widget, -1);
        // Pitch, blink and mouth actions use the single down channel, and yaw actions use left and
        // right. Any other type gets only the clear and the redraw.
        if (abDetectType == ABDetectType.POS_PITCH_UP || abDetectType == ABDetectType.POS_PITCH_DOWN
                || abDetectType == ABDetectType.PITCH_STILL || abDetectType == ABDetectType.BLINK
                || abDetectType == ABDetectType.BLINK_STILL || abDetectType == ABDetectType.MOUTH
                || abDetectType == ABDetectType.MOUTH_STILL) {
            DetectActionWidget.getGuidanceView(widget).setDownAmplitudeGuidance(0);
        } else if (abDetectType == ABDetectType.POS_YAW || abDetectType == ABDetectType.POS_YAW_LEFT
                || abDetectType == ABDetectType.POS_YAW_RIGHT || abDetectType == ABDetectType.YAW_STILL) {
            DetectActionWidget.getGuidanceView(widget).setLeftAmplitudeGuidance(0);
            DetectActionWidget.getGuidanceView(widget).setRightAmplitudeGuidance(0);
        }
        // Requests a redraw so the zeroed values appear on screen.
        DetectActionWidget.getGuidanceView(widget).invalidate();
    }
}
