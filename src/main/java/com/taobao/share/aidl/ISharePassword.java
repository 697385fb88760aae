/*
 * Defines a Binder interface with one call that passes two strings and returns nothing. The Proxy
 * writes the interface token, then title and shareContent, and sends them with a blocking
 * transact. On the service side onTransact checks the token, reads the strings in that order and
 * runs putPassworToHistory. It replies with only the no-exception marker, which the Proxy checks
 * with readException.
 */
package com.taobao.share.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 口令历史服务: 把分享出去的口令记入历史
 */
public interface ISharePassword extends IInterface {

    void putPassworToHistory(String title, String shareContent) throws RemoteException;

    abstract class Stub extends Binder implements ISharePassword {

        private static final String DESCRIPTOR = "com.taobao.share.aidl.ISharePassword";
        static final int TRANSACTION_putPassworToHistory = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the Stub itself when it was attached in this process
         * under DESCRIPTOR, and a new Proxy for any other binder.
         */
        public static ISharePassword asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISharePassword) {
                return (ISharePassword) local;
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
            if (code == TRANSACTION_putPassworToHistory) {
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates arguments left to right, so the first read is title and the
                // second is shareContent, matching the proxy's writes.
                putPassworToHistory(data.readString(), data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISharePassword {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void putPassworToHistory(String title, String shareContent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(title);
                    data.writeString(shareContent);
                    remote.transact(TRANSACTION_putPassworToHistory, data, reply, 0);
                    // Turns an exception written by the service into one thrown here instead of
                    // returning silently.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
