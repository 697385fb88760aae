// Stand-in for the Phenix image loader's image bytes.
package com.taobao.phenix.entity;

/**
 * The bytes of an image: data[offset, offset + length).
 */
public class ResponseData {
    public final byte[] data;
    public final int offset;
    public final int length;

    /** Reads the stream to its end (length is the expected size) and closes it. */
    public ResponseData(java.io.InputStream in, int length) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(Math.max(length, 32));
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        this.data = out.toByteArray();
        this.offset = 0;
        this.length = this.data.length;
    }

    public ResponseData(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }
}
