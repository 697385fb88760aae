package com.alibaba.sharkupload.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 of files, as lower-case hex: the key of a file's upload history.
 */
public class MD5 {

    /**
     * Null when the file can not be read.
     */
    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The key of a file for the upload history: its whole MD5 (null when unreadable).
     */
    public static String fastMD5(File file) {
        return getFileMd5(file);
    }

    /**
     * Whether the file still has the given MD5.
     */
    public static boolean checkFile(File file, String md5) {
        String current = getFileMd5(file);
        return current != null && current.equalsIgnoreCase(md5);
    }
}
