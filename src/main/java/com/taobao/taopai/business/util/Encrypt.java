/*
 * Hex MD5 digest of a string, with a two-digit pad for each byte.
 */
package com.taobao.taopai.business.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encrypt {

    public static String md5(String input) {
        // Empty or null input gives an empty string without hashing.
        if (TextUtils.isEmpty(input)) return "";
        String result = "";
        try {
            MessageDigest md;
            md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(input.getBytes());
            for (byte b : bytes) {
                // Masking with 0xff keeps negative bytes from sign-extending; a single hex digit
                // is then left-padded, so every digest has 32 characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // If MD5 is unavailable, the input comes back unhashed.
            return input;
        }
        return result;
    }

}
