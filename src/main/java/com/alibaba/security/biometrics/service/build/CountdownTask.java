/*
 * Runs one Countdown tick on the Timer thread. It decrements the owner's remaining count, clamps
 * it at zero, cancels the timer there, and reports the new value.
 */
package com.alibaba.security.biometrics.service.build;

import java.util.TimerTask;

/**
 * 倒计时的任务
 */
public class CountdownTask extends TimerTask {
    public final Countdown owner;

    public CountdownTask(final Countdown owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.remaining--;

        // Example: with a count of 3, start reports 3 and the ticks report 2, 1 and 0. On the 0
        // tick the timer is cancelled, and the listener still receives that final 0.
        if (owner.remaining <= 0) {
            owner.remaining = 0;
            if (null != owner.timer) {
                owner.timer.cancel();
                owner.timer = null;
            }
        }
        if (null != owner.listener) {
            owner.listener.onTick(owner.remaining);
        }
    }
}
