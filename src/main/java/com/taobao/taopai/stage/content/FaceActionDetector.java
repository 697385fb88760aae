/*
 * Tests single bits of a face flag word, e.g. flags 0b1000 with offset 3 gives true.
 */
package com.taobao.taopai.stage.content;

import java.io.Closeable;

public class FaceActionDetector implements Closeable {

    public static boolean isFlagSet(int flags, int offset) {
        return 0 < (flags & (1 << offset));
    }

    @Override
    public void close() {
    }

}
