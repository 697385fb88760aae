/*
 * Copies a stream into memory in 8 KB chunks and returns all its bytes.
 */
package com.taobao.windmill.bundle.container.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public class IOUtils {

    /** Reads the whole stream and closes it. */
    public static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at the end; only the len bytes it filled are copied, since a chunk
            // may be short.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            // Runs even when reading throws.
            in.close();
        }
    }
}
