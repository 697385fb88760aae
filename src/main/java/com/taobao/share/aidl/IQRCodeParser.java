/*
 * A Binder interface for asking another component whether a greyscale frame holds a QR code. The
 * Proxy writes the whole byte array, then offset and stride, into a Parcel and blocks on transact.
 * onTransact reads them in that same order, calls the local isQRCode and writes the boolean back
 * as the int 1 or 0, which the Proxy turns back with != 0. asInterface skips the Parcel round trip
 * when the service object lives in the calling process.
 */
package com.taobao.share.aidl;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
/**
 * 二维码识别服务: 一帧灰度图 (每行 stride 个字节, 从 offset 起) 里是否有二维码
 */
public interface IQRCodeParser extends IInterface {
    boolean isQRCode(byte[] ary, int offset, int stride) throws RemoteException;
    abstract class Stub extends Binder implements IQRCodeParser {

        private static final String DESCRIPTOR = "com.taobao.share.aidl.IQRCodeParser";
        static final int TRANSACTION_isQRCode = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IQRCodeParser asInterface(IBinder obj) {
            // A null binder gives null rather than a proxy.
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IQRCodeParser) {
                return (IQRCodeParser) local;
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
            if (code == TRANSACTION_isQRCode) {
                // Throws if the caller's interface token does not match the descriptor, before any
                // argument is read.
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates arguments left to right, so the two readInt calls yield offset
                // and then stride, matching the write order.
                boolean result = isQRCode(data.createByteArray(), data.readInt(), data.readInt());
                reply.writeNoException();
                // Written after the no-exception header, which the proxy's readException consumes
                // before it reads this int.
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IQRCodeParser {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isQRCode(byte[] ary, int offset, int stride) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null array is written as length -1, and createByteArray reads it back as
                    // null.
                    data.writeByteArray(ary);
                    data.writeInt(offset);
                    data.writeInt(stride);
                    // Flags of 0 block until the service replies.
                    remote.transact(TRANSACTION_isQRCode, data, reply, 0);
                    reply.readException();
                    // Any non-zero int counts as true, so the 1 or 0 written by onTransact maps
                    // back exactly.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
