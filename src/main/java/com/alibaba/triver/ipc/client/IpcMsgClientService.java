package com.alibaba.triver.ipc.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.ariver.kernel.api.IIpcChannel;
import com.alibaba.ariver.kernel.ipc.IpcMessage;
import com.alibaba.triver.ipc.ProcessResourceManager;
import com.alibaba.triver.ipc.remote.ClientIpcCommonHandler;

/**
 * The mini-app sub process's end of the host's channel: AppManager binds one service per process
 * slot (IpcMsgClientService1 to 5), and the host's messages to the process go to its common
 * handler.
 */
public class IpcMsgClientService extends Service {

    private final ClientIpcCommonHandler mHandler = new ClientIpcCommonHandler();

    @Override
    public void onCreate() {
        super.onCreate();
        ProcessResourceManager.addService(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IIpcChannel.Stub() {
            @Override
            public void sendMessage(IpcMessage message) {
                mHandler.handleMessage(message);
            }
        };
    }

    public static class IpcMsgClientService1 extends IpcMsgClientService {
    }

    public static class IpcMsgClientService2 extends IpcMsgClientService {
    }

    public static class IpcMsgClientService3 extends IpcMsgClientService {
    }

    public static class IpcMsgClientService4 extends IpcMsgClientService {
    }

    public static class IpcMsgClientService5 extends IpcMsgClientService {
    }
}
