/*
 * Packs one int field through MimscPackData: the count, tag 6 and four bytes make 1 + 1 + 4 = 6
 * bytes, which size() pads to 8.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

/**
 * A message's state in a receipt (WxEnum.WXMsgState).
 */
public class MsgStatus extends MimscPackData {

    private int status_;

    public int getStatus() {
        return status_;
    }

    public void setStatus(int status) {
        this.status_ = status;
    }

    @Override
    protected byte[] types() {
        return new byte[] {INT};
    }

    @Override
    protected Object[] values() {
        return new Object[] {status_};
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void setValues(Object[] values) {
        // unpackFields boxes the int it reads, so this cast unboxes an Integer.
        status_ = (Integer) values[0];
    }
}
