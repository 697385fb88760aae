package com.alibaba.mobileim.message.base;

import com.taobao.message.datasdk.ext.wx.model.base.IMsg;

/**
 * Packs a message into the bytes of a chat request's message body; null when it cannot.
 */
public interface IMsgPacker {

    byte[] packMessage(IMsg msg);
}
