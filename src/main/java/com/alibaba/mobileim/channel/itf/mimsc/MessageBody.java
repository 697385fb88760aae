package com.alibaba.mobileim.channel.itf.mimsc;

import java.util.List;

/**
 * The body of a chat message (ImReqSendimmessage's message, ImNtfImmessage's message when its
 * type is 0 or 16): its items.
 */
public class MessageBody extends MimscPackData {

    @Override
    protected MimscPackData newElement(int index) {
        return new MsgItem();
    }

    private List<MsgItem> messageList_;

    public List<MsgItem> getMessageList() {
        return messageList_;
    }

    public void setMessageList(List<MsgItem> messageList) {
        this.messageList_ = messageList;
    }

    @Override
    protected byte[] types() {
        return new byte[] {STRUCT_LIST};
    }

    @Override
    protected Object[] values() {
        return new Object[] {messageList_};
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void setValues(Object[] values) {
        messageList_ = (List<MsgItem>) values[0];
    }
}
