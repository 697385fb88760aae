/*
 * Holds the display name, size in bytes and source message of one file message;
 * FileDataHelper.getFile fills it, the row view shows the name and size, and a click passes the
 * message on to the transfer kit.
 */
package com.taobao.message.ui.messageflow.view.extend.filetransfer;

import com.taobao.message.service.inter.message.model.Message;

public class File {

    String nodeName;

    long nodeSize;

    Message msg;

    public String getNodeName() {
        return nodeName;
    }

    public long getNodeSize() {
        return nodeSize;
    }

    public Message getMsg() {
        return msg;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setNodeSize(long nodeSize) {
        this.nodeSize = nodeSize;
    }

    public void setMsg(Message msg) {
        this.msg = msg;
    }
}
