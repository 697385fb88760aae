/*
 * Filesystem helpers for deleting a file or a whole directory tree, and for reading a file's full
 * text in a named charset.
 */
package com.taobao.android.pissarro.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {

    /**
     * Recurses into the children first because File.delete removes a directory only once it is
     * empty.
     */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (int i = 0; i < children.length; i++) {
                deleteRecursively(children[i]);
            }
        }
        file.delete();
    }

    /**
     * Any failure to open, decode or read is printed and turns into a null return, including an
     * unknown encoding name. The finally block closes the stream on every path.
     */
    public static String readText(File file, String encoding) {
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            StringBuilder sb = new StringBuilder(is.available());
            BufferedReader r = new BufferedReader(new InputStreamReader(is, encoding));
            char[] buffer = new char[2048];
            int len;
            while ((len = r.read(buffer)) > 0) {
                sb.append(buffer, 0, len);
            }
            r.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
