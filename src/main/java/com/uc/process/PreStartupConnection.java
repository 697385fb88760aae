/*
 * Wraps a pre-startup child service connection so that binding goes through PreStartupGlue and not
 * through a normal bindService call. Each step is recorded in the shared Stats as a numbered
 * event, and service callbacks are passed on to the delegate. The bound flag makes bind and unbind
 * idempotent: the flag is set only when the glue reports 1, and it is cleared on unbind even when
 * the glue call fails.
 */
package com.uc.process;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import org.chromium.base.TraceEvent;
import org.chromium.base.process_launcher.ChildProcessConnection;
import org.chromium.base.process_launcher.MultiProcessStats;

public final class PreStartupConnection implements ServiceConnection, ChildProcessConnection.ChildServiceConnection {
    public final Intent intent;
    private final MultiProcessStats.Stats stats;
    private final ChildProcessConnection.ChildServiceConnectionDelegate delegate;
    private final String tag;
    /**
     * This becomes true only after a successful glue bind and false again after unbind, and it is
     * what both guards check.
     */
    private boolean bound;

    private PreStartupConnection(String connTag, Intent intent, ChildProcessConnection.ChildServiceConnectionDelegate delegate, MultiProcessStats.Stats stats) {
        this.tag = connTag + ".PSC";
        this.intent = intent;
        this.delegate = delegate;
        this.stats = stats;
        // Building one of these always marks the stats as using pre-startup, which is why create
        // checks them first.
        this.stats.setUsePreStartup(true);
    }

    /**
     * This returns null when the glue rejects the stats, so callers must be ready for no
     * connection.
     */
    public static PreStartupConnection create(String connTag, Intent intent, ChildProcessConnection.ChildServiceConnectionDelegate delegate, MultiProcessStats.Stats stats) {
        if (!PreStartupGlue.isConnectionValid(stats)) {
            return null;
        }

        return new PreStartupConnection(connTag, intent, delegate, stats);
    }

    @Override
    public final boolean bind() {
        if (bound) {
            return true;
        }

        SandboxLog.writeLog(Log.DEBUG, tag, "bindService " + intent.getComponent() + "...", null);
        try {
            TraceEvent.begin("PreStartupChildProcessConnection.bind");
            // If the stats say the process will end at launch start, success is reported without
            // binding. Bound stays false, so a later unbind does nothing.
            if (this.stats.willSuicideWhenLaunchStart() == true) {
                return true;
            }

            stats.onEventWithDesc((byte) 3, tag, "bindService");
            // Only a glue result of exactly 1 counts as bound, and any other value leaves the
            // connection unbound.
            bound = PreStartupGlue.bindService(stats, this) == 1;
            if (bound) {
                stats.onEventWithDesc((byte) 4, tag, "bindService success");
            }
            return bound;
        } finally {
            TraceEvent.end("PreStartupChildProcessConnection.bind");
        }
    }

    @Override
    public final boolean isBound() {
        return bound;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        stats.onEventWithDesc((byte) 7, tag, "onServiceConnected - " + name);
        delegate.onServiceConnected(service);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        stats.onEventWithDesc((byte) 21, tag, "onServiceDisconnected - " + name);
        delegate.onServiceDisconnected();
    }

    @Override
    public final void unbind() {
        if (!bound) {
            return;
        }
        stats.onEventWithDesc((byte) 20, tag, "unbindService");
        // The Stats object is used here as a ServiceSetting to read its mType and mMulProcModeGot.
        ServiceSetting setting = stats;
        if (!PreStartupGlue.PreStartupMethods.isUnavailable()) {
            try {
                int processType = LauncherPolicy.ProcessTypeResolver.resolveProcessType(setting.mType, setting.mMulProcModeGot);
                PreStartupGlue.PreStartupMethods.unbindMethod.invoke(null, processType);
            } catch (Throwable tr) {
                SandboxLog.logErrorWithThrowable("PreStartupGlue", "unbind failed", tr);
            }
        }
        bound = false;
    }
}
