/*
 * Static file helpers that report failure by returning false or null instead of throwing. copyFile
 * streams the source into saveFile, and every stream opened here is closed before its method
 * returns.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * File helpers of the expression package store: copy, save a stream, delete a file or a directory
 * tree, and read a text file.
 */
public class WXFileTools {

    /**
     * A missing source or a null argument gives false before anything is opened.
     */
    public static boolean copyFile(File src, File dest) {
        if (src == null || dest == null || !src.exists()) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(src);
            return saveFile(in, dest.getAbsolutePath());
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Does not close inputStream; the caller owns it, as copyFile shows by closing its own stream
     * in its finally block.
     */
    public static boolean saveFile(InputStream inputStream, String targetPath) {
        if (inputStream == null || targetPath == null) {
            return false;
        }
        File target = new File(targetPath);
        File parent = target.getParentFile();
        // The mkdirs result is not checked. If the directory is still missing, opening the stream
        // throws and false is returned.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            // An existing target is truncated and overwritten. After an IOException mid-copy, the
            // partly written file stays on disk.
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children are deleted first because File.delete removes only empty directories. Their
        // results are ignored, so a directory with a child left behind returns false.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static String readTextFile(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line gets a '\n', so CRLF endings become LF and a file without a final
                // newline gains one. An empty file gives an empty string.
                text.append(line).append('\n');
            }
            return text.toString();
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
