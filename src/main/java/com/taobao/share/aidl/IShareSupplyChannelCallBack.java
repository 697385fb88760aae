/*
 * Defines a callback Binder interface whose one call delivers a list of strings and returns
 * nothing. The Proxy flattens the list with writeStringList and sends it in a blocking transact.
 * The receiving Stub's onTransact checks the token, rebuilds the list with createStringArrayList
 * and hands it to channelCallBack.
 */
package com.taobao.share.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * 分享渠道服务的回调: 收到面板渠道的名字
 */
public interface IShareSupplyChannelCallBack extends IInterface {

    void channelCallBack(List<String> channels) throws RemoteException;

    abstract class Stub extends Binder implements IShareSupplyChannelCallBack {

        private static final String DESCRIPTOR = "com.taobao.share.aidl.IShareSupplyChannelCallBack";
        static final int TRANSACTION_channelCallBack = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IShareSupplyChannelCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IShareSupplyChannelCallBack) {
                // Within one process the Stub is returned directly, so channelCallBack receives
                // the caller's own list object, not a copy.
                return (IShareSupplyChannelCallBack) local;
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
            if (code == TRANSACTION_channelCallBack) {
                data.enforceInterface(DESCRIPTOR);
                // Across processes the implementation gets a fresh ArrayList built from the
                // parcel, not the sender's list; a null list sent by the proxy reads back as null.
                channelCallBack(data.createStringArrayList());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IShareSupplyChannelCallBack {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void channelCallBack(List<String> channels) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Any List implementation may be passed; a remote receiver gets it as an
                    // ArrayList.
                    data.writeStringList(channels);
                    remote.transact(TRANSACTION_channelCallBack, data, reply, 0);
                    // Rethrows any exception the receiver reported.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
