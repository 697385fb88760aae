package org.chromium.base.process_launcher;

import android.os.IBinder;

/**
 * A connection to a child process service. The binding itself is a ChildServiceConnection, which
 * reports to its ChildServiceConnectionDelegate.
 */
public class ChildProcessConnection {
    /** Hears how the child service starts. */
    public interface ServiceCallback {
        void onChildStarted();
    }

    /** One binding to the child service. */
    public interface ChildServiceConnection {
        boolean bind();

        void unbind();

        boolean isBound();
    }

    /** Hears the binding connect and disconnect. */
    public interface ChildServiceConnectionDelegate {
        void onServiceConnected(IBinder service);

        void onServiceDisconnected();
    }
}
