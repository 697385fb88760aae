/*
 * Encodes and decodes a fixed 24-byte packet header, optionally followed by extension data, using
 * the cursor-based pack and unpack helpers inherited from PackData. packData writes the fields in
 * a fixed order, then computes a checksum over the first 24 bytes and writes it back into byte 7.
 * unpackData runs the same checksum over the incoming bytes before reading any field. The peek
 * methods jump the input cursor to one field's fixed offset and read only that field, so they read
 * from whatever buffer resetInBuff last received, such as the one passed to unpackData.
 */
package com.taobao.message.datasdk.ext.wx.casc.protocol;

public class ScHead extends PackData {

    public static final int COMPRESS_THRESHOLD = 10240;

    private byte starter_ = -120;

    private byte major_ = 6;

    private byte minor_ = 0;

    private byte msgtype_ = 0;

    private byte encrypt_ = 1;

    private byte compress_ = 0;

    private byte encode_ = 0;

    private byte lrc_ = 0;

    private int seq_ = 0;

    private int len_ = 0;

    private int cmd_ = 0;

    protected short cc_ = 0;

    private short reserved_ = 0;

    private byte[] extdata_;

    public short getCc() {
        return cc_;
    }

    public int getCmd() {
        return cmd_;
    }

    public byte getCompress() {
        return compress_;
    }

    public byte getEncode() {
        return encode_;
    }

    public byte getEncrypt() {
        return encrypt_;
    }

    public byte[] getExtdata() {
        return extdata_;
    }

    public int getLen() {
        return len_;
    }

    public byte getLrc() {
        return lrc_;
    }

    public byte getMajor() {
        return major_;
    }

    public byte getMinor() {
        return minor_;
    }

    public byte getMsgtype() {
        return msgtype_;
    }

    public short getReserved() {
        return reserved_;
    }

    public int getSeq() {
        return seq_;
    }

    public byte getStarter() {
        return starter_;
    }

    /**
     * Size of the base header only: eight single bytes, three ints and two shorts, 8 + 12 + 4 = 24
     * bytes, whether or not extension data follows.
     */
    public int size() {
        return 24;
    }

    /**
     * Bit 0 of reserved_ flags extension data. When it is set, 4 bytes beyond the data length are
     * counted, matching the int that peekSize reads at offset 24, so 10 bytes of extdata give 24 +
     * 4 + 10 = 38. extdata_ must be non-null whenever the bit is set.
     */
    public int sizeExt() {
        return (reserved_ & 1) == 1 ? (28 + extdata_.length) : 24;
    }

    public void packData(byte[] outBuff) {
        resetOutBuff(outBuff);
        // The checksum slot is zeroed before packing, so byte 7 holds 0 while calcLrc runs over
        // the 24 header bytes. The extension bytes are not covered by the checksum.
        lrc_ = 0;
        packByte(starter_);
        packByte(major_);
        packByte(minor_);
        packByte(msgtype_);
        packByte(encrypt_);
        packByte(compress_);
        packByte(encode_);
        packByte(lrc_);
        packInt(seq_);
        packInt(len_);
        packInt(cmd_);
        packShort(cc_);
        packShort(reserved_);
        if ((reserved_ & 1) == 1) packBytes(extdata_);
        // 写入lrc
        lrc_ = calcLrc(outBuff, 24);
        // Moves the output cursor back to the checksum slot so that only byte 7 is overwritten
        // with the computed value.
        setOutCursor(7);
        packByte(lrc_);
    }

    public short peekCc() throws PackException {
        setInCursor(20);
        return unpackShort();
    }

    public int peekCmd() throws PackException {
        setInCursor(16);
        return unpackInt();
    }

    public byte peekCompress() throws PackException {
        setInCursor(5);
        return unpackByte();
    }

    public byte peekEncode() throws PackException {
        setInCursor(6);
        return unpackByte();
    }

    public byte peekEncrypt() throws PackException {
        setInCursor(4);
        return unpackByte();
    }


    public int peekLen() throws PackException {
        setInCursor(12);
        return unpackInt();
    }

    public byte peekLrc() throws PackException {
        setInCursor(7);
        return unpackByte();
    }

    public byte peekMajor() throws PackException {
        setInCursor(1);
        return unpackByte();
    }

    public byte peekMinor() throws PackException {
        setInCursor(2);
        return unpackByte();
    }

    public byte peekMsgtype() throws PackException {
        setInCursor(3);
        return unpackByte();
    }

    public short peekReserved() throws PackException {
        setInCursor(22);
        return unpackShort();
    }

    public int peekSeq() throws PackException {
        setInCursor(8);
        return unpackInt();
    }

    /**
     * Total length of a received header is 24 bytes, plus, when bit 0 of the reserved field is
     * set, the int stored at offset 24 and the 4 bytes of that int itself. For example, a stored
     * value of 10 gives 38.
     */
    public int peekSize() throws PackException {
        int size = 24;
        if ((peekReserved() & 1) == 1) {
            setInCursor(24);
            int extSize = unpackInt() + 4;
            size += extSize;
        }
        return size;
    }


    public byte peekStarter() throws PackException {
        setInCursor(0);
        return unpackByte();
    }

    public void setCc(short s) {
        cc_ = s;
    }

    public void setCmd(int val) {
        cmd_ = val;
    }

    public void setCompress(byte compress) {
        compress_ = compress;
    }

    public void setEncode(byte encode) {
        encode_ = encode;
    }

    public void setEncrypt(byte encrypt) {
        encrypt_ = encrypt;
    }

    public void setExtdata(byte[] extdata) {
        extdata_ = extdata;
    }

    public void setLen(int len) {
        len_ = len;
    }

    public void setLrc(byte lrc) {
        lrc_ = lrc;
    }

    public void setMajor(byte major) {
        major_ = major;
    }

    public void setMinor(byte minor) {
        minor_ = minor;
    }

    public void setMsgtype(byte msgtype) {
        msgtype_ = msgtype;
    }

    public void setReserved(short reserved) {
        reserved_ = reserved;
    }

    public void setSeq(int seq) {
        seq_ = seq;
    }

    public void setStarter(byte starter) {
        starter_ = starter;
    }

    public int unpackData(byte[] inBuff) {
        try {
            int len1 = 0;
            resetInBuff(inBuff);
            // The checksum runs over all 24 bytes, including the stored byte 7. The buffer is
            // accepted only when the result is 0; any other result returns 6 before any field is
            // read.
            len1 = calcLrc(inBuff, 24);

            // LRC校验
            if (len1 != 0) {
                return 6;
            }
            starter_ = unpackByte();
            major_ = unpackByte();
            minor_ = unpackByte();
            msgtype_ = unpackByte();
            encrypt_ = unpackByte();
            compress_ = unpackByte();
            encode_ = unpackByte();
            lrc_ = unpackByte();
            seq_ = unpackInt();
            len_ = unpackInt();
            cmd_ = unpackInt();
            cc_ = unpackShort();
            reserved_ = unpackShort();
            if ((reserved_ & 1) == 1) extdata_ = unpackBytes();
            // Return codes are 0 on success, the PackException's own code when unpacking fails,
            // and 7 for any other exception.
            return 0;
        } catch (PackException e) {
            e.printStackTrace();
            return e.getErrcode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 7;
    }
}
