/*
 * Sets a frame-available listener so that it runs on a given Handler's thread. On API 23 and later
 * the platform overload taking a Handler is used. Below that, a wrapper calls the listener
 * directly when already on that thread and posts it to the Handler otherwise.
 */
package com.taobao.tixel.android.graphics;

import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;

import com.taobao.taopai.util.ThreadCompat;

public class SurfaceTextureCompat {

    public static void setFrameAvailableListener(SurfaceTexture texture, SurfaceTexture.OnFrameAvailableListener listener, Handler handler) {
        if (Build.VERSION.SDK_INT >= 23) {
            texture.setOnFrameAvailableListener(listener, handler);
        } else {
            texture.setOnFrameAvailableListener((updatedTexture) -> {
                if (ThreadCompat.isCurrentThread(handler)) {
                    listener.onFrameAvailable(updatedTexture);
                } else {
                    handler.post(() -> listener.onFrameAvailable(updatedTexture));
                }
            });
        }
    }
}
