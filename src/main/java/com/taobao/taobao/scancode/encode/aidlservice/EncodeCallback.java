/*
 * Receives the outcome of Encode.encode: exactly one of the two methods is called per request.
 */
package com.taobao.taobao.scancode.encode.aidlservice;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 二维码生成结果回调
 */
public interface EncodeCallback extends IInterface {

    void onSuccess(BitmapHolder bitmapHolder) throws RemoteException;

    void onError(EncodeError encodeError) throws RemoteException;
}
