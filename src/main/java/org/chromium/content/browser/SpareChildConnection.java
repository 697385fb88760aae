package org.chromium.content.browser;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import org.chromium.base.SDKLogger;
import org.chromium.base.process_launcher.ChildConnectionAllocator;
import org.chromium.base.process_launcher.ChildProcessConnection;
import org.chromium.base.process_launcher.ChildProcessLauncherUtils;

/**
 * Holds a child process connection allocated ahead of time so that a later launch on the same
 * allocator can take it over.
 */
public class SpareChildConnection {
    /**
     * Fixed at construction; takeConnection hands the spare out only to a caller passing this same
     * allocator instance.
     */
    final ChildConnectionAllocator allocator;

    /** Cleared by reset(). */
    ChildProcessConnection connection;
    ChildProcessConnection.ServiceCallback serviceCallback;
    String tag = "SpareChildConn";
    boolean sandboxed = true;
    boolean connectionReady;

    /**
     * Marks the connection ready, so a later takeConnection notifies its callback at once and
     * resets the spare.
     */
    static boolean markConnectionReady(SpareChildConnection spare) {
        spare.connectionReady = true;
        return true;
    }

    /**
     * Fires only while the spare is still unclaimed; once a caller has taken it, the warm-up
     * status is left to that caller.
     */
    static void notifyWarmUpIfUnclaimed(SpareChildConnection spare) {
        // Only a sandboxed spare that nobody has taken yet reports the warm-up.
        if (spare.serviceCallback == null && spare.sandboxed
                && ChildProcessLauncherUtils.shouldSpeedup()) {
            ChildProcessLauncherUtils.notifyWarmUpStatus(0);
        }
    }

    /**
     * True once reset() cleared the connection or a caller already took it; a consumed spare is
     * never handed out again.
     */
    public final boolean isConsumed() {
        return connection == null || serviceCallback != null;
    }

    /**
     * Returns the spare connection if it was allocated by |allocator| and has not been taken yet,
     * otherwise null. If the connection is already ready, |serviceCallback| is notified on the
     * launcher thread and the spare is reset.
     */
    public final ChildProcessConnection takeConnection(
            ChildConnectionAllocator allocator, @NonNull ChildProcessConnection.ServiceCallback serviceCallback) {
        assert this.allocator.runningOnLauncherThread();
        // Any mismatch returns null rather than throwing, so callers must be ready to allocate a
        // fresh connection.
        if (isConsumed() || this.allocator != allocator || (serviceCallback != null && this.serviceCallback != null)) {
            return null;
        }

        ChildProcessConnection ret = connection;
        this.serviceCallback = serviceCallback;
        // If the connection is not ready yet, the spare keeps it and the stored callback marks it
        // consumed until readiness arrives.
        if (connectionReady) {
            if (serviceCallback != null) {
                // Posted rather than called directly, so the callback runs after takeConnection
                // has returned the connection.
                allocator.getLauncherHandler().post(new ChildStartedNotifier(this, serviceCallback));
            }
            // Reset only after the post, because the notifier holds its own reference to the
            // callback.
            reset();
        }
        return ret;
    }

    /** Drops the connection; must run on the launcher thread. */
    final void reset() {
        assert allocator.runningOnLauncherThread();
        connection = null;
        connectionReady = false;
    }

    public SpareChildConnection(Context context, ChildConnectionAllocator allocator, Bundle serviceBundle) {
        this.allocator = allocator;
        assert this.allocator.runningOnLauncherThread();
        // The prefix records the allocator's isolate() result, e.g. "[I]SpareChildConn", so log
        // lines from the two kinds can be told apart.
        tag = (this.allocator.isolate() ? "[I]" : "[N]") + tag;
        connection = this.allocator.allocate(context, serviceBundle, new SpareConnectionCallback(this));
    }

    /**
     * dummyTag only tells this overload apart; it builds an unsandboxed spare, which never reports
     * the warm-up status.
     */
    public SpareChildConnection(
            Context context, ChildConnectionAllocator allocator, Bundle serviceBundle, byte dummyTag) {
        this.allocator = allocator;
        assert this.allocator.runningOnLauncherThread();
        tag = "[N]" + tag;
        sandboxed = false;
        SDKLogger.ucMPLog(tag, "new SpareChildConn, sandbox: " + sandboxed);
        connection = this.allocator.allocate(context, serviceBundle, new UnsandboxedSpareConnectionCallback(this));
    }
}
