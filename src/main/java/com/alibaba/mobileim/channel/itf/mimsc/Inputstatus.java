/*
 * Carries one byte field through MimscPackData, packed as the field count 1, tag 2 and the byte.
 * That makes 1 + 1 + 1 = 3 bytes, which size() pads to 8.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

/**
 * The input state one side sends the other (ImReqSendimmessage message type 1).
 */
public class Inputstatus extends MimscPackData {

    private byte inputStatus_;

    public byte getInputStatus() {
        return inputStatus_;
    }

    public void setInputStatus(byte inputStatus) {
        this.inputStatus_ = inputStatus;
    }

    @Override
    protected byte[] types() {
        return new byte[] {BYTE};
    }

    @Override
    protected Object[] values() {
        return new Object[] {inputStatus_};
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void setValues(Object[] values) {
        // The cast unboxes the Byte that unpackFields reads, and it runs only after the field
        // count and the tag matched.
        inputStatus_ = (Byte) values[0];
    }
}
