/*
 * Bound service that lets another process record a share password in local history: the password
 * is pulled out of the share text and saved together with the given title.
 */
package com.taobao.share.aidl.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.taobao.share.aidl.ISharePassword;
import com.taobao.share.business.ShareHistoryStore;
import com.taobao.share.business.ShareTextParser;
import com.taobao.tao.TaoGlobal;

public class SharePasswordService extends Service {

    private ISharePassword.Stub binder = new ISharePassword.Stub() {
        @Override
        public void putPassworToHistory(String title, String shareContent) throws RemoteException {
            // Only a non-empty password is saved; when the parser finds none the call does nothing
            // and reports nothing back.
            String taoPwdGenerateSupportSSO = ShareTextParser.parsePassword(shareContent);
            if (taoPwdGenerateSupportSSO != null && !TextUtils.isEmpty(taoPwdGenerateSupportSSO)) {
                ShareHistoryStore.savePassword(TaoGlobal.getApplication(), title, taoPwdGenerateSupportSSO);                }

        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
