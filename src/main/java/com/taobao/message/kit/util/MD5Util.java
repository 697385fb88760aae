/*
 * A single shared instance that hashes text, taken as UTF-8 bytes, or raw bytes with MD5 and
 * returns the digest as hex.
 */
package com.taobao.message.kit.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    private static final MD5Util INSTANCE = new MD5Util();

    public static MD5Util getInstance() {
        return INSTANCE;
    }

    /** 字符串的 MD5，32 位小写十六进制 */
    public String getMD5String(String source) {
        return source == null ? null : getMD5String(source.getBytes(StandardCharsets.UTF_8));
    }

    /** 字节的 MD5，32 位小写十六进制 */
    public String getMD5String(byte[] source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source);
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking turns the signed byte into 0..255, and %02x pads it, so -1 gives "ff"
                // and 5 gives "05"; the 16 bytes give 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
