// Stand-in for the Ariver IPC channel contract (an AIDL interface in the SDK): a process's mini-app client takes the host's messages through it; asInterface gives the channel a bound service returned.
package com.alibaba.ariver.kernel.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.alibaba.ariver.kernel.ipc.IpcMessage;

public interface IIpcChannel extends IInterface {

    void sendMessage(IpcMessage message);

    abstract class Stub extends Binder implements IIpcChannel {

        public static IIpcChannel asInterface(IBinder binder) {
            return binder instanceof IIpcChannel ? (IIpcChannel) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
