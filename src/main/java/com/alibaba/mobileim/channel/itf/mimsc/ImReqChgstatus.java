/*
 * Builds the status-change request from two bytes, basic then predefined, in the order types and
 * values share.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

/**
 * Request of command 16777244: changes the account's online status (basic status and predefined status).
 */
public class ImReqChgstatus extends MimscPackData {

    /**
     * Both fields stay 0 until set.
     */
    private byte basicStatus_;
    private byte predefStatus_;

    public void setBasicStatus(byte basicStatus) {
        this.basicStatus_ = basicStatus;
    }

    public void setPredefStatus(byte predefStatus) {
        this.predefStatus_ = predefStatus;
    }

    @Override
    protected byte[] types() {
        return new byte[] {BYTE, BYTE};
    }

    @Override
    protected Object[] values() {
        return new Object[] {basicStatus_, predefStatus_};
    }

    @Override
    protected void setValues(Object[] values) {
        // Unboxing throws if either element is null or not a Byte.
        basicStatus_ = (Byte) values[0];
        predefStatus_ = (Byte) values[1];
    }
}
