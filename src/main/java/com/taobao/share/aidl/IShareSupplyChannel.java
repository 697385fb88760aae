/*
 * Defines a Binder interface whose one call carries only a callback object and returns nothing, so
 * the answer comes back through IShareSupplyChannelCallBack. The Proxy writes the callback's
 * binder after the token. The service's onTransact rebuilds it with
 * IShareSupplyChannelCallBack.Stub.asInterface, which yields a Proxy into the caller's process, or
 * the caller's own Stub when both run in one process. It then passes the callback to
 * supplyChannel.
 */
package com.taobao.share.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 分享渠道服务: 把分享面板的渠道名交给回调
 */
public interface IShareSupplyChannel extends IInterface {

    void supplyChannel(IShareSupplyChannelCallBack callBack) throws RemoteException;

    abstract class Stub extends Binder implements IShareSupplyChannel {

        private static final String DESCRIPTOR = "com.taobao.share.aidl.IShareSupplyChannel";
        static final int TRANSACTION_supplyChannel = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a binder from this process gives the Stub, and any other
         * binder gives a new Proxy.
         */
        public static IShareSupplyChannel asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IShareSupplyChannel) {
                return (IShareSupplyChannel) local;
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
            if (code == TRANSACTION_supplyChannel) {
                data.enforceInterface(DESCRIPTOR);
                // A null binder becomes a null callback here, so supplyChannel may receive null.
                supplyChannel(IShareSupplyChannelCallBack.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IShareSupplyChannel {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void supplyChannel(IShareSupplyChannelCallBack callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends null instead of calling asBinder on a missing callback.
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    // Blocks until supplyChannel returns on the service side; the callback may run
                    // before or after that.
                    remote.transact(TRANSACTION_supplyChannel, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
