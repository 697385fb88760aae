/*
 * Reads a whole file into a byte array, or a whole stream or reader into a string.
 */
package com.taobao.tixel.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

/**
 * Provides utility methods for working with I/O.
 */
public class IOUtil {

    /**
     * The buffer is sized once from the channel's size, so the returned array length equals the
     * file size at that moment. Closing both the channel and the stream in nested finally blocks
     * releases them even when a read throws.
     */
    public static byte[] readBytes(final File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            FileChannel channel = in.getChannel();
            try {
                ByteBuffer buf = ByteBuffer.allocate((int) channel.size());
                channel.read(buf);
                return buf.array();
            } finally {
                channel.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Bytes are decoded as UTF-8, whatever the platform default charset is.
     */
    public static String readString(final InputStream input) throws IOException {
        return readString(new InputStreamReader(input, StandardCharsets.UTF_8));
    }

    /**
     * Reads 4096-char chunks until read returns -1. The reader is not closed here, so the caller
     * still owns it.
     */
    public static String readString(final Reader input) throws IOException {
        StringWriter writer = new StringWriter();

        char[] tmp = new char[4096];
        int len;
        while ((len = input.read(tmp)) >= 0) {
            writer.write(tmp, 0, len);
        }

        return writer.toString();
    }
}
