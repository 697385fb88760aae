/*
 * Turns a string into a compact key: the MD5 digest of its bytes, written in base 36.
 */
package com.taobao.android.pissarro.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    public static String md5(String input) {
        byte[] digesterBytes = digest(input.getBytes());
        // BigInteger reads the 16 digest bytes as a signed two's-complement number. The abs call
        // then removes the sign, so the text never starts with a minus.
        BigInteger bigInteger = new BigInteger(digesterBytes);
        bigInteger = bigInteger.abs();
        return bigInteger.toString(36);
    }

    private static byte[] digest(byte[] bytes) {
        MessageDigest md;
        byte[] digestedBytes = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            digestedBytes = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digestedBytes;
    }
}
