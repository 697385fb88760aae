/*
 * Exposes a SurfaceTexture as a SurfaceHolder. Each new texture is wrapped in a Surface and handed
 * to replaceSurface with a zero size, so callbacks see creation but no surfaceChanged. It also
 * stores an image descriptor consumer for callers using HasImageDescriptorConsumer.
 */
package com.taobao.taopai.graphics;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.taobao.taopai.media.ImageDescriptor;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.api.android.camera.HasImageDescriptorConsumer;
import com.taobao.tixel.api.function.Consumer;

public class SurfaceTextureHolder extends AbstractSurfaceHolder implements HasImageDescriptorConsumer {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private Consumer<ImageDescriptor> imageDescriptorConsumer;

    private SurfaceTexture surfaceTexture;

    public void setSurfaceTexture(SurfaceTexture newSurfaceTexture) {
        surfaceTexture = newSurfaceTexture;
        final Surface surface = (null != surfaceTexture)
            ? new Surface(surfaceTexture)
            : null;
        // Runs inline on the main looper's thread and posts otherwise, so callbacks always fire on
        // the main thread. The surfaceTexture field is updated on the calling thread immediately.
        if (ThreadCompat.isCurrentThread(handler)) {
            replaceSurface(surface, 0, 0, 0);
        } else {
            handler.post(() -> replaceSurface(surface, 0, 0, 0));
        }
    }

    @Override
    public Consumer<ImageDescriptor> getImageDescriptorConsumer() {
        return imageDescriptorConsumer;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void setImageDescriptorConsumer(Consumer<ImageDescriptor> consumer) {
        imageDescriptorConsumer = consumer;
    }

}
