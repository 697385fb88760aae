// Stand-in for the security SDK's hash helper: MD5 hex of a string.
package com.alibaba.security.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SignUtils {

    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
