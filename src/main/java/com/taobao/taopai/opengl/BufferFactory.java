/*
 * Creates GL vertex buffers and 2D textures. createBufferAsync defers GL work to the command
 * queue, while createBuffer, loadTexture and createTexture issue GL calls on the calling thread,
 * which must therefore hold the current context.
 */
package com.taobao.taopai.opengl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.taobao.tixel.api.media.android.BitmapLoader;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class BufferFactory {
    private final BitmapLoader bitmapLoader;

    private final DefaultCommandQueue queue;

    public BufferFactory(DefaultCommandQueue queue, BitmapLoader bitmapLoader) {
        this.queue = queue;
        this.bitmapLoader = bitmapLoader;
    }

    /**
     * Returns immediately with a handle of 0. The real handle is set only when the posted task
     * runs on the queue thread, so the buffer must not be used before then.
     */
    public ArrayBuffer createBufferAsync(float[] vertices) {
        ArrayBuffer arrayBuffer = new ArrayBuffer(queue);

        queue.post(new Runnable() {
            @Override
            public void run() {
                fillBuffer(arrayBuffer, vertices);
            }
        });

        return arrayBuffer;
    }

    public ArrayBuffer createBuffer(Buffer buffer) {
        ArrayBuffer arrayBuffer = new ArrayBuffer(queue);
        {
            int[] a = new int[1];
            GLES20.glGenBuffers(1, a, 0);
            arrayBuffer.handle = a[0];
        }
        // The size passed to GL is the buffer's remaining count from its current position.
        arrayBuffer.upload(buffer, buffer.remaining(), GLES20.GL_STATIC_DRAW);
        return arrayBuffer;
    }

    private void fillBuffer(ArrayBuffer arrayBuffer, float[] vertices) {
        {
            int[] a = new int[1];
            GLES20.glGenBuffers(1, a, 0);
            arrayBuffer.handle = a[0];
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, arrayBuffer.handle);
        final FloatBuffer buffer = FloatBuffer.wrap(vertices);
        // The size is in bytes, for example 8 floats for four 2D vertices give 8 * 4 = 32 bytes.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertices.length * Float.BYTES, buffer, GLES20.GL_STATIC_DRAW);
    }

    public Texture loadTexture(String path) throws Exception {
        // Blocks the caller until the bitmap is loaded.
        Object token = bitmapLoader.loadBitmap(path).blockingGet();
        Bitmap bitmap = bitmapLoader.getBitmap(token);
        try {
            return createTexture(bitmap);
        } finally {
            // The bitmap is released even if the upload throws. On success texImage2D has already
            // copied its pixels into GL.
            bitmapLoader.releaseBitmap(token);
        }
    }

    public Texture createTexture(Bitmap bitmap) {
        int[] textureIds = new int[1];

        GLES20.glGenTextures(1, textureIds, 0);
        // The new texture is left bound to GL_TEXTURE_2D. No filter or wrap parameters are set
        // here; they are applied later through a Sampler.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);

        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

        Texture texture = new Texture();
        texture.handle = textureIds[0];

        return texture;
    }
}
