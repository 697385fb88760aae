package com.alibaba.mobileim.channel.itf.mimsc;

import com.taobao.message.datasdk.ext.wx.casc.protocol.PackData;
import com.taobao.message.datasdk.ext.wx.casc.protocol.PackException;
import com.taobao.message.datasdk.ext.wx.itf.ItfPacker;

import java.nio.charset.StandardCharsets;

/**
 * One WangXin protocol message in the mimsc layout that ImReqGetrctlist and ImNtfConfigChange
 * write by hand: the field count, then each field as its type tag (2 byte, 6 int, 7 long, 64
 * string) and its value; the whole is padded to a multiple of 8 bytes. A subclass names its
 * fields' tags and values in order. unpackData answers 0, 3 (too few fields), 5 (a wrong tag),
 * the PackException code or 7, as the hand-written packers do.
 */
public abstract class MimscPackData extends PackData implements ItfPacker {

    protected static final byte BYTE = 2;
    protected static final byte INT = 6;
    protected static final byte LONG = 7;
    protected static final byte STRING = 64;

    /** The type tags of the fields, in order. */
    protected abstract byte[] types();

    /** The values of the fields, in the order of types(). */
    protected abstract Object[] values();

    /** Takes the values read by unpackData, in the order of types(). */
    protected abstract void setValues(Object[] values);

    public int size() {
        byte[] types = types();
        Object[] values = values();
        int len = 1 + types.length;
        for (int i = 0; i < types.length; i++) {
            switch (types[i]) {
                case BYTE:
                    len += 1;
                    break;
                case INT:
                    len += 4;
                    break;
                case LONG:
                    len += 8;
                    break;
                default:
                    len += stringLen((String) values[i]);
            }
        }
        int pad = len % 8;
        return pad == 0 ? len : len + (8 - pad);
    }

    @Override
    public byte[] packData() {
        byte[] types = types();
        Object[] values = values();
        byte[] bytes = new byte[size()];
        resetOutBuff(bytes);
        setOutCursor(0);
        packByte((byte) types.length);
        for (int i = 0; i < types.length; i++) {
            packByte(types[i]);
            switch (types[i]) {
                case BYTE:
                    packByte((Byte) values[i]);
                    break;
                case INT:
                    packInt((Integer) values[i]);
                    break;
                case LONG:
                    packLong((Long) values[i]);
                    break;
                default:
                    packString((String) values[i]);
            }
        }
        return bytes;
    }

    @Override
    public int unpackData(byte[] buff) {
        byte[] types = types();
        Object[] values = new Object[types.length];
        try {
            resetInBuff(buff);
            if (unpackByte() < types.length) {
                return 3;
            }
            for (int i = 0; i < types.length; i++) {
                if (unpackFieldType().baseType_ != types[i]) {
                    return 5;
                }
                switch (types[i]) {
                    case BYTE:
                        values[i] = unpackByte();
                        break;
                    case INT:
                        values[i] = unpackInt();
                        break;
                    case LONG:
                        values[i] = unpackLong();
                        break;
                    default:
                        values[i] = new String(unpackBytes(), StandardCharsets.UTF_8);
                }
            }
        } catch (PackException e) {
            return e.getErrcode();
        } catch (Exception e) {
            return 7;
        }
        setValues(values);
        return 0;
    }
}
