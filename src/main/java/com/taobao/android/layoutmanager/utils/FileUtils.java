/*
 * Reads and writes a whole file as text in a given charset; the one-charset-less overloads use the
 * platform default charset. Errors are printed and swallowed rather than thrown.
 */
package com.taobao.android.layoutmanager.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public class FileUtils {

    public static String readFile(File f, String charsetName) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(f);
            // available() only sets the builder's starting capacity; the loop still reads until
            // end of stream, 2048 chars at a time.
            StringBuilder builder = new StringBuilder(inputStream.available());
            BufferedReader bis = new BufferedReader(new InputStreamReader(inputStream, charsetName));
            char[] buffer = new char[2048];
            int len;
            while((len = bis.read(buffer)) > 0) {
                builder.append(buffer, 0, len);
            }
            bis.close();
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception, such as a missing file or an unknown charset name, so
        // callers must handle a null result.
        return null;
    }

    public static void writeFile(File f, String content, String charsetName) {
        FileOutputStream outputStream = null;
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
            // Opening without append truncates any existing content, so the file ends up holding
            // exactly content.
            outputStream = new FileOutputStream(f);
            OutputStreamWriter writer = new OutputStreamWriter(outputStream, charsetName);
            writer.write(content);
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Closing the raw stream in finally runs even when encoding or writing failed part
            // way.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void writeFile(File f, String content) {
        writeFile(f, content, Charset.defaultCharset().name());
    }

    public static String readFile(File file) {
        return readFile(file, Charset.defaultCharset().name());
    }
}
