/*
 * Serializes and parses a site/app response: a return code byte followed by four strings, namely
 * site, app id, request data and response data. packData sizes a buffer with size(), makes it the
 * output buffer and writes the fields in order. unpackData reads the fields back in the same order
 * and returns 0 on success or a nonzero code at the first problem.
 */
package com.taobao.message.datasdk.ext.wx.casc;

import com.taobao.message.datasdk.ext.wx.itf.ItfPacker;
import com.taobao.message.datasdk.ext.wx.casc.protocol.PackData;
import com.taobao.message.datasdk.ext.wx.casc.protocol.PackException;

public class CascRspSiteApp extends PackData implements ItfPacker {
    private byte retcode_;
    private String site_;
    private String appid_;
    private String reqData_;
    private String rspData_;

    public byte getRetcode() {
        return retcode_;
    }

    public String getRspData() {
        return rspData_;
    }

    private void packBody() {
        setOutCursor(0);

        // unpackBody requires the leading byte to be at least 5 and returns 3 otherwise. It also
        // expects type marker 2 before the return code and 64 before each string.
        packByte((byte) 5);
        packByte((byte) 2);
        packByte(retcode_);
        packByte((byte) 64);
        packString(site_);
        packByte((byte) 64);
        packString(appid_);
        packByte((byte) 64);
        packString(reqData_);
        packByte((byte) 64);
        packString(rspData_);
    }

    private int unpackBody(byte[] buff) {
        try {
            resetInBuff(buff);
            int id = unpackByte();
            if (id < 5) {
                return 3;
            }
            // Any marker mismatch returns 5 at once. Fields read before that point keep their new
            // values, and later fields keep their old ones.
            if (unpackFieldType().baseType_ != 2) {
                return 5;
            }
            retcode_ = unpackByte();
            if (unpackFieldType().baseType_ != 64) {
                return 5;
            }
            site_ = unpackString();
            if (unpackFieldType().baseType_ != 64) {
                return 5;
            }
            appid_ = unpackString();
            if (unpackFieldType().baseType_ != 64) {
                return 5;
            }
            reqData_ = unpackString();
            if (unpackFieldType().baseType_ != 64) {
                return 5;
            }
            rspData_ = unpackString();
        } catch (PackException e) {
            e.printStackTrace();
            // A PackException supplies its own error code; any other exception maps to 7.
            return e.getErrcode();
        } catch (Exception e) {
            e.printStackTrace();
            return 7;
        }
        return 0;
    }

    public int size() {
        // A fixed 23 bytes plus each string's packed length, padded up to a multiple of 8. For
        // example, a total of 45 gives t = 5 and returns 48.
        int s = 23;
        s += stringLen(site_);
        s += stringLen(appid_);
        s += stringLen(reqData_);
        s += stringLen(rspData_);
        // round up to a multiple of 8 bytes
        int t = s % 8;
        return t == 0 ? s : (s + (8 - t));
    }

    @Override
    public byte[] packData() {
        int s = size();
        byte[] buf = new byte[s];
        resetOutBuff(buf);
        packBody();
        return buf;
    }

    @Override
    public int unpackData(byte[] buff) {
        return unpackBody(buff);
    }
}
