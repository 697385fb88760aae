package com.taobao.message.datasdk.ext.wx.casc.protocol;

import com.taobao.message.datasdk.ext.wx.itf.ItfPacker;

/**
 * A token request: the token type and the caller's data (may be null). Packed as the field count,
 * then each field after its type tag.
 */
public class GetTokenRequest extends PackData implements ItfPacker {

    private byte type;
    private String userData;

    public void setType(byte type) {
        this.type = type;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    @Override
    public byte[] packData() {
        byte[] buf = new byte[ItfProtocolUtil.align8(1 + 2 + 1 + stringLen(userData))];
        resetOutBuff(buf);
        packByte((byte) 2);
        packByte(ItfProtocolUtil.TYPE_BYTE);
        packByte(type);
        packByte(ItfProtocolUtil.TYPE_STRING);
        packString(userData);
        return buf;
    }

    @Override
    public int unpackData(byte[] data) {
        try {
            resetInBuff(data);
            if (unpackByte() < 2) {
                return PackException.BUFFER_UNDERFLOW;
            }
            if (unpackFieldType().baseType_ != ItfProtocolUtil.TYPE_BYTE) {
                return PackException.TYPE_MISMATCH;
            }
            type = unpackByte();
            if (unpackFieldType().baseType_ != ItfProtocolUtil.TYPE_STRING) {
                return PackException.TYPE_MISMATCH;
            }
            userData = unpackString();
            return 0;
        } catch (PackException e) {
            return e.getErrcode();
        }
    }
}
