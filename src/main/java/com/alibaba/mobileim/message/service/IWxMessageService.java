package com.alibaba.mobileim.message.service;

import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;

import java.util.List;

/**
 * The WangXin message commands of an account on the socket channel (WxMessageServiceImpl):
 * sending and withdrawing a one-to-one message, the input status, data for a server site, read
 * marks and their status, and the offline messages with their acknowledgements.
 */
public interface IWxMessageService {

    void sendP2PMessage(String userId, IMsg msg, String targetId, IWxCallback callback);

    void sendP2PWithdrawMessage(String userId, IMsg msg, String targetId, IWxCallback callback);

    void sendInputStatus(String userId, String targetId, int status, IWxCallback callback);

    void sendDataToServer(String userId, String data, String siteId, String targetId, IWxCallback callback);

    void setMessageRead(String userId, List<IMsg> msgs, IWxCallback callback);

    void getMessageStatus(String userId, String targetId, List<IMsg> msgs, IWxCallback callback);

    void reqOfflineMessage(String userId, IWxCallback callback);

    void ackOfflineMessage(String userId, int bizId, long lastMsgTime, int count);

    void ackP2PMessage(String userId, long msgId, String targetId, int bizType, byte ackResult);
}
