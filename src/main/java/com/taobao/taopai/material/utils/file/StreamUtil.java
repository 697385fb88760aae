package com.taobao.taopai.material.utils.file;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing streams whose close failure does not matter to the caller.
 */
public class StreamUtil {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
