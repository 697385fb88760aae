/*
 * Bridges a TextureView's SurfaceTexture lifecycle into AbstractSurfaceHolder callbacks. It
 * rebuilds the Surface when the texture appears, when its size changes, or when a fixed size is
 * set. A fixed size with both dimensions positive overrides the view size and is reapplied as the
 * buffer size on every size change and frame update. lastWidth and lastHeight hold the last
 * configured size, so a repeated view size is skipped.
 */
package com.taobao.taopai.graphics;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

public class TextureViewSurfaceHolder extends AbstractSurfaceHolder implements TextureView.SurfaceTextureListener {

    private SurfaceTexture surfaceTexture;
    private int lastWidth;
    private int lastHeight;
    private int fixedWidth;
    private int fixedHeight;

    public TextureViewSurfaceHolder(TextureView textureView) {
        textureView.setSurfaceTextureListener(this);
    }

    private boolean hasFixedSize() {
        return 0 < fixedWidth && 0 < fixedHeight;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        this.surfaceTexture = surfaceTexture;
        // respect the most recent fixed size
        if (hasFixedSize()) {
            width = fixedWidth;
            height = fixedHeight;
        }
        configureSurface(surfaceTexture, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets TextureView release the SurfaceTexture itself once callbacks have
        // seen surfaceDestroyed.
        final Surface surface = this.getSurface();
        replaceSurface(null, 0, 0, 0);
        if (null != surface) {
            surface.release();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        if (hasFixedSize()) {
            surfaceTexture.setDefaultBufferSize(fixedWidth, fixedHeight);
            return;
        }
        // Without a fixed size, only a real change rebuilds the surface; for example, 1080x1920
        // reported twice configures once.
        if (width == lastWidth && height == lastHeight) {
            return;
        }
        configureSurface(
            this.surfaceTexture,
            width,
            height
        );
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        if (hasFixedSize()) {
            surfaceTexture.setDefaultBufferSize(fixedWidth, fixedHeight);
        }
    }

    @Override
    public void setFixedSize(int width, int height) {
        // dedup
        if (this.fixedWidth == width && this.fixedHeight == height) {
            return;
        }
        this.fixedWidth = width;
        this.fixedHeight = height;
        if (null != this.surfaceTexture) {
            configureSurface(
                this.surfaceTexture,
                this.fixedWidth,
                this.fixedHeight
            );
        }
    }

    private void configureSurface(
        SurfaceTexture newSurfaceTexture,
        int newWidth,
        int newHeight
    ) {
        this.lastWidth = newWidth;
        this.lastHeight = newHeight;
        // The buffer size always comes from the fixed fields, even when newWidth and newHeight are
        // view sizes. Callbacks still receive newWidth and newHeight.
        newSurfaceTexture.setDefaultBufferSize(this.fixedWidth, this.fixedHeight);
        replaceSurface(
            new Surface(newSurfaceTexture),
            0,
            newWidth,
            newHeight
        );
    }
}
