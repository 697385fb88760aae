/*
 * Turns signature bytes into their MD5 digest as lowercase hex: 16 digest bytes give 32
 * characters.
 */
package com.talvetra.momo.sdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名格式化：证书字节的 MD5，小写十六进制
 */
final class SignatureFormatter {

    private SignatureFormatter() {
    }

    static String format(byte[] signature) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(signature);
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xff maps each byte to 0..255, so -1 prints as ff, and %02x pads small
                // values, so 10 becomes 0a.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
