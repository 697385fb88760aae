package com.taobao.tixel.io;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Reads small text files such as the /sys and /proc entries.
 */
public class FileContent {

    /**
     * The first line of the file as a number; defaultValue when it can not be read or parsed.
     */
    public static long readLong(String path, long defaultValue) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? defaultValue : Long.parseLong(line.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
