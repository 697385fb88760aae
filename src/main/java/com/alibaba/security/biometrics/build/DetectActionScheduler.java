/*
 * Reads how long the widget's current action animation lasts. When that is positive, it posts a
 * DetectActionResetTask on the widget's main handler to run after that delay.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.logic.view.widget.DetectActionWidget;
import com.alibaba.security.common.log.Logging;

/**
 * Schedules the task that runs after the current action animation.
 */
public class DetectActionScheduler implements Runnable {

    public final DetectActionWidget widget;

    public DetectActionScheduler(DetectActionWidget detectActionWidget) {

        widget = detectActionWidget;
    }

    @Override
    public void run() {
        try {
            int nextDetectTime = DetectDelayUtil.getDelay(DetectActionWidget.getActionAnimation(widget));
            // A zero or negative delay schedules nothing, so this path does not clear the
            // animating flag.
            if (nextDetectTime > 0) {
                // The task is stored on the widget first, and the same stored instance is posted.
                DetectActionWidget.setAnimationEndTask(widget, new DetectActionResetTask(this));
                DetectActionWidget.getMainHandler(widget).postDelayed(DetectActionWidget.getAnimationEndTask(widget), nextDetectTime);
            }
        } catch (OutOfMemoryError e) {
            Logging.logException("DetectActionWidget", e);
        }
    }
}
