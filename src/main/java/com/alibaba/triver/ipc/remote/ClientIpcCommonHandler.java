/*
 * Handles common IPC messages inside a client process. Only code 201 does anything: it clears
 * process resources through ProcessResourceManager and then kills the current process. Any other
 * code is ignored.
 */
package com.alibaba.triver.ipc.remote;

import android.os.Bundle;
import android.os.Message;
import android.os.Process;

import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.ipc.IpcMessage;
import com.alibaba.ariver.kernel.ipc.IpcMessageHandler;
import com.alibaba.triver.ipc.ProcessResourceManager;

public class ClientIpcCommonHandler implements IpcMessageHandler {

    private final Bundle EMPTY = new Bundle();

    public ClientIpcCommonHandler() {
    }

    @Override
    public void handleMessage(IpcMessage message) {
        Message bizMsg = message.bizMsg;
        bizMsg.getData();
        switch (bizMsg.what) {
            // 销毁当前进程
            case 201:
                // Cleanup has to come first, because nothing after killing one's own pid runs.
                ProcessResourceManager.clean();
                Process.killProcess(ProcessUtils.getPid());
                break;
            default:
                break;
        }
    }
}
