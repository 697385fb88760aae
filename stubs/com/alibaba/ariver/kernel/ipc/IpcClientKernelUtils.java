// Stand-in for the Ariver client-side IPC helper: sends a message to the host process's handler of its business type (the host runs in this process here).
package com.alibaba.ariver.kernel.ipc;

import android.os.Bundle;
import android.os.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IpcClientKernelUtils {

    private static final Map<String, IpcMessageHandler> sServerHandlers = new ConcurrentHashMap<>();

    public static void registerServerHandler(String biz, IpcMessageHandler handler) {
        sServerHandlers.put(biz, handler);
    }

    public static void sendMsgToServer(String biz, int what, Bundle data) {
        IpcMessageHandler handler = sServerHandlers.get(biz);
        if (handler == null) {
            return;
        }
        Message message = Message.obtain();
        message.what = what;
        if (data != null) {
            message.setData(data);
        }
        handler.handleMessage(new IpcMessage(biz, message));
    }
}
