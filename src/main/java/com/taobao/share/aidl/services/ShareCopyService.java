/*
 * Bound service whose binder copies share text to the clipboard for another process and returns
 * the share manager's success flag.
 */
package com.taobao.share.aidl.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.taobao.share.aidl.IShareCopy;
import com.taobao.tao.TBShareManager;
import com.taobao.tao.TaoGlobal;

public class ShareCopyService extends Service {

    private IShareCopy.Stub binder = new IShareCopy.Stub() {
        @Override
        public boolean copyToClipboard(String title, String description, String targetUrl, String targetPhone) throws RemoteException {
            // The application context is used instead of the service's own; title, description and
            // target URL are passed on in that order.
            return new TBShareManager().copyToClipboard(TaoGlobal.getApplication().getApplicationContext(), title, description, targetUrl);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
