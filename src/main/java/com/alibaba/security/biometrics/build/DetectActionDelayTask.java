package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.logic.view.widget.DetectActionWidget;

/**
 * Applies the given state once at least a second has passed since the last animation,
 * otherwise retries after half a second.
 */
public class DetectActionDelayTask implements Runnable {

    public final DetectActionWidget widget;
    public final int state;

    public DetectActionDelayTask(DetectActionWidget detectActionWidget, int state) {

        widget = detectActionWidget;
        this.state = state;
    }

    @Override
    public void run() {
        // Less than 1000 ms since the last animation puts the widget's delay task back on the
        // queue after 500 ms, so the state waits until the animation has settled.
        if (System.currentTimeMillis() - DetectActionWidget.getLastAnimationTime(widget) < 1000) {
            DetectActionWidget.getMainHandler(widget).postDelayed(DetectActionWidget.getDelayTask(widget), 500);
            return;
        }
        // The guidance is stopped and the action reset before the new state is applied.
        widget.stopGuidance();
        widget.resetAction();
        DetectActionWidget.applyActionState(widget, state);
    }
}
