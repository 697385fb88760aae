// Stand-in for the Ariver host-side IPC helper: sends a message to the client of the app with the given start token through its registered channel (dropped when it has none).
package com.alibaba.ariver.app.ipc;

import android.os.Bundle;
import android.os.Message;

import com.alibaba.ariver.kernel.api.IIpcChannel;
import com.alibaba.ariver.kernel.ipc.IpcChannelManager;
import com.alibaba.ariver.kernel.ipc.IpcMessage;

public class IpcServerUtils {

    public static void sendMsgToClient(String appId, long startToken, int what, String biz, Bundle data) {
        IIpcChannel channel = IpcChannelManager.getInstance().getClientChannel(startToken);
        if (channel == null) {
            return;
        }
        Message message = Message.obtain();
        message.what = what;
        if (data != null) {
            message.setData(data);
        }
        channel.sendMessage(new IpcMessage(biz, message));
    }
}
