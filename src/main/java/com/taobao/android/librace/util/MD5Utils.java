/*
 * Turns a string into a compact base-36 MD5 digest string. encrypt hashes the string's bytes with
 * digest and formats the result through BigInteger.
 */
package com.taobao.android.librace.util;

import android.support.annotation.Keep;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    /**
     * Returns null only when the runtime has no MD5 provider.
     */
    private static byte[] digest(byte[] bs) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5"); //一个表示MD5对象
            md.update(bs); //更新摘要，传入需要计算MD5值的字节数组
            return md.digest(); //完成哈希计算即可
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Keep
    public static String encrypt(String msg) {
        // getBytes uses the platform's default charset, so the same text can hash differently
        // where the defaults differ.
        byte[] bs = digest(msg.getBytes());
        BigInteger bigInteger = new BigInteger(bs);
        // The 16 bytes are read as a signed number, made positive and written in radix 36, so the
        // result has no fixed length. For example, a value of 36 becomes "10".
        return bigInteger.abs().toString(Character.MAX_RADIX);
    }
}
