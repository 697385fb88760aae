/*
 * Holds one permission request. buildPermissionTask creates it, the two setters chain to attach
 * callbacks, and execute then decides the outcome. Each execute reports at most once, to either
 * the granted task or the denied task. It reports synchronously when nothing is missing or the
 * context is not an activity, and otherwise later from a one-shot broadcast receiver.
 */
package com.taobao.windmill.rt.runtimepermission;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.windmill.rt.module.RequestPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a task once the given runtime permissions are held. Missing permissions are asked for from
 * the activity; the answer comes back as the "actionRequestPermissionsResult" local broadcast that
 * the app instance sends from onRequestPermissionsResult.
 */
public class PermissionProposer {

    /**
     * Tags requests made here. The receiver compares this code and ignores results that belong to
     * other permission requests.
     */
    private static final int REQUEST_CODE = 0x2A1;

    public static PermissionRequestTask buildPermissionTask(Context context, String[] permissions) {
        return new PermissionRequestTask(context, permissions);
    }

    public static class PermissionRequestTask {
        private final Context mContext;
        private final String[] mPermissions;
        /**
         * Either callback may be left unset. run skips a null task, so that outcome then does
         * nothing.
         */
        private Runnable mGranted;
        private Runnable mDenied;

        PermissionRequestTask(Context context, String[] permissions) {
            mContext = context;
            mPermissions = permissions;
        }

        public PermissionRequestTask setTaskOnPermissionGranted(Runnable task) {
            mGranted = task;
            return this;
        }

        public PermissionRequestTask setTaskOnPermissionDenied(Runnable task) {
            mDenied = task;
            return this;
        }

        private void run(Runnable task) {
            if (task != null) {
                task.run();
            }
        }

        public void execute() {
            // Only the permissions not yet held are collected and later asked for.
            final List<String> missing = new ArrayList<>();
            for (String permission : mPermissions) {
                if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            // When everything is already held, including when the permission list is empty, the
            // granted task runs at once on the calling thread.
            if (missing.isEmpty()) {
                run(mGranted);
                return;
            }
            // Asking the user needs an activity. Any other context counts as denied without a
            // prompt.
            if (!(mContext instanceof Activity)) {
                run(mDenied);
                return;
            }
            // The receiver is registered before the request is made, so the answer cannot arrive
            // before anyone is listening.
            final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mContext);
            broadcastManager.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A result with another request code leaves this receiver registered, and it
                    // keeps waiting.
                    if (intent.getIntExtra("requestCode", -1) != REQUEST_CODE) {
                        return;
                    }
                    // The receiver unregisters itself on the first matching answer, so it reacts
                    // only once.
                    broadcastManager.unregisterReceiver(this);
                    int[] grantResults = intent.getIntArrayExtra("grantResults");
                    // A missing or empty result array counts as denied.
                    boolean granted = grantResults != null && grantResults.length > 0;
                    if (grantResults != null) {
                        // All results must be granted. For example, {GRANTED, DENIED} leads to the
                        // denied task.
                        for (int result : grantResults) {
                            if (result != PackageManager.PERMISSION_GRANTED) {
                                granted = false;
                            }
                        }
                    }
                    run(granted ? mGranted : mDenied);
                }
            }, new IntentFilter(RequestPermission.ACTION_REQUEST_PERMISSIONS_RESULT));
            // The request lists only the missing permissions, under this class's request code.
            ActivityCompat.requestPermissions((Activity) mContext, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
