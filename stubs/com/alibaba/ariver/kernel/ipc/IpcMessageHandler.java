// Stand-in for the Ariver IPC handler contract: handles the messages of one business type.
package com.alibaba.ariver.kernel.ipc;

public interface IpcMessageHandler {

    void handleMessage(IpcMessage message);
}
