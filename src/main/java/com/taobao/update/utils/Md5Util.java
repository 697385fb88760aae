/*
 * Computes a file's MD5 as lowercase hex and compares it with an expected value, ignoring case.
 */
package com.taobao.update.utils;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件 md5 校验
 */
public class Md5Util {

    public static String getFileMd5(String filePath) {
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads in 8 KB chunks, so a large package is never held in memory whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each digest byte becomes two lowercase hex digits, giving 32 characters; a byte
                // of 10 gives "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, including a missing file, gives null instead of throwing.
            return null;
        }
    }

    /**
     * False when md5 is empty or the file cannot be read.
     */
    public static boolean isMd5Same(String md5, String filePath) {
        String fileMd5 = getFileMd5(filePath);
        return !TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(fileMd5);
    }
}
