/*
 * Deletes file trees and reads a whole file into a string. readFile logs any failure and returns
 * null rather than throwing.
 */
package com.taobao.taopai.business.image.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class FileUtils {
    /**
     * Depth-first: a directory's children are removed before the directory itself, since
     * File.delete fails on a non-empty directory.
     */
    public static void deleteRecursively(File root) {
        if (root.isDirectory()) {
            File files[] = root.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteRecursively(files[i]);
            }
        }
        root.delete();
    }

    public static String readFile(File file, Charset charset) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            String resultString;
            // available() only sizes the builder's initial capacity; the loop below still reads
            // until the end of the stream.
            StringBuilder sb = new StringBuilder(fis.available());
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis, charset));
            char[] buffer = new char[2048];
            while (true) {
                int readTotal = reader.read(buffer);
                // read returns -1 at end of stream, so any non-positive count ends the loop.
                if (readTotal <= 0) {
                    break;
                }
                sb.append(buffer, 0, readTotal);
            }
            reader.close();
            resultString = sb.toString();
            return resultString;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
