/*
 * Hashes a string with MD5 and renders the digest as a compact base-36 key.
 */
package com.taobao.taopai.business.image.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 转换字符串MD5
 */
public class MD5Utils {

    public static String md5Base36(String input) {
        byte[] md5 = MD5Utils.digest(input.getBytes());
        // The digest bytes are read as a signed two's-complement number and abs() drops the minus
        // sign; getBytes uses the platform default charset.
        BigInteger bi = new BigInteger(md5);
        return bi.abs().toString(36);
    }

    private static byte[] digest(byte[] source) {
        byte[] digest = null;

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(source);
            digest = md5.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return digest;
    }
}
