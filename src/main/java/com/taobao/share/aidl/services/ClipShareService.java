/*
 * Exposes a bound-service binder through which another process can ask the clip-share manager to
 * show its dialog; the request is handed to the main thread and the remote call returns before the
 * dialog appears.
 */
package com.taobao.share.aidl.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.taobao.share.aidl.IClipShareService;
import com.taobao.tao.share.clip.ClipShareManager;

public class ClipShareService extends Service {

    private IClipShareService.Stub binder = new IClipShareService.Stub() {
        @Override
        public void showClipShareDialog(final int shareType) throws RemoteException {
            // Binder calls arrive on a binder-pool thread, so the dialog call is posted to the
            // main looper, where UI work has to run; shareType is final so the Runnable can
            // capture it.
            new Handler(ClipShareService.this.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ClipShareManager.getInstance().showClipShareDialog(shareType);
                }
            });
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
