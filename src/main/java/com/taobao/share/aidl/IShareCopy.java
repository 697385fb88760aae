/*
 * Defines a Binder interface with one call that passes four strings and returns a boolean.
 * Stub.asInterface gives callers the Stub itself when it lives in this process; otherwise it gives
 * a Proxy that writes the strings into a Parcel and sends them with transact. The service's
 * onTransact reads the strings back in the same order, runs the implementation and replies with
 * the result as an int.
 */
package com.taobao.share.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 分享复制服务: 把分享内容 (标题, 描述, 链接) 复制到剪贴板
 */
public interface IShareCopy extends IInterface {

    boolean copyToClipboard(String title, String description, String targetUrl, String targetPhone) throws RemoteException;

    abstract class Stub extends Binder implements IShareCopy {

        private static final String DESCRIPTOR = "com.taobao.share.aidl.IShareCopy";
        static final int TRANSACTION_copyToClipboard = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IShareCopy asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder attached under DESCRIPTOR in this process returns the Stub here, so calls
            // skip marshalling; a remote binder gives null here and is wrapped in a Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IShareCopy) {
                return (IShareCopy) local;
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
            if (code == TRANSACTION_copyToClipboard) {
                // Throws when the caller's token is not DESCRIPTOR; the four reads then follow the
                // proxy's write order: title, description, targetUrl, targetPhone.
                data.enforceInterface(DESCRIPTOR);
                boolean result = copyToClipboard(data.readString(), data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                // true goes out as 1 and false as 0; the proxy reads any non-zero value as true.
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IShareCopy {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean copyToClipboard(String title, String description, String targetUrl, String targetPhone)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(title);
                    data.writeString(description);
                    data.writeString(targetUrl);
                    data.writeString(targetPhone);
                    remote.transact(TRANSACTION_copyToClipboard, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Returns both pooled parcels even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
