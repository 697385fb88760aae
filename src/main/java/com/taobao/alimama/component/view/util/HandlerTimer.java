/*
 * Runs a task repeatedly on a Handler, by default one on the main looper, waiting period
 * milliseconds before each run. start() marks the timer Running and posts this Runnable with that
 * delay. Each run() executes the task, calls onTick() and reposts itself, so each interval starts
 * at the end of the previous run. stop() marks the timer Stopped and removes every pending
 * callback and message on that handler, not only this timer's.
 */
package com.taobao.alimama.component.view.util;

import android.os.Handler;
import android.os.Looper;

public class HandlerTimer implements Runnable {
    protected long period;
    protected TimerStatus status;
    private Handler handler;
    private Runnable task;

    public HandlerTimer(long period, Runnable task) {
        this(period, task, new Handler(Looper.getMainLooper()));
    }

    public HandlerTimer(long period, Runnable task, Handler handler) {
        this.period = period;
        this.task = task;
        this.handler = handler;
        status = TimerStatus.Waiting;
    }

    @Override
    public final void run() {
        // Every state but Running turns a firing into a no-op, so a post that runs after stop()
        // does nothing and does not reschedule.
        if (status == TimerStatus.Waiting || status == TimerStatus.Paused || status == TimerStatus.Stopped) {
            return;
        }
        task.run();
        onTick();
        // Removing before reposting keeps at most one pending post of this timer on the handler.
        handler.removeCallbacks(this);
        handler.postDelayed(this, period);
    }

    public void start() {
        handler.removeCallbacks(this);
        status = TimerStatus.Running;
        handler.postDelayed(this, period);
    }

    public void stop() {
        status = TimerStatus.Stopped;
        handler.removeCallbacksAndMessages(null);
    }

    /** Called after each run of the task, before the next run is scheduled. */
    public void onTick() {

    }

    public enum TimerStatus {
        Waiting(0, "待启动"),
        Running(1, "运行中"),
        Paused(-1, "暂停"),
        Stopped(-2, "停止");

        private int code;
        private String desc;

        TimerStatus(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

}
