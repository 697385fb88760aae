/*
 * Declares the publish service's three calls and a binder stub that unpacks incoming transactions
 * into them. A caller registers its result callback first, then opens the camera or the gallery;
 * the stub checks each call's interface token, runs the matching method and writes an empty
 * success reply.
 */
package com.taobao.interact.publish.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The publish service: opens the camera or the gallery and answers the chosen images through the
 * registered callback (AIDL interface, as the AIDL compiler writes it).
 */
public interface IPublish extends IInterface {

    void registerRemoteCallback(IServiceCallBack callBack) throws RemoteException;

    void callCamera() throws RemoteException;

    void callGallery() throws RemoteException;

    abstract class Stub extends Binder implements IPublish {

        private static final String DESCRIPTOR = "com.taobao.interact.publish.service.IPublish";
        /**
         * The three codes count up from the first call code in declaration order; callers must
         * send the same numbers, so reordering them breaks existing clients.
         */
        static final int TRANSACTION_registerRemoteCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_callCamera = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_callGallery = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a query for the interface name with the descriptor, without reading the
                // request.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerRemoteCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder binder = data.readStrongBinder();
                    // The callback is the binder's local interface under the callback descriptor;
                    // when none matches, null is registered.
                    IInterface local = binder == null ? null : binder.queryLocalInterface("com.taobao.interact.publish.service.IServiceCallBack");
                    registerRemoteCallback(local instanceof IServiceCallBack ? (IServiceCallBack) local : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_callCamera:
                    data.enforceInterface(DESCRIPTOR);
                    callCamera();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_callGallery:
                    data.enforceInterface(DESCRIPTOR);
                    callGallery();
                    reply.writeNoException();
                    return true;
                // Unknown codes go to Binder's default handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
