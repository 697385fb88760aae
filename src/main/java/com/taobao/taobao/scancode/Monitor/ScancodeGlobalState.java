/*
 * Tracks one scan session as a small state machine guarded by this object's monitor. requestStart
 * sets a flag, and start opens a session only if that flag is set and no session is running.
 * setResult records the outcome, and stop closes a running session. start resets the outcome to
 * false and "unknown" before notifying every listener, and stop passes the last recorded outcome
 * to each listener.
 */
package com.taobao.taobao.scancode.Monitor;

import com.taobao.taobao.scancode.common.util.ScancodeUtil;

import java.util.ArrayList;
import java.util.List;

public class ScancodeGlobalState {
    private boolean succeeded = false;
    private boolean running = false;
    private boolean startRequested = false;
    private String result = "unknown";

    private List<IScancodeLifecycleListener> listeners;

    public ScancodeGlobalState() {
        listeners = new ArrayList<>();
    }

    public synchronized void addLifecycleListener(IScancodeLifecycleListener listener) {
        listeners.add(listener);
    }

    public synchronized void requestStart() {
        this.startRequested = true;
    }

    public synchronized void start() {
        if (running) {
            // already running
            return;
        }
        // start never clears startRequested, so after a stop, a later start opens a new session
        // unless clearStartRequest ran in between.
        if (!startRequested) {
            // no start requested
            return;
        }
        running = true;
        succeeded = false;
        result = "unknown";
        ScancodeUtil.a("onStart");
        for (IScancodeLifecycleListener l : listeners) {
            l.onScancodeStart();
        }
    }

    /**
     * Because running is cleared here, repeated stop calls notify listeners only once per session.
     */
    public synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        ScancodeUtil.a("onStop");
        for (IScancodeLifecycleListener l : listeners) {
            l.onScancodeStop(succeeded, result);
        }
    }

    public synchronized void setResult(boolean succeeded, String result) {
        this.succeeded = succeeded;
        this.result = result;
    }

    public synchronized void clearStartRequest() {
        startRequested = false;
    }

    public static interface IScancodeLifecycleListener {
        void onScancodeStart();

        void onScancodeStop(boolean succeeded, String result);
    }

}
