/*
 * Owns an external OES texture and the SurfaceTexture that streams images into it, and latches
 * frames on the command queue thread. handleFrame latches at once if nothing is latched and
 * otherwise records one waiting frame; consumeFrame, called after a frame is used, clears the
 * state or latches the waiting frame. Each latch refreshes the transform matrix, with the extra
 * rotation, and the timestamp.
 */
package com.taobao.taopai.stage;

import android.graphics.SurfaceTexture;
import android.os.Build;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.GlUtil;
import com.taobao.taopai.opengl.Matrix4;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.taopai.util.ThreadCompat;

import static android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES;

public class SurfaceTextureImageHost extends DeviceImageHost implements SurfaceTexture.OnFrameAvailableListener {
    private AtomicRefCounted<Texture> textureRef;
    private SurfaceTexture surfaceTexture;

    private final DefaultCommandQueue commandQueue;
    private final OnReadyStateChangedCallback readyCallback;

    private int rotation;

    private long timestamp;

    public SurfaceTextureImageHost(DefaultCommandQueue commandQueue, OnReadyStateChangedCallback readyCallback) {
        this.commandQueue = commandQueue;
        this.readyCallback = readyCallback;
        Texture texture = GlUtil.createTexture(GL_TEXTURE_EXTERNAL_OES);
        this.textureRef = new AtomicRefCounted<>(texture, Texture.RECYCLER);
        // The SurfaceTexture writes into the texture created above; acquireTexture hands out
        // retained references to that same texture.
        this.surfaceTexture = new SurfaceTexture(this.textureRef.get().handle);
        // On newer SDKs callbacks come through the queue's handler; otherwise onFrameAvailable may
        // run on another thread and forwards the work.
        if (23 <= Build.VERSION.SDK_INT) {
            surfaceTexture.setOnFrameAvailableListener(this, commandQueue.getHandler());
        } else {
            surfaceTexture.setOnFrameAvailableListener(this);
        }
    }

    /**
     * Only the first event after a consume latches and notifies; the next marks one frame waiting,
     * and any further event before consumeFrame is logged. Example: events A and B, then
     * consumeFrame: A is latched and reported, B is marked waiting, then consumeFrame latches B
     * without a new notification.
     */
    private void handleFrame() {
        if (null == this.surfaceTexture) {
            // already disposed
            return;
        }
        // frame state: 0 = no frame latched, 1 = frame latched, 2 = another frame waiting
        switch (this.frameState) {
            case 1: {
                this.frameState = 2;
                break;
            }
            case 2: {
                Log.warn("SurfaceTextureImageHost", "unexpected frame available event");
                break;
            }
            case 0: {
                updateTexImage();
                this.frameState = 1;
                this.readyCallback.onReadyStateChanged(this);
                break;
            }
        }
    }

    /**
     * Any failure is logged and leaves the previous matrix and timestamp in place. The rotation
     * turns about the texture center (0.5, 0.5).
     */
    private void updateTexImage() {
        if (null == this.surfaceTexture) {
            return;
        }
        try {
            this.surfaceTexture.updateTexImage();
            this.surfaceTexture.getTransformMatrix(this.transformMatrix);
            if (this.rotation != 0) {
                Matrix4.rotateAboutCenter(this.transformMatrix, 0, 0.5f, 0.5f, this.rotation);
            }
            this.timestamp = this.surfaceTexture.getTimestamp();
        } catch (Throwable exception) {
            Log.error("SurfaceTextureImageHost", "", exception);
        }
    }

    /**
     * Takes effect from the next latch.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void consumeFrame() {
        switch (this.frameState) {
            case 1: {
                this.frameState = 0;
                break;
            }
            case 2: {
                updateTexImage();
                this.frameState = 1;
                // NOT calling onReadyStateChanged
                break;
            }
        }
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * After release, handleFrame and updateTexImage return early because surfaceTexture is null.
     */
    public void release() {
        if (null != this.textureRef) {
            this.textureRef.release();
            this.textureRef = null;
        }
        if (null != this.surfaceTexture) {
            this.surfaceTexture.release();
            this.surfaceTexture = null;
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (ThreadCompat.isCurrentThread(this.commandQueue.getHandler())) {
            this.handleFrame();
        } else {
            this.commandQueue.post(() -> this.handleFrame());
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {

    }

    @Override
    public AtomicRefCounted<Texture> acquireTexture() {
        // Each call adds a reference that the caller must release.
        AtomicRefCounted<Texture> acquired = this.textureRef;
        acquired.retain();
        return acquired;
    }
}
