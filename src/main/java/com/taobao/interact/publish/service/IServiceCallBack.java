/*
 * Declares the single result call that hands back the chosen images, and a binder stub that turns
 * an incoming transaction into that call after checking its interface token.
 */
package com.taobao.interact.publish.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * The publish service's callback: the images the user chose (AIDL interface, as the AIDL compiler
 * writes it).
 */
public interface IServiceCallBack extends IInterface {

    void onResult(List<Image> images) throws RemoteException;

    abstract class Stub extends Binder implements IServiceCallBack {

        private static final String DESCRIPTOR = "com.taobao.interact.publish.service.IServiceCallBack";
        /**
         * Must match the code the sending side uses for the result call.
         */
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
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
            if (code == TRANSACTION_onResult) {
                data.enforceInterface(DESCRIPTOR);
                // The list is rebuilt from the parcel with Image's creator, so each Image is read
                // back as its path string.
                onResult(data.createTypedArrayList(Image.CREATOR));
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
