/*
 * Defines a Binder interface whose one call sends a single string and gets a string back.
 * Stub.asInterface returns the Stub itself for a binder in this process and a Proxy otherwise. The
 * Proxy writes the interface token and the path, then calls transact and waits. The service's
 * onTransact reads the path, runs decodeURL and writes its result after the no-exception marker.
 */
package com.taobao.share.aidl;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
/**
 * 分享短链解码服务: 把扫到的短链路径换成可以打开的地址
 */
public interface IShareDecodeURL extends IInterface {
    String decodeURL(String shortUrlPath) throws RemoteException;
    abstract class Stub extends Binder implements IShareDecodeURL {

        private static final String DESCRIPTOR = "com.taobao.share.aidl.IShareDecodeURL";
        /**
         * FIRST_CALL_TRANSACTION + 0 is code 1, the same value the Proxy sends and onTransact
         * compares against.
         */
        static final int TRANSACTION_decodeURL = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IShareDecodeURL asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IShareDecodeURL) {
                return (IShareDecodeURL) local;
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
            if (code == TRANSACTION_decodeURL) {
                data.enforceInterface(DESCRIPTOR);
                // A null path written by the proxy reads back as null here, and a null result from
                // decodeURL is written and returned to the caller as null.
                String result = decodeURL(data.readString());
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IShareDecodeURL {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String decodeURL(String shortUrlPath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(shortUrlPath);
                    remote.transact(TRANSACTION_decodeURL, data, reply, 0);
                    // Rethrows an exception reported by the service; otherwise the next read is
                    // the decoded string.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Recycles both parcels whatever happens in the try.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
