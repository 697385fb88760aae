package com.taobao.tao.msgcenter.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Progress of an emoticon package download that IMessageBoxService.queryPackage started.
 */
public interface DownloadPackageListener extends IInterface {

    void onRecive(String id, int rate) throws RemoteException;

    void onFinished(String id) throws RemoteException;
}
