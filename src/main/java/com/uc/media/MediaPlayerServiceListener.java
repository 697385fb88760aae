/*
 * Binder interface, in the standard AIDL shape, used to report player events by player id and to
 * query named int, string and option values. ServiceListenerStub is the local side: onTransact
 * checks the interface token, reads arguments in the order the proxy wrote them, and calls the
 * matching abstract method. ServiceListenerProxy wraps a remote IBinder and packs each call into a
 * Parcel under a fixed transaction code. Each proxy call passes flags 0, so the caller blocks
 * until the listener returns.
 */
package com.uc.media;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MediaPlayerServiceListener extends IInterface {
    void onCompletion(int id) throws RemoteException;

    /**
     * dataSource may be null. It is sent behind a presence flag.
     */
    void onDataSourceSet(int id, MediaPlayerDataSourceWrapper dataSource) throws RemoteException;

    /**
     * The caller blocks until the int value arrives in the reply.
     */
    int getInt(String name) throws RemoteException;

    String getString(String name) throws RemoteException;

    void onError(int id, int what, int extra) throws RemoteException;

    /**
     * extra may be null. It is sent behind a presence flag.
     */
    void onInfo(int id, String name, int arg1, int arg2, ParcelableObject extra) throws RemoteException;

    void onPrepared(int id, int duration, int videoWidth, int videoHeight) throws RemoteException;

    void onSeekComplete(int id) throws RemoteException;

    void onSeekUpdate(int id, int position) throws RemoteException;

    void onStarted(int id) throws RemoteException;

    void onStopped(int id) throws RemoteException;

    void onVideoSizeChanged(int id, int videoWidth, int videoHeight) throws RemoteException;

    /**
     * The answer crosses the binder as an int.
     */
    boolean hasOption(String name) throws RemoteException;

    /**
     * Base for a local listener that subclasses complete by implementing the callbacks.
     * attachInterface registers this object under the descriptor, so a caller in the same process
     * can get it back from queryLocalInterface.
     */
    abstract class ServiceListenerStub extends Binder implements MediaPlayerServiceListener {
        public ServiceListenerStub() {
            this.attachInterface(this, "com.uc.media.IMediaPlayerServiceListener");
        }

        /**
         * Codes run 1 to 13: prepared, video size, started, completion, info, data source, seek
         * complete, stopped, seek update, error, getString, getInt, hasOption. Each case must read
         * the same types in the same order the proxy wrote, or every later read shifts. Unknown
         * codes go to Binder.onTransact.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                // 1598968902 is IBinder.INTERFACE_TRANSACTION. It is answered with the descriptor,
                // without a token check.
                case 1598968902:
                    reply.writeString("com.uc.media.IMediaPlayerServiceListener");
                    return true;
                case 1:
                    // enforceInterface rejects a parcel whose leading token is not this
                    // descriptor, which every proxy method writes first.
                    data.enforceInterface("com.uc.media.IMediaPlayerServiceListener");
                    // Java evaluates the readInt arguments left to right, so they bind in the
                    // proxy's order: id, duration, videoWidth, videoHeight.
                    this.onPrepared(data.readInt(), data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.uc.media.IMediaPlayerServiceListener");
                    // Reads id, videoWidth, videoHeight.
                    this.onVideoSizeChanged(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.uc.media.IMediaPlayerServiceListener");
                    this.onStarted(data.readInt());
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.uc.media.IMediaPlayerServiceListener");
                    this.onCompletion(data.readInt());
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.uc.media.IMediaPlayerServiceListener");
                    // A leading int of 0 yields null without reading further. Any other value
                    // means a ParcelableObject follows.
                    this.onInfo(data.readInt(), data.readString(), data.readInt(), data.readInt(), 0 != data.readInt() ? ParcelableObject.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("com.uc.media.IMediaPlayerServiceListener");
                    // Same presence-flag scheme as code 5, here for the data source wrapper.
                    this.onDataSourceSet(data.readInt(), 0 != data.readInt() ? MediaPlayerDataSourceWrapper.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface("com.uc.media.IMediaPlayerServiceListener");
                    this.onSeekComplete(data.readInt());
                    reply.writeNoException();
                    return true;
                case 8:
                    data.enforceInterface("com.uc.media.IMediaPlayerServiceListener");
                    this.onStopped(data.readInt());
                    reply.writeNoException();
                    return true;
                case 9:
                    data.enforceInterface("com.uc.media.IMediaPlayerServiceListener");
                    // Reads id, then position.
                    this.onSeekUpdate(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 10:
                    data.enforceInterface("com.uc.media.IMediaPlayerServiceListener");
                    // Reads id, what, extra.
                    this.onError(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 11:
                    data.enforceInterface("com.uc.media.IMediaPlayerServiceListener");
                    // The result is written after writeNoException, because the proxy calls
                    // readException before it reads the value.
                    String value1 = this.getString(data.readString());
                    reply.writeNoException();
                    reply.writeString(value1);
                    return true;
                case 12:
                    data.enforceInterface("com.uc.media.IMediaPlayerServiceListener");
                    // Same layout as code 11, with an int result.
                    int value = this.getInt(data.readString());
                    reply.writeNoException();
                    reply.writeInt(value);
                    return true;
                case 13:
                    data.enforceInterface("com.uc.media.IMediaPlayerServiceListener");
                    boolean boolValue = this.hasOption(data.readString());
                    reply.writeNoException();
                    // True is sent as 1 and false as 0.
                    reply.writeInt(boolValue?1:0);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Returns the local object itself, so it is what gets passed across processes.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client side of a remote IBinder. Each method obtains a request and a reply Parcel,
         * writes the token and arguments, transacts, rethrows a remote exception through
         * readException, and recycles both parcels in finally, even when the call fails.
         */
        static final class ServiceListenerProxy implements MediaPlayerServiceListener {
            private IBinder remote;

            ServiceListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * The ints are written in the order code 1 reads them.
             */
            public final void onPrepared(int id, int duration, int videoWidth, int videoHeight) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.uc.media.IMediaPlayerServiceListener");
                    data.writeInt(id);
                    data.writeInt(duration);
                    data.writeInt(videoWidth);
                    data.writeInt(videoHeight);
                    // Flags 0 make this a blocking two-way call.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows an exception recorded on the listener side instead of
                    // writeNoException.
                    reply.readException();
                } finally {
                    // Runs even when transact or readException throws, so neither parcel leaks
                    // from the pool.
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Returns the wrapped remote binder, not this proxy.
             */
            public final IBinder asBinder() {
                return this.remote;
            }

            /**
             * Code 8, id only.
             */
            public final void onStopped(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.uc.media.IMediaPlayerServiceListener");
                    data.writeInt(id);
                    this.remote.transact(8, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 4, id only.
             */
            public final void onCompletion(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.uc.media.IMediaPlayerServiceListener");
                    data.writeInt(id);
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 7, id only.
             */
            public final void onSeekComplete(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.uc.media.IMediaPlayerServiceListener");
                    data.writeInt(id);
                    this.remote.transact(7, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 3, id only.
             */
            public final void onStarted(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.uc.media.IMediaPlayerServiceListener");
                    data.writeInt(id);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 10. The order id, what, extra matches the stub's reads.
             */
            public final void onError(int id, int what, int extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.uc.media.IMediaPlayerServiceListener");
                    data.writeInt(id);
                    data.writeInt(what);
                    data.writeInt(extra);
                    this.remote.transact(10, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 13. Any exception propagates from the try before the result is read, so the
             * initial false is what returns only after a normal reply.
             */
            public final boolean hasOption(String name) throws RemoteException {
                boolean value = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.uc.media.IMediaPlayerServiceListener");
                    data.writeString(name);
                    this.remote.transact(13, data, reply, 0);
                    reply.readException();
                    // Any nonzero int counts as true.
                    value = 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return value;
            }

            /**
             * Code 2: id, videoWidth, videoHeight.
             */
            public final void onVideoSizeChanged(int id, int videoWidth, int videoHeight) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.uc.media.IMediaPlayerServiceListener");
                    data.writeInt(id);
                    data.writeInt(videoWidth);
                    data.writeInt(videoHeight);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 12. The int is read only after readException succeeds.
             */
            public final int getInt(String name) throws RemoteException {
                int value = 0;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.uc.media.IMediaPlayerServiceListener");
                    data.writeString(name);
                    this.remote.transact(12, data, reply, 0);
                    reply.readException();
                    value = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return value;
            }

            /**
             * Code 5. The optional extra is written after id, name, arg1 and arg2 as a flag of 1
             * followed by its contents, or as a lone 0.
             */
            public final void onInfo(int id, String name, int arg1, int arg2, ParcelableObject extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.uc.media.IMediaPlayerServiceListener");
                    data.writeInt(id);
                    data.writeString(name);
                    data.writeInt(arg1);
                    data.writeInt(arg2);
                    if(null != extra) {
                        data.writeInt(1);
                        // Written inline right after the flag, which is where the stub's CREATOR
                        // reads it.
                        extra.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 6, using the same flag-then-contents form for the data source.
             */
            public final void onDataSourceSet(int id, MediaPlayerDataSourceWrapper dataSource) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.uc.media.IMediaPlayerServiceListener");
                    data.writeInt(id);
                    if(null != dataSource) {
                        data.writeInt(1);
                        dataSource.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(6, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 9: id, then position.
             */
            public final void onSeekUpdate(int id, int position) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.uc.media.IMediaPlayerServiceListener");
                    data.writeInt(id);
                    data.writeInt(position);
                    this.remote.transact(9, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 11. The string comes from the reply after readException.
             */
            public final String getString(String name) throws RemoteException {
                String value = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.uc.media.IMediaPlayerServiceListener");
                    data.writeString(name);
                    this.remote.transact(11, data, reply, 0);
                    reply.readException();
                    value = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return value;
            }
        }
    }
}
