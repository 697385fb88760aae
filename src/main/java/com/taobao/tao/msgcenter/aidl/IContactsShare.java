/*
 * A Binder interface with one call, which asks the other side to show a friend-guide banner for a
 * user. Stub.asInterface gives callers either the local object or a Proxy. The Proxy writes the
 * seven arguments into a Parcel, and the Stub's onTransact reads them back in the same order and
 * calls the implementation.
 */
package com.taobao.tao.msgcenter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 通讯录分享服务 (淘宝客户端的): 显示加淘友的引导横幅
 */
public interface IContactsShare extends IInterface {

    void showTaoFriendGuideBanner(String userId, String userNick, String realName, String userAvatar, String tips,
                                  String buttonText, boolean isDirectAddFriend) throws RemoteException;

    abstract class Stub extends Binder implements IContactsShare {

        /**
         * Both sides must use this exact descriptor; it is written as the interface token and
         * checked on arrival.
         */
        private static final String DESCRIPTOR = "com.taobao.tao.msgcenter.aidl.IContactsShare";
        static final int TRANSACTION_showTaoFriendGuideBanner = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Attaching lets queryLocalInterface find this object, so callers in the same process
            // skip the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IContactsShare asInterface(IBinder obj) {
            // A null binder gives null, a local stub is returned as it is, and any other binder is
            // wrapped in a new Proxy.
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IContactsShare) {
                return (IContactsShare) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the standard descriptor query.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_showTaoFriendGuideBanner) {
                data.enforceInterface(DESCRIPTOR);
                // The reads must follow the Proxy's write order. The boolean arrives as an int,
                // and any non-zero value counts as true.
                showTaoFriendGuideBanner(data.readString(), data.readString(), data.readString(), data.readString(),
                        data.readString(), data.readString(), data.readInt() != 0);
                // Pairs with reply.readException in the Proxy, which rethrows any exception the
                // call returned.
                reply.writeNoException();
                return true;
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IContactsShare {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void showTaoFriendGuideBanner(String userId, String userNick, String realName, String userAvatar, String tips,
                                                 String buttonText, boolean isDirectAddFriend) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(userId);
                    data.writeString(userNick);
                    data.writeString(realName);
                    data.writeString(userAvatar);
                    data.writeString(tips);
                    data.writeString(buttonText);
                    data.writeInt(isDirectAddFriend ? 1 : 0);
                    // Flag 0 makes the call wait for the reply. The finally block then recycles
                    // both pooled parcels, even when the call fails.
                    remote.transact(TRANSACTION_showTaoFriendGuideBanner, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
