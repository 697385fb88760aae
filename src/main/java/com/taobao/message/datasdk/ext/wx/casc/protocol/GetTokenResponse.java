package com.taobao.message.datasdk.ext.wx.casc.protocol;

import com.taobao.message.datasdk.ext.wx.itf.ItfPacker;

/**
 * The answer to a token request: return code (0 is success) and the token. Packed as the field count,
 * then each field after its type tag.
 */
public class GetTokenResponse extends PackData implements ItfPacker {

    private byte retCode;
    private String token;

    public int getRetCode() {
        return retCode;
    }

    public String getToken() {
        return token;
    }

    @Override
    public byte[] packData() {
        byte[] buf = new byte[ItfProtocolUtil.align8(1 + 2 + 1 + stringLen(token))];
        resetOutBuff(buf);
        packByte((byte) 2);
        packByte(ItfProtocolUtil.TYPE_BYTE);
        packByte(retCode);
        packByte(ItfProtocolUtil.TYPE_STRING);
        packString(token);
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
            retCode = unpackByte();
            if (unpackFieldType().baseType_ != ItfProtocolUtil.TYPE_STRING) {
                return PackException.TYPE_MISMATCH;
            }
            token = unpackString();
            return 0;
        } catch (PackException e) {
            return e.getErrcode();
        }
    }
}
