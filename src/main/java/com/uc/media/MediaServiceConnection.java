/*
 * Receives the bind result for MediaPlayerServiceManager and updates its shared static state. On
 * connect it wraps the binder, registers one reused callback, marks the state connected and tells
 * every session. On disconnect it clears the service and tells every session. It then queues a
 * rebind if sessions remain, or an unbind if none do.
 */
package com.uc.media;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.uc.media.util.Logger2;

final class MediaServiceConnection implements ServiceConnection {
    MediaServiceConnection() {
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        MediaPlayerServiceManager.service = MediaPlayerService.Stub.asInterface(service);
        if (MediaPlayerServiceManager.listener == null) {
            MediaPlayerServiceManager.listener = new MediaPlayerServiceManager.PlayerCallback();
        }
        try {
            // A registration failure is only logged. The state still becomes connected, so
            // sessions receive the service even without callbacks.
            MediaPlayerServiceManager.service.setListener(MediaPlayerServiceManager.listener);
        } catch (Exception e) {
            Logger2.error("ucmedia", "MPSM -- setListener exception: " + e);
        }
        MediaPlayerServiceManager.bindState = 3;
        MediaPlayerServiceManager.connectedTime = System.currentTimeMillis();
        for (int i = 0; i < MediaPlayerServiceManager.players.size(); i++) {
            ((PlayerSession) MediaPlayerServiceManager.players.valueAt(i)).onServiceConnected(MediaPlayerServiceManager.service);
        }
        Logger2.verbose("ucmedia", "MPSM -- onServiceConnected,  ======= time used: " + (System.currentTimeMillis() - MediaPlayerServiceManager.bindStartTime) + "ms ========");
        ServiceConnectListeners.notifyConnected();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        MediaPlayerServiceManager.bindState = 4;
        // A disconnect restores the full retry budget for later getService calls.
        MediaPlayerServiceManager.retryCount = 3;
        MediaPlayerServiceManager.service = null;
        for (int i = 0; i < MediaPlayerServiceManager.players.size(); i++) {
            ((PlayerSession) MediaPlayerServiceManager.players.valueAt(i)).onServiceDisconnected();
        }
        Logger2.verbose("ucmedia", "MPSM -- onServiceDisconnected");
        boolean have = MediaPlayerServiceManager.players.size() != 0;
        if (have) {
            // Wait longer before rebinding when the service died soon after connecting.
            long duration = 500;
            // Example: a disconnect 4000 ms after connecting waits 3000 ms before rebinding, while
            // one 20000 ms after connecting waits 500 ms.
            if (System.currentTimeMillis() - MediaPlayerServiceManager.connectedTime < 10000) {
                duration = 3000;
            }
            MediaPlayerServiceManager.handler.sendMessageDelayed(MediaPlayerServiceManager.handler.obtainMessage(9), duration);
        }
        if (!have) {
            // No sessions remain, so an unbind is queued at once instead of a rebind.
            MediaPlayerServiceManager.handler.obtainMessage(11).sendToTarget();
        }
    }
}
