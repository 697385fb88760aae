/*
 * Defines the callback side of the short link exchange: a Binder interface with one call that
 * carries a single string and returns nothing. A client implements Stub and hands it over as a
 * binder. The service wraps that binder through Stub.asInterface and calls callBack, which the
 * Proxy marshals back into the client process. There onTransact reads the string and invokes the
 * client's implementation.
 */
package com.taobao.share.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 短链服务的回调: 收到生成的分享链接 (没有时为 null)
 */
public interface IShareGenerateShortUrlCallBack extends IInterface {

    void callBack(String url) throws RemoteException;

    abstract class Stub extends Binder implements IShareGenerateShortUrlCallBack {

        private static final String DESCRIPTOR = "com.taobao.share.aidl.IShareGenerateShortUrlCallBack";
        /**
         * This is code 1; each interface here checks its own descriptor in onTransact, so reusing
         * the same code number across interfaces does not clash.
         */
        static final int TRANSACTION_callBack = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IShareGenerateShortUrlCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IShareGenerateShortUrlCallBack) {
                return (IShareGenerateShortUrlCallBack) local;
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
            if (code == TRANSACTION_callBack) {
                data.enforceInterface(DESCRIPTOR);
                // writeString accepts null, so the url read here can be null and implementations
                // must handle it.
                callBack(data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IShareGenerateShortUrlCallBack {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void callBack(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    // Flags 0 makes this a blocking two-way call: the caller waits until the
                    // client's callBack has returned.
                    remote.transact(TRANSACTION_callBack, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
