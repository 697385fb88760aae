/*
 * Counts down once per period from a starting count on a java.util.Timer and reports each value to
 * a listener. Each Timer tick runs a CountdownTask that decrements remaining, stops the timer at
 * zero, and notifies the listener from the Timer's background thread.
 */
package com.alibaba.security.biometrics.service.build;

import java.util.Timer;

/**
 * 一个倒计时器
 */
public class Countdown {
    public Timer timer = null;
    public TickListener listener;

    /**
     * The 30 here is only the field default; the constructor always replaces it with its argument.
     */
    public int initialCount = 30;

    public int remaining = initialCount;

    /**
     * 倒计时延时
     */
    public int periodDelay = 1000;

    /**
     * 倒计时间隔
     */
    public int period = 1000;

    public Countdown(int count) {
        initialCount = count;
        remaining = initialCount;
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    /**
     * 重置计数器为初始计数
     */
    public void reset() {
        remaining = initialCount;
    }

    /**
     * 开始计数，每次启动会先停止上一次的计数。
     */
    public void start() {
        // The full count is reported synchronously on the caller's thread before any timer tick.
        // The first scheduled tick follows after periodDelay.
        remaining = initialCount;
        if (null != listener) {
            listener.onTick(remaining);
        }
        // Cancels any timer left from an earlier start, so only one task decrements remaining at a
        // time.
        stop();

        timer = new Timer();
        timer.schedule(new CountdownTask(this), periodDelay, period);
    }

    /**
     * 结束计数，并将计数重置为初始计数。
     */
    public void stop() {
        // Because remaining is reset here, isFinished returns false after a manual stop.
        remaining = initialCount;
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 倒计时是否结束
     */
    public boolean isFinished() {
        return remaining == 0;
    }

    public interface TickListener {
        void onTick(int remaining);
    }
}
