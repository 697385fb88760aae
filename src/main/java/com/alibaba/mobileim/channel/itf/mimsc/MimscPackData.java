package com.alibaba.mobileim.channel.itf.mimsc;

import com.taobao.message.datasdk.ext.wx.casc.protocol.PackData;
import com.taobao.message.datasdk.ext.wx.casc.protocol.PackException;
import com.taobao.message.datasdk.ext.wx.itf.ItfPacker;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One WangXin protocol message in the mimsc layout that ImReqGetrctlist and ImNtfConfigChange
 * write by hand: the field count, then each field as its type tag (2 byte, 6 int, 7 long, 64
 * string or bytes, 80 a list, whose element tag 9 marks structs written inline as ImRspGetrctlist
 * writes its RctMsg entries, 96 a map of strings, whose key and value tags follow) and its value;
 * the whole is padded to a multiple of 8 bytes. A subclass names its fields' types and values in
 * order. unpackData answers 0, 3 (too few fields), 5 (a wrong tag), the PackException code or 7,
 * as the hand-written packers do.
 */
public abstract class MimscPackData extends PackData implements ItfPacker {

    protected static final byte BYTE = 2;
    protected static final byte INT = 6;
    protected static final byte LONG = 7;
    protected static final byte STRING = 64;
    /** A byte array: on the wire the same as a string (tag 64, length, bytes). */
    protected static final byte BYTES = -64;
    /** A list of structs (MimscPackData), each made by newElement. */
    protected static final byte STRUCT_LIST = 80;
    /** A map of strings to strings. */
    protected static final byte STRING_MAP = 96;

    private static final byte STRUCT = 9;

    /** The type tags of the fields, in order. */
    protected abstract byte[] types();

    /** The values of the fields, in the order of types(). */
    protected abstract Object[] values();

    /** Takes the values read by unpackData, in the order of types(). */
    protected abstract void setValues(Object[] values);

    /** A new element of the struct list at field index. */
    protected MimscPackData newElement(int index) {
        throw new UnsupportedOperationException("no struct list at field " + index);
    }

    public int size() {
        int len = fieldsSize();
        int pad = len % 8;
        return pad == 0 ? len : len + (8 - pad);
    }

    /** The packed length of the field count and the fields, unpadded. */
    protected int fieldsSize() {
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
                case BYTES:
                    len += 4 + (values[i] == null ? 0 : ((byte[]) values[i]).length);
                    break;
                case STRUCT_LIST: {
                    len += 1 + 4;
                    List<?> list = (List<?>) values[i];
                    if (list != null) {
                        for (Object element : list) {
                            len += ((MimscPackData) element).fieldsSize();
                        }
                    }
                    break;
                }
                case STRING_MAP: {
                    len += 2 + 4;
                    Map<?, ?> map = (Map<?, ?>) values[i];
                    if (map != null) {
                        for (Map.Entry<?, ?> entry : map.entrySet()) {
                            len += stringLen((String) entry.getKey()) + stringLen((String) entry.getValue());
                        }
                    }
                    break;
                }
                default:
                    len += stringLen((String) values[i]);
            }
        }
        return len;
    }

    @Override
    public byte[] packData() {
        byte[] bytes = new byte[size()];
        resetOutBuff(bytes);
        setOutCursor(0);
        packFields(this);
        return bytes;
    }

    /** Writes the field count and the fields at out's cursor. */
    protected void packFields(PackData out) {
        byte[] types = types();
        Object[] values = values();
        out.packByte((byte) types.length);
        for (int i = 0; i < types.length; i++) {
            switch (types[i]) {
                case BYTE:
                    out.packByte(BYTE);
                    out.packByte((Byte) values[i]);
                    break;
                case INT:
                    out.packByte(INT);
                    out.packInt((Integer) values[i]);
                    break;
                case LONG:
                    out.packByte(LONG);
                    out.packLong((Long) values[i]);
                    break;
                case BYTES:
                    out.packByte(STRING);
                    out.packBytes((byte[]) values[i]);
                    break;
                case STRUCT_LIST: {
                    out.packByte(STRUCT_LIST);
                    out.packByte(STRUCT);
                    List<?> list = (List<?>) values[i];
                    out.packInt(list == null ? 0 : list.size());
                    if (list != null) {
                        for (Object element : list) {
                            ((MimscPackData) element).packFields(out);
                        }
                    }
                    break;
                }
                case STRING_MAP: {
                    out.packByte(STRING_MAP);
                    out.packByte(STRING);
                    out.packByte(STRING);
                    Map<?, ?> map = (Map<?, ?>) values[i];
                    out.packInt(map == null ? 0 : map.size());
                    if (map != null) {
                        for (Map.Entry<?, ?> entry : map.entrySet()) {
                            out.packString((String) entry.getKey());
                            out.packString((String) entry.getValue());
                        }
                    }
                    break;
                }
                default:
                    out.packByte(STRING);
                    out.packString((String) values[i]);
            }
        }
    }

    @Override
    public int unpackData(byte[] buff) {
        try {
            resetInBuff(buff);
            return unpackFields(this);
        } catch (PackException e) {
            return e.getErrcode();
        } catch (Exception e) {
            return 7;
        }
    }

    /** Reads the field count and the fields at in's cursor; 0 when all were read. */
    protected int unpackFields(PackData in) throws PackException {
        byte[] types = types();
        Object[] values = new Object[types.length];
        if (in.unpackByte() < types.length) {
            return 3;
        }
        for (int i = 0; i < types.length; i++) {
            byte wire = types[i] == BYTES ? STRING : types[i];
            if (in.unpackFieldType().baseType_ != wire) {
                return 5;
            }
            switch (types[i]) {
                case BYTE:
                    values[i] = in.unpackByte();
                    break;
                case INT:
                    values[i] = in.unpackInt();
                    break;
                case LONG:
                    values[i] = in.unpackLong();
                    break;
                case BYTES:
                    values[i] = in.unpackBytes();
                    break;
                case STRUCT_LIST: {
                    if (in.unpackByte() != STRUCT) {
                        return 5;
                    }
                    int count = in.unpackInt();
                    if (count > 10485760) {
                        throw new PackException(3, "PACK_LENGTH_ERROR");
                    }
                    List<MimscPackData> list = new ArrayList<MimscPackData>(count);
                    for (int j = 0; j < count; j++) {
                        MimscPackData element = newElement(i);
                        int ret = element.unpackFields(in);
                        if (ret != 0) {
                            return ret;
                        }
                        list.add(element);
                    }
                    values[i] = list;
                    break;
                }
                case STRING_MAP: {
                    if (in.unpackByte() != STRING || in.unpackByte() != STRING) {
                        return 5;
                    }
                    int count = in.unpackInt();
                    if (count > 10485760) {
                        throw new PackException(3, "PACK_LENGTH_ERROR");
                    }
                    Map<String, String> map = new HashMap<String, String>();
                    for (int j = 0; j < count; j++) {
                        map.put(in.unpackString(), in.unpackString());
                    }
                    values[i] = map;
                    break;
                }
                default:
                    values[i] = new String(in.unpackBytes(), StandardCharsets.UTF_8);
            }
        }
        setValues(values);
        return 0;
    }
}
