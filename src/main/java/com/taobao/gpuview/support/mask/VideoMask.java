/*
 * A mask whose texture is a video stream. On the GL thread it creates an external OES texture,
 * wraps it in a SurfaceTexture and a Surface, and has a VideoDecoder open the source into that
 * surface. onControlled seeks the decoder to a time. onFrameAvailable latches each new frame and
 * stores its texture transform for MaskViewGroup. Until initialization runs, getTexture returns
 * null and onControlled does nothing.
 */
package com.taobao.gpuview.support.mask;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.taobao.gpuview.Log;
import com.taobao.gpuview.base.gl.texture.GLOESTexture;
import com.taobao.gpuview.base.gl.texture.GLTexture;
import com.taobao.gpuview.support.media.video.Controllable;
import com.taobao.gpuview.support.media.video.VideoDecoder;
import com.taobao.gpuview.view.GLRootViewRenderer;

/**
 * mask需要支持可控制的
 */
public class VideoMask extends AMask implements Controllable, SurfaceTexture.OnFrameAvailableListener {

    private GLOESTexture texture;
    private String source;
    private VideoDecoder decoder;
    private float[] transformMatrix = new float[16];

    public VideoMask(GLRootViewRenderer renderer, String source) {
        this.source = source;
        renderer.postToGL(new Runnable() {
            @Override
            public void run() {
                initialize(renderer);
            }
        });
    }

    @Override
    public GLTexture getTexture() {
        return texture;
    }

    public float[] getTransformMatrix() {
        return transformMatrix;
    }

    @Override
    public void onControlled(long timeMills) {
        if(decoder != null){
            decoder.decodeToTime(timeMills);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // updateTexImage latches the newest frame into the OES texture and needs the GL context
        // current on the calling thread.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(transformMatrix);

        Log.debug("VideoMask", "onFrameAvailable");
    }


    private void initialize(GLRootViewRenderer renderer) {
        texture = new GLOESTexture();
        renderer.getAttacher().attachToGL(texture);

        SurfaceTexture st = new SurfaceTexture(texture.getHandle());
        st.setOnFrameAvailableListener(this);

        Surface surface = new Surface(st);

        decoder = new VideoDecoder(surface);

        decoder.openVideo(source);
    }
}
