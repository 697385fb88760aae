/*
 * Defines a Binder callback that delivers either a list of MessageBoxShareContact entries or a
 * single error message across processes. Stub.asInterface returns the local Stub when the binder
 * is in this process, and otherwise a Proxy. The Proxy marshals the argument into a Parcel under a
 * transaction code and waits for the reply, and Stub.onTransact unmarshals it and calls the
 * concrete method. Contacts travel through MessageBoxShareContact's own writeToParcel and CREATOR,
 * so only the fields those two handle survive the trip.
 */
package com.taobao.tao.msgcenter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface MessageBoxGroupListener extends IInterface {
    public void onGetError(String errorMessage) throws RemoteException;

    public void onGetGroupSuccess(List<MessageBoxShareContact> contacts) throws RemoteException;

    public static abstract class Stub extends Binder implements MessageBoxGroupListener {
        private static final String DESCRIPTOR = "com.taobao.tao.msgcenter.aidl.MessageBoxGroupListener";

        /**
         * onGetGroupSuccess takes the first call code and onGetError the next; sender and receiver
         * both rely on these exact values.
         */
        static final int TRANSACTION_onGetGroupSuccess = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_onGetError = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, and a local implementation is returned as is, which avoids
         * marshalling.
         */
        public static MessageBoxGroupListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof MessageBoxGroupListener) {
                return ((MessageBoxGroupListener) iin);
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onGetGroupSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    // Rebuilds each element with MessageBoxShareContact.CREATOR; a list sent as
                    // null arrives as null, because writeTypedList marks it with a length of -1.
                    List<MessageBoxShareContact> contacts = data.createTypedArrayList(MessageBoxShareContact.CREATOR);
                    this.onGetGroupSuccess(contacts);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onGetError:
                    data.enforceInterface(DESCRIPTOR);
                    String errorMessage = data.readString();
                    // Only one string is read here, matching the single writeString in
                    // Proxy.onGetError.
                    this.onGetError(errorMessage);
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements MessageBoxGroupListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onGetError(String errorMessage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(errorMessage);
                    // Flags 0 makes a two-way call that waits for the receiver; readException
                    // rethrows any exception it wrote into the reply.
                    mRemote.transact(Stub.TRANSACTION_onGetError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onGetGroupSuccess(List<MessageBoxShareContact> contacts) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes a count, then each contact through its writeToParcel, so recordNum
                    // and isFriend, which that method skips, do not reach the receiver.
                    _data.writeTypedList(contacts);
                    mRemote.transact(Stub.TRANSACTION_onGetGroupSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycled in finally so the pooled parcels are returned even if the call
                    // fails.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
