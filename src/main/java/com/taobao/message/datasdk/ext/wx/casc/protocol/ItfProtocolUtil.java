package com.taobao.message.datasdk.ext.wx.casc.protocol;

import android.util.Base64;

import com.taobao.message.datasdk.ext.wx.itf.ItfPacker;

/**
 * Carries a packed protocol message as text (Base64 of its bytes), as the rpc tunnel sends it.
 */
public class ItfProtocolUtil {

    /** Field type tag of a byte field. */
    static final byte TYPE_BYTE = 2;
    /** Field type tag of a string field. */
    static final byte TYPE_STRING = 64;

    public static String packItfProtocol(ItfPacker packer) throws PackException {
        byte[] data;
        try {
            data = packer.packData();
        } catch (IllegalStateException e) {
            throw new PackException(PackException.BUFFER_OVERFLOW, String.valueOf(e.getMessage()));
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Fills packer from the text; a message that cannot be read ends in a PackException with the
     * packer's error code.
     */
    public static void unpackItfProtocol(ItfPacker packer, String text) throws PackException {
        byte[] data;
        try {
            data = Base64.decode(text == null ? "" : text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new PackException(PackException.TYPE_MISMATCH, "not a packed message");
        }
        int status = packer.unpackData(data);
        if (status != 0) {
            throw new PackException(status, "unpack failed: " + status);
        }
    }

    /** Packed size rounded up to a multiple of 8 bytes. */
    static int align8(int size) {
        int t = size % 8;
        return t == 0 ? size : size + (8 - t);
    }
}
