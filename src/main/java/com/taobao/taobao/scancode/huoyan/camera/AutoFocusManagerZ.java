/*
 * Runs a repeating autofocus loop on a legacy Camera while active. start asks for focus, each
 * onAutoFocus callback schedules a FocusTask 2000 ms later, and each task asks for focus again and
 * schedules another task 3000 ms later. start, stop, onAutoFocus and FocusTask all hold this
 * object's monitor, so stop can end the loop from any thread. If the focus mode was neither auto
 * nor macro at construction, no focus call is made, no callback comes and the loop never runs.
 */
package com.taobao.taobao.scancode.huoyan.camera;

import android.content.Context;
import android.hardware.Camera;
import android.taobao.util.TaoLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

/** 自动对焦. */
public final class AutoFocusManagerZ implements Camera.AutoFocusCallback {

    private static final String TAG = AutoFocusManagerZ.class.getSimpleName();

    private static final Collection<String> FOCUS_MODES = new ArrayList<String>(2);

    Timer timer;
    TimerTask timerTask;

    static {
        FOCUS_MODES.add(Camera.Parameters.FOCUS_MODE_AUTO);
        FOCUS_MODES.add(Camera.Parameters.FOCUS_MODE_MACRO);
    }

    private boolean active;
    private boolean focusSupported;

    private Camera camera;

    public AutoFocusManagerZ(Context context, Camera camera) {
        this.camera = camera;
        String focusMode = camera.getParameters().getFocusMode();
        // Decided once from the focus mode current at construction; a later mode change on the
        // camera is not seen.
        focusSupported = FOCUS_MODES.contains(focusMode);
    }

    /** 开始连续对焦 */
    public synchronized void start() {
        active = true;
        requestFocus();
    }

    /** 停止对焦 */
    public synchronized void stop() {
        active = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Cancelling runs only for the supported modes, as requestFocus does; camera errors are
        // logged, not thrown.
        if (focusSupported) {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException re) {
                TaoLog.Logw(TAG, "Unexpected exception while cancelling focusing" + re.getLocalizedMessage());
            }
        }
    }

    private synchronized void requestFocus() {
        if (focusSupported) {
            try {
                camera.autoFocus(this);
            } catch (RuntimeException re) {
                TaoLog.Logw(TAG, "Unexpected exception while focusing" + re.getLocalizedMessage());
            }
        }
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera camera) {
        // A callback that arrives after stop finds active false and schedules nothing, so the loop
        // cannot restart by itself.
        if (active) {
            // 连续对焦
            TaoLog.Logi(TAG, "on AutoFocus called, reschedule the timer task to 2000ms");
            // Each callback replaces the pending timer, so only one focus task is scheduled at a
            // time.
            scheduleAutoFocus(2000L);
        }
    }

    // 定时对焦
    private void scheduleAutoFocus(Long delay) {
        // Cancelling the old Timer before making a new one keeps at most one timer thread alive.
        try {
            // Reached only with the monitor held, from onAutoFocus and FocusTask.run, so timer and
            // timerTask are never replaced by two threads at once.
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
            timer = new Timer();
            timerTask = new FocusTask();
            timer.schedule(timerTask, delay.longValue());
        } catch (Exception e) {
            TaoLog.Logw(TAG, "Unexpected exception while start auto focus task " + e.getLocalizedMessage());
        }
    }

    class FocusTask extends TimerTask {

        @Override
        public void run() {
            synchronized (AutoFocusManagerZ.this) {
                // Covers a task that fired while stop held the lock: once stopped, it does
                // nothing.
                if (!active) {
                    return;
                }
                TaoLog.Logi(TAG, "Time out, set focus and set timer task with 3000ms");
                // When the camera's callback arrives, it replaces the 3000 ms timer below with a
                // 2000 ms one, so the 3000 ms task fires only if no callback comes.
                AutoFocusManagerZ.this.requestFocus();
                // Reschedules on every run, so focusing repeats until stop() is called.
                scheduleAutoFocus(3000L);
            }
        }

    }

}
