/*
 * Joins media into one output through a native object identified by an opaque long handle, which
 * the constructor creates from the output path. configure, append and finish each require a
 * nonzero handle. Each turns a negative native status into a PlatformIOException carrying that
 * status. close releases the native object and zeroes the handle, after which those three methods
 * throw IllegalStateException. finalize calls close, so a joiner that was never closed is released
 * when it is collected.
 */
package com.taobao.taopai.media;

import com.taobao.tixel.api.exception.PlatformIOException;

import java.io.Closeable;
import java.io.IOException;
import java.util.Objects;

public class NativeMediaJoiner implements Closeable {

    private static native long nInitialize(String path);

    private static native int nConfigure(long opaque, String source);

    private static native void nClose(long opaque);

    private static native int nFinish(long opaque);

    private static native int nAppend(
            long opaque,
            String path,
            long inputStart,
            long outputStart,
            long outputEnd);

    /**
     * Zero means the native object was not created or is already closed; configure, append, finish
     * and close all check it before calling native code.
     */
    private long handle;

    public NativeMediaJoiner(String path) throws IOException {
        Objects.requireNonNull(path);
        this.handle = nInitialize(path);
        if (0L == this.handle) {
            throw new IOException("failed to create output: " + path);
        }
    }

    public void configure(String source) throws IOException {

        if (0L == handle) {
            throw new IllegalStateException();
        }

        Objects.requireNonNull(source);

        int status = nConfigure(handle, source);
        if (status < 0) {
            throw new PlatformIOException("failed to configure: " + status, status);
        }
    }

    @Override
    public void close() {
        final long opaque = this.handle;
        if (0L == opaque) {
            return;
        }
        this.nClose(opaque);
        // Zeroing the handle makes a second close, including the one from finalize, return early
        // instead of releasing twice.
        this.handle = 0L;
    }

    @Override
    protected void finalize() {
        this.close();
    }

    public void finish() throws IOException {
        final long opaque = this.handle;
        if (0L == opaque) {
            throw new IllegalStateException();
        }
        int status = nFinish(opaque);
        if (status < 0) {
            throw new PlatformIOException("failed to finish: " + status, status);
        }
    }

    public void append(
            String path,
            long unsafeInputStart,
            long unsafeOutputStart,
            long unsafeDuration) throws IOException {
        final long opaque = this.handle;
        if (0L == opaque) {
            throw new IllegalStateException();
        }

        Objects.requireNonNull(path);

        int status = nAppend(opaque, path, unsafeInputStart, unsafeOutputStart, unsafeDuration);
        if (status < 0) {
            throw new PlatformIOException("failed to append: " + status, status);
        }
    }

}
