/*
 * Holds the handle of one GL array buffer and deletes it when closed, either directly or on the
 * command queue's thread when a queue is given.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import java.io.Closeable;
import java.nio.Buffer;

public class ArrayBuffer implements Closeable {

    /**
     * A value of 0 means no buffer has been generated yet or it has already been deleted.
     */
    public int handle;

    private final DefaultCommandQueue queue;

    public ArrayBuffer(DefaultCommandQueue queue) {
        this.queue = queue;
    }

    private void deleteBuffer() {
        if (0 == handle) {
            return;
        }
        int[] a = {
                handle,
        };
        // The handle is cleared before deletion, so a second close is a no-op.
        handle = 0;
        GLES20.glDeleteBuffers(1, a, 0);
    }

    public void upload(Buffer buffer, int size, int usage) {
        // The buffer is left bound to GL_ARRAY_BUFFER after the upload.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, handle);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, size, buffer, usage);
    }

    @Override
    public void close() {
        if (null == queue) {
            deleteBuffer();
        } else {
            // Deferred to the queue so the GL delete runs on the thread that owns the context.
            queue.post(() -> deleteBuffer());
        }
    }
}
