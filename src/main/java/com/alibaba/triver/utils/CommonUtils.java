package com.alibaba.triver.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Helpers of the mini-app container.
 */
public class CommonUtils {

    /** How capable the device is, from the best (Level0); its ordinal is what IDeviceInfoProxy.getDeviceLevel gives. */
    public enum DeviceLevel {
        Level0, Level1, Level2, Level3, UNKNOWN
    }

    /**
     * The MD5 digest of the string's UTF-8 bytes in lower-case hex; null when it cannot be taken.
     */
    public static String MD5(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
