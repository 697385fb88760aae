/*
 * Lifts StrictMode's disk-read check on the current thread and puts back the previous thread
 * policy when closed, for use in try-with-resources.
 */
package com.uc.sandboxExport.helper;

import android.os.StrictMode;

import java.io.Closeable;

final class StrictModeScope implements Closeable {
    private final StrictMode.ThreadPolicy threadPolicy;
    private final StrictMode.VmPolicy vmPolicy;

    private StrictModeScope(StrictMode.ThreadPolicy threadPolicy) {
        this.threadPolicy = threadPolicy;
        this.vmPolicy = null;
    }

    /**
     * StrictMode.allowThreadDiskReads returns the policy in force before the change, and close
     * reinstates it; this factory captures only the thread policy, so vmPolicy is null.
     */
    static StrictModeScope allowDiskReads() {
        return new StrictModeScope(StrictMode.allowThreadDiskReads());
    }

    @Override // java.io.Closeable
    public final void close() {
        StrictMode.ThreadPolicy threadPolicy = this.threadPolicy;
        if (threadPolicy != null) {
            StrictMode.setThreadPolicy(threadPolicy);
        }
        StrictMode.VmPolicy vmPolicy = this.vmPolicy;
        if (vmPolicy != null) {
            StrictMode.setVmPolicy(vmPolicy);
        }
    }
}
