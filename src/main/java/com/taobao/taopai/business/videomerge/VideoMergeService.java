/*
 * An unbound service that runs one merge per start command and stops itself when that merge ends.
 * Each start registers a local receiver for the cancel action and creates a fresh
 * AsyncMergeManager. The manager's end callback unregisters the receiver and calls stopSelf. A
 * cancel broadcast is forwarded to the current manager.
 */
package com.taobao.taopai.business.videomerge;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

public class VideoMergeService extends Service {
    private AsyncMergeReceiver receiver;
    private AsyncMergeManager mergeManager;

    public VideoMergeService() {
    }

    private void registerReceiver2() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.taobao.taopai.CANCEL_ASYNC_MERGE");
        this.receiver = new AsyncMergeReceiver();
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(this.receiver, filter);
    }

    private void unregisterReceiver2() {
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(this.receiver);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The receiver is registered before the merge starts, so a cancel sent during the merge is
        // caught. A null intent ends the merge synchronously, and finishMerge then unregisters it
        // immediately.
        this.registerReceiver2();
        this.startMerge(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    private void startMerge(Intent intent) {
        // A new manager is created on each start, replacing the field, so a cancel reaches only
        // the latest merge.
        this.mergeManager = new AsyncMergeManager(this, this::finishMerge);
        this.mergeManager.startMerge(intent);
    }

    private void finishMerge() {
        this.unregisterReceiver2();
        this.stopSelf();
    }

    private class AsyncMergeReceiver extends BroadcastReceiver {
        AsyncMergeReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            // mergeManager is assigned before the merge starts, so this only skips a broadcast
            // that arrives before any start.
            if (null != VideoMergeService.this.mergeManager) {
                VideoMergeService.this.mergeManager.cancel();
            }
        }
    }
}
