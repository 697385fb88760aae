package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import java.io.Closeable;

/**
 * Holds a linked GL program plus flattened per-pass layout data; with a queue, close only queues
 * deletion, so the program is freed later on the queue's thread; without one it is freed at once.
 */
public class Pipeline implements Closeable {

    static final int[] EMPTY = new int[0];

    private final DefaultCommandQueue queue;

    public final int[] passes;

    public final int[][] samplerBindings;

    public final int[][] attributeBindings;

    int program;

    public final int depth;

    /**
     * How the vertices of a draw are joined: each quad is drawn as a strip of 4 vertices.
     */
    public final int primitiveTopology = GLES20.GL_TRIANGLE_STRIP;

    public Pipeline(
        DefaultCommandQueue queue,
        int[][] attributeBindings,
        int[][] samplerBindings,
        int[] passes
    ) {
        this.queue = queue;
        this.passes = passes;
        this.samplerBindings = samplerBindings;
        this.attributeBindings = attributeBindings;

        this.depth = computeDepth(passes);
    }


    private void deleteProgram() {
        // A zero program means loading failed or it was already deleted, so a second close is a
        // no-op.
        if (this.program == 0) {
            return;
        }

        GLES20.glDeleteProgram(this.program);
        this.program = 0;
    }

    @Override
    public void close() {
        if (this.queue == null) {
            deleteProgram();
            return;
        }
        this.queue.post(new Runnable() {
            @Override
            public void run() {
                deleteProgram();
            }
        });
    }

    void setParent(int index, int parent) {
        // Each pass takes five ints and slot 0 is the parent, so pass 2 writes passes[10].
        this.passes[index * 5 + 0] = parent;
    }

    /**
     * Reads slot 1 of every five-int record; an empty array gives depth 1, records with slot 1
     * values 0 and 3 give 4.
     */
    static int computeDepth(int[] passes) {
        int maxDepth = 0;
        for (int i = 0; i < passes.length; i += 5) {
            maxDepth = Math.max(maxDepth, passes[i + 1]);
        }

        return 1 + maxDepth;
    }
}
