package com.taobao.tixel.media;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Java side of a native elementary-stream parser. The native methods take direct buffers, so heap
 * input is copied first.
 */
public class ElementaryStreamSupport {

    /**
     * @param type    stream type understood by the native parser
     * @param buffer  input access unit, copied into a direct ByteBuffer if it is not one
     * @return direct ByteBuffer filled by the native parser
     * @throws IOException if the native parser returns a negative code
     */
    public static ByteBuffer parse(int type, ByteBuffer buffer) throws IOException {
        // The native side reads through the direct buffer's address, so a heap buffer is copied
        // before the call.
        buffer = toDirect(buffer);
        // The output size is fixed per stream type by the native side, and the buffer is allocated
        // to exactly that size.
        ByteBuffer themisInformation = ByteBuffer.allocateDirect(nSizeOf(type));
        int rv = nParse(type, themisInformation, buffer, buffer.position(), buffer.remaining());
        // Any negative native return code becomes an IOException whose message is the code itself.
        if (rv < 0) {
            throw new IOException(String.valueOf(rv));
        }
        return themisInformation;
    }

    /**
     * Reads one unsigned byte field from a buffer produced by parse(). A negative native result
     * means the type/field/track combination was rejected.
     */
    public static int getU8(@NonNull ByteBuffer sei, int type, int field, int track) throws IllegalArgumentException {
        if (null == sei) throw new NullPointerException();
        int rv = nGetU8(sei, type, field, track);
        if (rv < 0) throw new IllegalArgumentException("invalid type=" + type + " prop=" + field + " rv=" + rv);
        return rv;
    }

    /**
     * Copies the remaining bytes into a new direct buffer positioned at 0. The source buffer's
     * position is restored afterwards, so callers see it unchanged.
     */
    private static ByteBuffer toDirect(ByteBuffer buffer) {
        if (buffer.isDirect()) return buffer;
        // Buffer casts avoid the covariant ByteBuffer overloads of newer JDKs
        ((Buffer) buffer).mark();
        ByteBuffer dupe = ByteBuffer.allocateDirect(buffer.remaining());
        dupe.put(buffer);
        ((Buffer) dupe).rewind();
        ((Buffer) buffer).reset();
        return dupe;
    }

    private static native int nParse(int type, @NonNull Buffer dst, @NonNull Buffer src, int srcPosition, int srcLimit);

    private static native int nSizeOf(int type);

    private static native int nGetU8(@NonNull Buffer sei, int type, int field, int track);
}
