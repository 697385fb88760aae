/*
 * Inserts a GL fence into the command stream when constructed; attach makes the GPU wait on it
 * before later commands, without blocking the calling thread; close deletes it once and zeroes the
 * handle.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES30;

import com.taobao.taopai.logging.Log;

class GlFenceSync extends FenceSync {

    private long sync;

    public GlFenceSync(DefaultCommandQueue queue) {
        super(queue);
        this.sync = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
    }

    @Override
    void attach(DefaultCommandQueue queue) {
        if (!GLES30.glIsSync(sync)) {
            Log.errorFormatted("GL", "invalid sync: %d", sync);
        }

        GLES30.glWaitSync(this.sync, 0, GLES30.GL_TIMEOUT_IGNORED);
    }

    @Override
    public synchronized void close() {
        if (0 != this.sync) {
            GLES30.glDeleteSync(this.sync);
            this.sync = 0;
        }
    }
}
