package com.taobao.taopai.opengl;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;

/**
 * Stand-in for the device's hardware layer behind a TextureView: Robolectric draws without
 * hardware acceleration, so no TextureView gets its SurfaceTexture. Here a TextureView gets one
 * once it has a size, and its listener hears of it and of each new size, as on a device.
 */
@Implements(TextureView.class)
public class ShadowTextureLayer extends ShadowView {
    @RealObject
    private TextureView realView;
    private SurfaceTexture texture;

    @Implementation
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        TextureView.SurfaceTextureListener listener = realView.getSurfaceTextureListener();
        if (texture == null && width > 0 && height > 0) {
            texture = new SurfaceTexture(false);
            texture.setDefaultBufferSize(width, height);
            if (listener != null) {
                listener.onSurfaceTextureAvailable(texture, width, height);
            }
        } else if (texture != null) {
            texture.setDefaultBufferSize(width, height);
            if (listener != null) {
                listener.onSurfaceTextureSizeChanged(texture, width, height);
            }
        }
    }

    @Implementation
    protected SurfaceTexture getSurfaceTexture() {
        return texture;
    }

    @Implementation
    protected boolean isAvailable() {
        return texture != null;
    }
}
