/*
 * Serves as the base of the packed message classes. A writer resets the out buffer to an array of
 * the size it needs and writes fields in order. A reader resets the in buffer and consumes the
 * fields in that same order. The two cursors are independent and only move forward unless set
 * directly. Writing past the end throws IllegalStateException, which wraps a BUFFER_OVERFLOW
 * PackException and is turned back into a PackException by packItfProtocol. Reading past the end
 * throws a BUFFER_UNDERFLOW PackException directly.
 */
package com.taobao.message.datasdk.ext.wx.casc.protocol;

import com.taobao.message.datasdk.ext.wx.itf.FieldType;

import java.nio.charset.StandardCharsets;

/**
 * Reads and writes the fields of a packed message, big-endian, at a cursor in an input and an
 * output buffer. A string or byte array is its length (int) followed by its bytes; a field type is
 * one byte.
 */
public class PackData {

    protected byte[] inBuff;
    private int inCursor;
    protected byte[] outBuff;
    private int outCursor;

    public void resetInBuff(byte[] buff) {
        inBuff = buff;
        inCursor = 0;
    }

    public void resetOutBuff(byte[] buff) {
        outBuff = buff;
        outCursor = 0;
    }

    public void setInCursor(int cursor) {
        inCursor = cursor;
    }

    public void setOutCursor(int cursor) {
        outCursor = cursor;
    }

    private void ensureOut(int count) {
        if (outBuff == null || outCursor + count > outBuff.length) {
            throw new IllegalStateException(new PackException(PackException.BUFFER_OVERFLOW, "pack buffer overflow"));
        }
    }

    private void ensureIn(int count) throws PackException {
        // The count < 0 check catches a negative length read from bad data, so unpackBytes fails
        // here before new byte[length] would.
        if (inBuff == null || count < 0 || inCursor + count > inBuff.length) {
            throw new PackException(PackException.BUFFER_UNDERFLOW, "unpack buffer underflow");
        }
    }

    public void packByte(byte value) {
        ensureOut(1);
        outBuff[outCursor++] = value;
    }

    public void packShort(short value) {
        ensureOut(2);
        outBuff[outCursor++] = (byte) (value >> 8);
        outBuff[outCursor++] = (byte) value;
    }

    /**
     * The high byte is written first; for example, 0x01020304 is written as 01 02 03 04.
     */
    public void packInt(int value) {
        ensureOut(4);
        outBuff[outCursor++] = (byte) (value >> 24);
        outBuff[outCursor++] = (byte) (value >> 16);
        outBuff[outCursor++] = (byte) (value >> 8);
        outBuff[outCursor++] = (byte) value;
    }

    public void packLong(long value) {
        // The high 32 bits go first; for example, 1L<<32 packs as 00 00 00 01 00 00 00 00.
        packInt((int) (value >> 32));
        packInt((int) value);
    }

    public void packBytes(byte[] value) {
        // A null array and an empty array both pack as length 0 and read back as an empty array,
        // never null.
        int length = value == null ? 0 : value.length;
        packInt(length);
        if (length > 0) {
            ensureOut(length);
            System.arraycopy(value, 0, outBuff, outCursor, length);
            outCursor += length;
        }
    }

    public void packString(String value) {
        packBytes(value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public byte unpackByte() throws PackException {
        ensureIn(1);
        return inBuff[inCursor++];
    }

    public short unpackShort() throws PackException {
        ensureIn(2);
        // Masking with 0xff keeps negative bytes from sign-extending into the combined value.
        int value = ((inBuff[inCursor] & 0xff) << 8) | (inBuff[inCursor + 1] & 0xff);
        inCursor += 2;
        return (short) value;
    }

    public int unpackInt() throws PackException {
        ensureIn(4);
        int value = ((inBuff[inCursor] & 0xff) << 24) | ((inBuff[inCursor + 1] & 0xff) << 16)
                | ((inBuff[inCursor + 2] & 0xff) << 8) | (inBuff[inCursor + 3] & 0xff);
        inCursor += 4;
        return value;
    }

    public long unpackLong() throws PackException {
        long high = unpackInt();
        // The low word is masked to unsigned so that a negative low int does not set the high 32
        // bits.
        return (high << 32) | (unpackInt() & 0xffffffffL);
    }

    public byte[] unpackBytes() throws PackException {
        int length = unpackInt();
        ensureIn(length);
        byte[] value = new byte[length];
        System.arraycopy(inBuff, inCursor, value, 0, length);
        inCursor += length;
        return value;
    }

    public String unpackString() throws PackException {
        return new String(unpackBytes(), StandardCharsets.UTF_8);
    }

    public FieldType unpackFieldType() throws PackException {
        FieldType fieldType = new FieldType();
        fieldType.baseType_ = unpackByte();
        return fieldType;
    }

    /** The packed size of a string: its length field and its bytes. */
    public int stringLen(String value) {
        // Matches what packString writes; for example, "ab" takes 4+2=6 bytes and null takes 4.
        // The length is in UTF-8 bytes, not chars.
        return 4 + (value == null ? 0 : value.getBytes(StandardCharsets.UTF_8).length);
    }

    /** The XOR of the first length bytes: 0 for a block whose check byte is right. */
    public byte calcLrc(byte[] buff, int length) {
        // For example, bytes 0x12 and 0x34 give 0x26. The loop also stops at buff.length, so a
        // length larger than the buffer is capped.
        byte lrc = 0;
        for (int i = 0; i < length && i < buff.length; i++) {
            lrc ^= buff[i];
        }
        return lrc;
    }
}
