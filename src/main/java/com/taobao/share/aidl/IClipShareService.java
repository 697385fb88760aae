/*
 * A Binder interface with one call that asks a service to show a clip-share dialog for an int
 * type. Stub is the service side. asInterface returns the local object when caller and service
 * share a process, and otherwise a Proxy. The Proxy writes the interface token and the int into a
 * Parcel, transacts and rethrows any remote exception. onTransact reads the values back in the
 * same order and calls the implementation.
 */
package com.taobao.share.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 剪贴板分享服务: 弹出剪贴板分享的对话框
 */
public interface IClipShareService extends IInterface {

    void showClipShareDialog(int shareType) throws RemoteException;

    abstract class Stub extends Binder implements IClipShareService {

        /**
         * Both sides must use this exact string; enforceInterface rejects a call whose token
         * differs.
         */
        private static final String DESCRIPTOR = "com.taobao.share.aidl.IClipShareService";
        /**
         * The proxy and onTransact must agree on this code, or the call falls through to the
         * Binder default.
         */
        static final int TRANSACTION_showClipShareDialog = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IClipShareService asInterface(IBinder obj) {
            // A null binder gives null rather than a proxy, so callers must check the result.
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IClipShareService) {
                return (IClipShareService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the standard descriptor query with this interface's name.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_showClipShareDialog) {
                data.enforceInterface(DESCRIPTOR);
                showClipShareDialog(data.readInt());
                reply.writeNoException();
                return true;
            }
            // Unknown codes go to Binder's default handling, which returns false for codes it does
            // not know.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IClipShareService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void showClipShareDialog(int shareType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(shareType);
                    // Flags of 0 make this a blocking call that waits for the service's reply.
                    remote.transact(TRANSACTION_showClipShareDialog, data, reply, 0);
                    // Rethrows any exception the service wrote in place of the no-exception
                    // header.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
