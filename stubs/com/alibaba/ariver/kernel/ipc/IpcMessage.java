// Stand-in for the Ariver IPC message: the business type and the message a process sends another.
package com.alibaba.ariver.kernel.ipc;

import android.os.Message;

public class IpcMessage {

    public String biz;
    public Message bizMsg;

    public IpcMessage(String biz, Message bizMsg) {
        this.biz = biz;
        this.bizMsg = bizMsg;
    }
}
