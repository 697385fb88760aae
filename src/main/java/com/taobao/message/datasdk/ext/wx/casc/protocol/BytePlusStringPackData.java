/*
 * Gives the token request, token response and casc response one shared layout. unpackData reads
 * the fields back in the order packData writes them and checks each tag before its value. It
 * returns 0 on success or a PackException code, and never throws.
 */
package com.taobao.message.datasdk.ext.wx.casc.protocol;

import com.taobao.message.datasdk.ext.wx.itf.ItfPacker;

/**
 * Two fields, a byte then a string. Packed as the field count, then each field after its type tag.
 */
public abstract class BytePlusStringPackData extends PackData implements ItfPacker {

    protected byte byteField;
    protected String stringField;

    @Override
    public byte[] packData() {
        // The buffer holds the count byte, two tag bytes, the byte field and the packed string.
        // For stringField "ab" that is 1+2+1+(4+2)=10, which align8 rounds up to 16.
        byte[] buf = new byte[ItfProtocolUtil.align8(1 + 2 + 1 + stringLen(stringField))];
        resetOutBuff(buf);
        packByte((byte) 2);
        packByte(ItfProtocolUtil.TYPE_BYTE);
        packByte(byteField);
        packByte(ItfProtocolUtil.TYPE_STRING);
        packString(stringField);
        return buf;
    }

    @Override
    public int unpackData(byte[] data) {
        try {
            resetInBuff(data);
            // A count below 2 means fields are missing. A larger count is accepted, and any extra
            // fields are left unread.
            if (unpackByte() < 2) {
                return PackException.BUFFER_UNDERFLOW;
            }
            if (unpackFieldType().baseType_ != ItfProtocolUtil.TYPE_BYTE) {
                return PackException.TYPE_MISMATCH;
            }
            byteField = unpackByte();
            if (unpackFieldType().baseType_ != ItfProtocolUtil.TYPE_STRING) {
                return PackException.TYPE_MISMATCH;
            }
            stringField = unpackString();
            return 0;
        } catch (PackException e) {
            return e.getErrcode();
        }
    }
}
