/*
 * Packs a file-transfer message: sets the sub-type, then
 * FileTransferWxSdkProcesser.packP2PFileTransferMsg fills the remaining fields of the same MsgItem
 * before BaseMsgPacker adds client data.
 */
package com.alibaba.mobileim.message.packer;

import com.alibaba.mobileim.channel.itf.mimsc.MsgItem;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.alibaba.mobileim.message.utils.FileTransferWxSdkProcesser;

public class FileMsgPacker extends BaseMsgPacker{

    @Override
    public MsgItem fillMessage(IMsg message) {
        MsgItem msgItem = new MsgItem();
        msgItem.setSubType((byte)message.getSubType());
        FileTransferWxSdkProcesser.packP2PFileTransferMsg(message, msgItem);
        return msgItem;
    }
    

}
