/*
 * Stream helpers that read all of a stream as UTF-8 text or bytes, or copy it to another stream,
 * in 4096-unit chunks.
 */
package com.taobao.taopai.business.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

public class IOUtil {

    /**
     * Decodes as UTF-8 whatever the platform default is. Neither this nor readText closes the
     * stream, so that is left to the caller.
     */
    public static String readString(InputStream in) throws IOException {
        InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        return readText(reader);
    }

    public static String readText(Reader in) throws IOException {
        StringWriter w = new StringWriter();
        char[] buf = new char[4096];
        // Reads until the reader reports end of stream with a negative count; each chunk writes
        // only the br characters actually read.
        for (int br; (br = in.read(buf)) >= 0; ) {
            w.write(buf, 0, br);
        }
        return w.toString();
    }

    public static byte[] readFully(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        copyStream(in, out);
        return out.toByteArray();
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[4096];
        // Copies until -1 and writes only the bytes read each time; the output is neither flushed
        // nor closed here.
        for (int bytesRead; (bytesRead = in.read(buf)) != -1; ) {
            out.write(buf, 0, bytesRead);
        }
    }
}
