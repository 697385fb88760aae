/*
 * Marks the action animation as finished on its widget: it clears the animating flag, stops the
 * animation and records the end time.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.logic.view.widget.DetectActionWidget;

/**
 * Runs once the current action animation has finished playing.
 */
public class DetectActionResetTask implements Runnable {

    public final DetectActionScheduler owner;

    public DetectActionResetTask(DetectActionScheduler detectActionScheduler) {

        owner = detectActionScheduler;
    }

    @Override
    public void run() {
        DetectActionWidget.setActionAnimating(owner.widget, false);
        owner.widget.stopActionAnimation();
        // DetectActionDelayTask compares against this time and waits until at least 1000 ms have
        // passed before applying a new state.
        DetectActionWidget.setLastAnimationTime(owner.widget, System.currentTimeMillis());
    }
}
