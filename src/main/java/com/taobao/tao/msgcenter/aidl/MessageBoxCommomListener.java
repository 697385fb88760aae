/*
 * Defines a two-method Binder callback that reports either a success (two strings and a long) or
 * an error (three strings) across processes. A caller gets an instance through Stub.asInterface:
 * inside the same process it gets the local Stub itself, otherwise a Proxy. The Proxy writes the
 * arguments into a Parcel under a numbered transaction. On the receiving side, Stub.onTransact
 * reads them back in the same order and calls the concrete onSuccess or OnError, so the codes and
 * argument order on both sides must stay in step.
 */
package com.taobao.tao.msgcenter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MessageBoxCommomListener extends IInterface {
    public void OnError(String data,String errorCode, String errorMessage) throws RemoteException;

    public void onSuccess(String data, long updateTime, String extra) throws RemoteException;

    /******************************************STUB*****************************************************************/

    public static abstract class Stub extends Binder implements MessageBoxCommomListener {
        private static final String DESCRIPTOR = "com.taobao.tao.msgcenter.aidl.MessageBoxCommomListener";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can find it and in-process callers skip marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        public static MessageBoxCommomListener asInterface(IBinder obj) {
            if (obj == null) {
                return (null);
            }
            // A non-null result means the binder lives in this process, so the object is returned
            // directly; a null binder has already returned null above.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof MessageBoxCommomListener) {
                return ((MessageBoxCommomListener) iin);
            }
            return new MessageBoxCommomListener.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers a descriptor query from the other side with this interface's name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    // Checks the token written by writeInterfaceToken; a different descriptor
                    // makes the call fail before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the reads run string, long,
                    // string, matching the order in which Proxy.onSuccess writes them.
                    this.onSuccess(data.readString(), data.readLong(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_OnError: {
                    data.enforceInterface(DESCRIPTOR);
                    this.OnError(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return (true);
                }
            }
            // Codes not handled here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements MessageBoxCommomListener {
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
            public void OnError(String data, String errorCode, String errorMessage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(data);
                    _data.writeString(errorCode);
                    _data.writeString(errorMessage);
                    // Flags 0 makes this a blocking two-way call; readException then rethrows any
                    // exception the receiver wrote into the reply.
                    mRemote.transact(Stub.TRANSACTION_OnError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool in finally, even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSuccess(String name, long updateTime, String scheme) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    _data.writeLong(updateTime);
                    _data.writeString(scheme);
                    mRemote.transact(Stub.TRANSACTION_onSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The codes are positional: onSuccess takes the first call code and OnError the next, and
         * Proxy and onTransact must use the same values.
         */
        static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_OnError = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }
}
