/*
 * Holds a send answer as return code then message id, the order types, values and setValues share.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

/**
 * Answer of command 16777249: the return code (0 is success) and the message's id.
 */
public class ImRspSendimmessage extends MimscPackData {

    private int retcode_;
    private long msgId_;

    /**
     * Defaults to 0, the success code, until set.
     */
    public int getRetcode() {
        return retcode_;
    }

    public void setRetcode(int retcode) {
        this.retcode_ = retcode;
    }

    public long getMsgId() {
        return msgId_;
    }

    public void setMsgId(long msgId) {
        this.msgId_ = msgId;
    }

    @Override
    protected byte[] types() {
        return new byte[] {INT, LONG};
    }

    @Override
    protected Object[] values() {
        return new Object[] {retcode_, msgId_};
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void setValues(Object[] values) {
        // Index 0 must be an Integer and index 1 a Long; an Integer at index 1 fails the Long
        // cast.
        retcode_ = (Integer) values[0];
        msgId_ = (Long) values[1];
    }
}
