/*
 * Packs three fields through MimscPackData in the order of types(): a byte, the bytes written with
 * string tag 64, and a byte. With a 4-byte message the length is 1 + 3 tags + 1 + (4 + 4) + 1 =
 * 14, which size() pads to 16.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

/**
 * A receipt (ImReqSendimmessage message type 2): its type, the packed MsgStatus and the ack result.
 */
public class MsgAck extends MimscPackData {

    private byte type_;
    /**
     * fieldsSize counts a null array as only its 4 length bytes.
     */
    private byte[] message_;
    private byte ackResult_;

    public byte getType() {
        return type_;
    }

    public void setType(byte type) {
        this.type_ = type;
    }

    public byte[] getMessage() {
        return message_;
    }

    public void setMessage(byte[] message) {
        this.message_ = message;
    }

    public byte getAckResult() {
        return ackResult_;
    }

    public void setAckResult(byte ackResult) {
        this.ackResult_ = ackResult;
    }

    @Override
    protected byte[] types() {
        return new byte[] {BYTE, BYTES, BYTE};
    }

    @Override
    protected Object[] values() {
        return new Object[] {type_, message_, ackResult_};
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void setValues(Object[] values) {
        type_ = (Byte) values[0];
        // unpackFields reads this field with unpackBytes rather than turning it into a String, so
        // the raw bytes come back.
        message_ = (byte[]) values[1];
        ackResult_ = (Byte) values[2];
    }
}
