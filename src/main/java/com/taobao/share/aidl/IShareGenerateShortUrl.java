/*
 * Defines a Binder interface whose one call sends a content string together with a callback object
 * and returns nothing; any result goes back through the callback. The Proxy writes the callback's
 * binder into the Parcel. The service's onTransact turns that binder back into an
 * IShareGenerateShortUrlCallBack with that interface's Stub.asInterface, so the service can call
 * it across processes through a Proxy, or directly when both sides share a process.
 */
package com.taobao.share.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 短链服务: 为一次分享的内容 (JSON) 生成分享链接, 交给回调
 */
public interface IShareGenerateShortUrl extends IInterface {

    void generateShorUrl(String shareContent, IShareGenerateShortUrlCallBack callBack) throws RemoteException;

    abstract class Stub extends Binder implements IShareGenerateShortUrl {

        private static final String DESCRIPTOR = "com.taobao.share.aidl.IShareGenerateShortUrl";
        static final int TRANSACTION_generateShorUrl = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IShareGenerateShortUrl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IShareGenerateShortUrl) {
                return (IShareGenerateShortUrl) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_generateShorUrl) {
                data.enforceInterface(DESCRIPTOR);
                // Reads must follow the proxy's order, string then binder; a null binder gives a
                // null callback, since asInterface returns null for it.
                generateShorUrl(data.readString(), IShareGenerateShortUrlCallBack.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                // The reply holds only the no-exception marker; the caller's transact returns once
                // the implementation returns, whether or not it has invoked the callback yet.
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IShareGenerateShortUrl {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void generateShorUrl(String shareContent, IShareGenerateShortUrlCallBack callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(shareContent);
                    // A null callback is sent as a null binder rather than failing on asBinder.
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    remote.transact(TRANSACTION_generateShorUrl, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
