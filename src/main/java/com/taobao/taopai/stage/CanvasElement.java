/*
 * Texture element whose content is painted with an Android Canvas into a Surface that feeds a
 * SurfaceTexture on an OES texture. draw calls prepareFrame, creates the Surface once a positive
 * size is set, and when the element is dirty paints through drawContent, posts the canvas and
 * invalidates the current texture. The SurfaceTexture's frame listener runs on the given handler,
 * latches the new image into the texture and marks it valid again. setSize and markDirty force a
 * repaint on the next draw, and onCreate and onDestroy own the GL texture and the SurfaceTexture.
 */
package com.taobao.taopai.stage;

import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.opengl.GLES10;
import android.opengl.GLES11Ext;
import android.os.Handler;
import android.view.Surface;

import com.taobao.tixel.android.graphics.SurfaceTextureCompat;
import com.taobao.tixel.logging.Log;

public class CanvasElement extends TextureElement implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * Thread for onFrameAvailable; updateTexImage must run where the GL context owning the texture
     * is current.
     */
    private final Handler handler;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private int textureId;

    private int width;
    private int height;

    /**
     * 4x4 column-major transform refreshed on each latched frame and passed along with the
     * texture.
     */
    private final float[] transformMatrix = new float[16];

    /**
     * True after creation, a size change or markDirty; cleared once a frame has been painted.
     */
    private boolean needsUpdate;

    public CanvasElement(Handler handler) {
        this.handler = handler;
    }

    /**
     * A changed size drops the Surface so ensureSurface recreates it at the new buffer size; an
     * equal size changes nothing.
     */
    public final void setSize(int width, int height) {
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            this.releaseSurface();
        }
    }

    protected void drawContent(Canvas canvas) {
        throw null;
    }

    protected void prepareFrame(float localTime) {
        throw null;
    }

    /**
     * Unlock runs in finally so a failing drawContent still posts the canvas; errors, including a
     * failing lockCanvas, are only logged.
     */
    private void drawToSurface() {
        try {
            final Canvas canvas = surface.lockCanvas(null);
            try {
                this.drawContent(canvas);
            } finally {
                surface.unlockCanvasAndPost(canvas);
            }
        } catch (Throwable e) {
            Log.error("CanvasElement", "", e);
        }
    }

    @Override
    protected final void draw(float localTime) {
        // prepareFrame runs on every draw, even when nothing is repainted.
        this.prepareFrame(localTime);

        if (!this.ensureSurface()) {
            return;
        }

        if (!this.needsUpdate) {
            return;
        }

        // In single-buffer mode, set in onCreate, the producer cannot draw until the latched image
        // is released; the IllegalStateException thrown when nothing is latched is ignored.
        try {
            this.surfaceTexture.releaseTexImage();
        }
        catch (IllegalStateException ise) {
        }

        this.drawToSurface();

        this.needsUpdate = false;

        // The texture stays cleared and invalid until onFrameAvailable latches the newly posted
        // frame.
        this.clearTexture();

        this.setTextureValid(false);
    }

    @Override
    protected final void onCreate() {
        super.onCreate();

        final int[] textures = new int[1];
        GLES10.glGenTextures(1, textures, 0);
        this.textureId = textures[0];

        // The second argument enables single-buffer mode.
        this.surfaceTexture = new SurfaceTexture(this.textureId, true);
        // todo: make this configurable
        this.surfaceTexture.setDefaultBufferSize(720, 1280);
        SurfaceTextureCompat.setOnFrameAvailableListener(this.surfaceTexture, this, handler);
        // No Surface exists yet, so this only sets needsUpdate.
        this.releaseSurface();
    }

    @Override
    protected void onDestroy() {
        // The Surface is released before the SurfaceTexture it wraps, and the GL texture is
        // deleted after both.
        this.releaseSurface();
        this.surfaceTexture.release();
        this.surfaceTexture = null;

        GLES10.glDeleteTextures(1, new int[] { this.textureId }, 0);

        this.clearTexture();

        super.onDestroy();
    }

    /**
     * Returns false while the size is unset (0) or outside onCreate and onDestroy; a newly created
     * Surface is marked dirty so it gets painted.
     */
    private boolean ensureSurface() {
        if (this.surface == null
                && this.surfaceTexture != null
                && this.width > 0 && this.height > 0) {
            // Replaces the 720x1280 default set in onCreate with the element's size.
            this.surfaceTexture.setDefaultBufferSize(this.width, this.height);

            this.surface = new Surface(this.surfaceTexture);
            this.markDirty();
        }

        return this.surface != null;
    }

    private void releaseSurface() {
        if (null != this.surface) {
            this.surface.release();
            this.surface = null;
        }
        this.needsUpdate = true;
    }

    protected void markDirty() {
        this.needsUpdate = true;
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        this.onFrameUpdate();
    }

    private void onFrameUpdate() {
        // Ignores frames that arrive after onDestroy has cleared the SurfaceTexture.
        if (null == this.surfaceTexture) {
            return;
        }

        // updateTexImage binds the texture to the active unit, so unit 0 is selected first.
        GLES10.glActiveTexture(GLES10.GL_TEXTURE0);
        this.surfaceTexture.updateTexImage();
        this.surfaceTexture.getTransformMatrix(this.transformMatrix);

        this.setTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.textureId, this.transformMatrix);

        this.setTextureValid(true);
    }
}
