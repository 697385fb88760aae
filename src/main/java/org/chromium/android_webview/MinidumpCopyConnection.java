/*
 * After the crash receiver service connects, opens a descriptor for each minidump, deletes each
 * file and sends all descriptors in one transmitCrashes call. The finally block closes every
 * opened descriptor and unbinds, so each connection performs a single transfer.
 */
package org.chromium.android_webview;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.chromium.android_webview.services.ICrashReceiverService;
import org.chromium.base.Log;

final class MinidumpCopyConnection
implements ServiceConnection {
    final MinidumpCleanupTask cleanupTask;
    final File[] files;
    final Context context;

    MinidumpCopyConnection(MinidumpCleanupTask cleanupTask, File[] files, Context context) {
        this.cleanupTask = cleanupTask;
        this.files = files;
        this.context = context;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }

    // Opens each minidump read-only, deletes the file and passes the descriptors to the service.
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // There is one slot per file, so fds[i] matches files[i]. A file that cannot be opened
        // leaves null in its slot, and the array is still sent.
        ParcelFileDescriptor[] fds = new ParcelFileDescriptor[this.files.length];
        try {
            int i;
            for (i = 0; i < this.files.length; ++i) {
                try {
                    fds[i] = ParcelFileDescriptor.open(this.files[i], 268435456);
                }
                catch (FileNotFoundException e) {
                    fds[i] = null;
                }
                // The file is deleted even if opening it failed. An already open descriptor keeps
                // its contents readable after the delete.
                if (this.files[i].delete()) continue;
                Log.w("AwBrowserProcess", "Couldn't delete file " + this.files[i].getAbsolutePath());
            }
            try {
                // A RemoteException is swallowed, and the finally block still closes the
                // descriptors and unbinds.
                ICrashReceiverService.Stub.asInterface(service).transmitCrashes(fds);
            }
            catch (RemoteException error) {}
        }
        finally {
            int i;
            for (i = 0; i < fds.length; ++i) {
                try {
                    // Null slots are skipped, and a failing close is ignored so the remaining
                    // descriptors are still closed.
                    if (fds[i] == null) continue;
                    fds[i].close();
                }
                catch (IOException error) {}
            }
            // Unbinding in finally releases the service even when sending failed.
            this.context.unbindService(this);
        }
    }
}
