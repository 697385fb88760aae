/*
 * Draws camera frames onto a TextureView with OpenGL ES 2.0, all on one dedicated HandlerThread.
 * The public calls (initEgl, updateSize, drawFrame, notifyConsume, post, exit) only queue messages
 * or runnables. CameraHandler then runs the matching *Impl method on that thread, so all GL and
 * EGL state is touched there in queue order. initEglImpl has to run first: it builds the EGL
 * surface over the view's SurfaceTexture, creates a second SurfaceTexture on an external OES
 * texture for the camera, and links the shader program. After that, each camera frame triggers
 * drawFrameImpl, which samples that texture onto a full-screen quad, while mBufferConsume holds
 * drawing back when the view falls behind on swapped buffers.
 */
package com.alibaba.triver.embed.camera.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.embed.camera.egl.EGLHelper;
import com.alibaba.triver.embed.camera.egl.ShaderManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLContext;

/**
 * GL Handler
 * Handle all in the Gl thread
 */
public class GLHandler {

    private static final String TAG = "GLHandler";

    /**
     * Message codes dispatched by CameraHandler; for INIT_EGL and UPDATE_SIZE the width and height
     * travel in the Bundle that wrapMsg fills.
     */
    private static final int INIT_EGL = 0x01;
    private static final int DRAW_FRAME = 0x02;
    private static final int UPDATE_SIZE = 0x03;
    private static final int BUFFER_CONSUME = 0x04;

    private ViewGroup mParent;
    private View mTexView;
    private static final String KEY_BUNDLE_WIDTH = "width";
    private static final String KEY_BUNDLE_HEIGHT = "height";

    private HandlerThread mHandlerThread;
    private CameraHandler mHandler;
    private EGLHelper mHelper;

    /**
     * Volatile because getExternalTexture reads it from outside the GL thread while initEglImpl
     * writes it on the GL thread.
     */
    private volatile int mTextureId;

    /**
     * Camera input texture created in initEglImpl; it is separate from the view's SurfaceTexture,
     * which serves as the EGL output surface.
     */
    private SurfaceTexture mSurfaceTexture;

    /**
     * Program and attribute/uniform locations are looked up once in initEglImpl and reused by
     * every draw.
     */
    private int mProgram;
    private int mPositionHandler;
    private int mMVPMatrixHandler;
    private int mTextureCoordinateHandler;
    private int mTextureHandler;
    private int mTextureTransformMatrixHandler;

    private FloatBuffer mPositionBuffer;
    private FloatBuffer mMVPMatrixBuffer;
    private FloatBuffer mTextureCoordinateBuffer;
    private FloatBuffer mTextureTransformMatrixBuffer;

    /**
     * Projection, view and model are combined into mMVPMatrix in updateSizeImpl; mTransformMatrix
     * is refilled from the camera SurfaceTexture on each draw.
     */
    private float[] mProjectMatrix = new float[16];
    private float[] mViewMatrix = new float[16];
    private float[] mMVPMatrix = new float[16];
    private float[] mTransformMatrix = new float[16];

    private float[] mModelMatrix = new float[16];
    private int mCurrentHeight;
    private int mCurrentWidth;
    private Context mContext;

    private int mFrameWidth;
    private int mFrameHeight;

    private static final String PREVIEW_VERTEX = "" +
            "attribute vec2 a_texture_coordinate;\n" +
            "attribute vec4 a_position;\n" +
            "varying vec2 texture_coordinate;\n" +
            "uniform mat4 mvp_matrix;\n" +
            "\n" +
            "void main(){\n" +
            "    gl_Position = mvp_matrix * a_position;\n" +
            "    texture_coordinate = a_texture_coordinate;\n" +
            "}";

    /**
     * The fragment shader multiplies each texture coordinate by the SurfaceTexture transform
     * before sampling, since an external camera texture's orientation is only defined through that
     * matrix.
     */
    private static final String PREVIEW_FRAGMENT = "" +
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "uniform samplerExternalOES textureOES;\n" +
            "uniform mat4 texture_transform_matrix;\n" +
            "varying vec2 texture_coordinate;\n" +
            "\n" +
            "void main(){\n" +
            "    vec4 coordinate = vec4(texture_coordinate, 0, 1);\n" +
            "    coordinate = texture_transform_matrix * coordinate;\n" +
            "    gl_FragColor = texture2D(textureOES, coordinate.xy);\n" +
            "}";

    /**
     * Two triangles covering clip space from -1 to 1, stored as xyz triples, so drawFrameImpl
     * derives a vertex count of 18 / 3 = 6.
     */
    private static final float[] VERTEX_POSITIONS = new float[]
            {
                    -1.0f, 1.0f, 0.0f,
                    -1.0f, -1.0f, 0.0f,
                    1.0f, -1.0f, 0.0f,
                    -1.0f, 1.0f, 0.0f,
                    1.0f, -1.0f, 0.0f,
                    1.0f, 1.0f, 0.0f,
            };


    /**
     * Texture coordinates as uv pairs, matching VERTEX_POSITIONS vertex for vertex; not final
     * because setFrameSize replaces it with a cropped range.
     */
    private float[] TEXTURE_POSITIONS =  new float[]
            {
                    0.0f, 1.0f,
                    0.0f, 0.0f,
                    1.0f, 0.0f,
                    0.0f, 1.0f,
                    1.0f, 0.0f,
                    1.0f, 1.0f,
            };


    /**
     * Frames swapped but not yet reported by the TextureView as updated: drawFrameImpl adds one
     * per swap, and bufferConsumeImpl removes one but never goes below zero.
     */
    private int mBufferConsume = 0;

    public GLHandler(ViewGroup parent, View view) {
        mHelper = new EGLHelper();
        mHandlerThread = new HandlerThread("Camera-gl-thread");
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        start();
        mHandler = new CameraHandler(mHandlerThread.getLooper());
        mParent = parent;
        mTexView = view;
    }

    /**
     * Packs the surface and size so handleMessage can unpack them; messages sent without this
     * Bundle read width and height as 0.
     */
    private Message wrapMsg(SurfaceTexture surfaceTexture, int width, int height, int what) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = surfaceTexture;
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_BUNDLE_WIDTH, width);
        bundle.putInt(KEY_BUNDLE_HEIGHT, height);
        msg.setData(bundle);
        return msg;
    }

    @Nullable
    EGLContext getEglContext() {
        return mHelper != null ? mHelper.getEGLContext() : null;
    }

    /**
     * Queued by the camera SurfaceTexture's frame listener, so each message draws one camera
     * frame.
     */
    public void drawFrame() {
        mHandler.sendEmptyMessage(DRAW_FRAME);
    }

    /**
     * Called when the TextureView reports a new buffer, balancing one earlier swap in
     * mBufferConsume.
     */
    public void notifyConsume() {
        mHandler.sendEmptyMessage(BUFFER_CONSUME);
    }

    public void initEgl(SurfaceTexture surfaceTexture, int width, int height) {
        mHandler.sendMessage(wrapMsg(surfaceTexture, width, height, INIT_EGL));
    }

    private void bufferConsumeImpl() {
        if (mBufferConsume > 0) {
            mBufferConsume--;
        }
    }

    private void drawFrameImpl() {
        // With more than five unconsumed swaps, for example a count of 6, the frame is not drawn:
        // the view's opacity is toggled on the UI thread, and updateTexImage still latches the
        // frame so the camera buffer is released.
        if (mBufferConsume > 5) {
            RVLogger.e(TAG, "fallback in");
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                @Override
                public void run() {
                    ((TextureView) mTexView).setOpaque(false);
                    ((TextureView) mTexView).setOpaque(true);
                }
            });
            mSurfaceTexture.updateTexImage();
            return;
        }
        // The EGL context must be current on this thread before any of the GLES calls below.
        mHelper.makeCurrent();
        RVLogger.d(TAG, "onFrameAvailable invoked...");
        GLES20.glClearColor(100, 100, 100, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glUseProgram(mProgram);
        // Latches the newest camera frame into mTextureId; getTransformMatrix further down then
        // describes this same frame.
        mSurfaceTexture.updateTexImage();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glUniform1i(mTextureHandler, 0);

        // Rewound because GL reads from the buffer's current position.
        mMVPMatrixBuffer.position(0);
        GLES20.glUniformMatrix4fv(mMVPMatrixHandler, 1, false, mMVPMatrixBuffer);

        // Created lazily on the first draw; the vertex data never changes, so it is filled only
        // once.
        if (mPositionBuffer == null) {
            mPositionBuffer = ByteBuffer.allocateDirect(VERTEX_POSITIONS.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            mPositionBuffer.put(VERTEX_POSITIONS);
        }

        mPositionBuffer.position(0);
        GLES20.glEnableVertexAttribArray(mPositionHandler);

        GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 0, mPositionBuffer);

        if (mTextureCoordinateBuffer == null) {
            mTextureCoordinateBuffer = ByteBuffer.allocateDirect(TEXTURE_POSITIONS.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            mTextureCoordinateBuffer.put(TEXTURE_POSITIONS);
        }
        // setFrameSize leaves this buffer positioned at its end after put, so this rewind is what
        // lets a replaced coordinate set be read from the start.
        mTextureCoordinateBuffer.position(0);
        GLES20.glEnableVertexAttribArray(mTextureCoordinateHandler);
        GLES20.glVertexAttribPointer(mTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false,
                0, mTextureCoordinateBuffer);
        mSurfaceTexture.getTransformMatrix(mTransformMatrix);
        // Reused across frames: rewound, overwritten with the current 16-value transform, then
        // rewound again for GL.
        if (mTextureTransformMatrixBuffer == null) {
            mTextureTransformMatrixBuffer = ByteBuffer.allocateDirect(mTransformMatrix.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
        }
        mTextureTransformMatrixBuffer.position(0);
        mTextureTransformMatrixBuffer.put(mTransformMatrix);
        mTextureTransformMatrixBuffer.position(0);
        GLES20.glUniformMatrix4fv(mTextureTransformMatrixHandler,
                1, false, mTextureTransformMatrixBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, VERTEX_POSITIONS.length / 3);
        GLES20.glDisableVertexAttribArray(mPositionHandler);
        GLES20.glDisableVertexAttribArray(mTextureCoordinateHandler);

        // Counted before the swap; the TextureView's update callback later decrements it through
        // notifyConsume.
        mBufferConsume++;
        mHelper.swap();
    }


    /**
     * The sizes are stored first so that the closing updateSizeImpl call sees matching sizes and
     * does not re-enter this method.
     */
    private void initEglImpl(int width, int height, SurfaceTexture surfaceTexture) {
        mCurrentHeight = height;
        mCurrentWidth = width;
        mHelper.setSurfaceType(3, surfaceTexture);
        mHelper.eglInit(width, height);
        int[] textures = {-1};
        GLES20.glGenTextures(1, textures, 0);
        // glGenTextures gives names above 0, so a result of 0 or the untouched -1 means no texture
        // was made; the exception is then swallowed by handleMessage.
        if (textures[0] <= GLES20.GL_NONE) {
            throw new RuntimeException("could not generate the texture for the SurfaceTexture Obj...");
        } else {
            mTextureId = textures[0];
        }
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        // Each new camera frame queues DRAW_FRAME, so drawing is paced by the camera rather than
        // by a timer.
        mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                drawFrame();
            }
        });
        mProgram = ShaderManager.createProgram(PREVIEW_VERTEX, PREVIEW_FRAGMENT);
        mPositionHandler = GLES20.glGetAttribLocation(mProgram, "a_position");
        mMVPMatrixHandler = GLES20.glGetUniformLocation(mProgram, "mvp_matrix");
        mTextureCoordinateHandler = GLES20.glGetAttribLocation(mProgram, "a_texture_coordinate");
        mTextureHandler = GLES20.glGetUniformLocation(mProgram, "textureOES");
        mTextureTransformMatrixHandler = GLES20.glGetUniformLocation(mProgram, "texture_transform_matrix");
        updateSizeImpl(width, height, surfaceTexture);
    }

    private void start() {
        mHandlerThread.start();
    }

    /**
     * Changed dimensions rebuild EGL fully through destroy and initEglImpl, while equal ones only
     * reset the viewport and matrix; 1080x1920 followed by 1920x1080 triggers the rebuild.
     */
    private void updateSizeImpl(int width, int height, SurfaceTexture surfaceTexture) {
        if (width != mCurrentWidth || height != mCurrentHeight) {
            mHelper.destroy();
            initEglImpl(width, height, surfaceTexture);
        }
        GLES20.glViewport(0, 0, width, height);
        // With near 1 and sides ±1, the quad moved to z = -1.00001 lies just past the near plane,
        // where the ±1 quad maps onto the whole viewport; the view matrix stays identity, so MVP
        // is projection times model.
        Matrix.frustumM(mProjectMatrix, 0, -1.0f, 1.0f, -1.0f, 1.0f, 1, 20);
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.setIdentityM(mViewMatrix, 0);
        Matrix.translateM(mModelMatrix, 0, 0, 0, -1f - 1 / 100000f);

        Matrix.multiplyMM(mViewMatrix,     0,          mViewMatrix, 0,          mModelMatrix, 0);

        Matrix.multiplyMM(mMVPMatrix, 0, mProjectMatrix, 0, mViewMatrix, 0);

        // A new direct buffer each call; drawFrameImpl rewinds it before uploading.
        mMVPMatrixBuffer = ByteBuffer.allocateDirect(mMVPMatrix.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mMVPMatrixBuffer.position(0);
        mMVPMatrixBuffer.put(mMVPMatrix);
    }

    public void exit() {
        // Runs on the GL thread after the messages already queued; quit drops any that arrive
        // later, and the EGL state is destroyed on the thread that uses it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mHandlerThread.quit();
                } finally {
                    mHelper.destroy();
                }
            }
        });
    }

    public void updateSize(SurfaceTexture surfaceTexture, int width, int height) {
        mHandler.sendMessage(wrapMsg(surfaceTexture, width, height, UPDATE_SIZE));
    }

    /**
     * Null until initEglImpl has run on the GL thread, which is what
     * GLSurfaceTextureRender.isReady checks.
     */
    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    /**
     * Center-crops the camera frame to the view's aspect, using the view size from the last init,
     * and runs on the caller's thread. A view of 1080x1920 (ratio 1.778) with a 1280x720 frame
     * (0.5625) takes the first branch: tempX = (720 / 1.778) / 1280 ≈ 0.316, so u spans about
     * 0.342 to 0.658.
     */
    public void setFrameSize(int width, int height) {
        mFrameHeight = height;
        mFrameWidth = width;
        float ratio = (float) mCurrentHeight / mCurrentWidth;
        if (ratio >= (float) mFrameHeight / mFrameWidth) {
            float tempX = ((float) mFrameHeight / ratio) / mFrameWidth;
            TEXTURE_POSITIONS =  new float[]
                    {
                            (1 - tempX) / 2, 1.0f,
                            (1 - tempX) / 2, 0.0f,
                            (1 - tempX) / 2 + tempX, 0.0f,
                            (1 - tempX) / 2, 1.0f,
                            (1 - tempX) / 2 + tempX, 0.0f,
                            (1 - tempX) / 2 + tempX, 1.0f,
                    };
        } else {
            // Otherwise the v range is narrowed instead, centered on 0.5 in the same way.
            float tempY = (mFrameWidth * ratio) / mFrameHeight;
            TEXTURE_POSITIONS =  new float[]
                    {
                            0.0f, (1 - tempY) / 2 + tempY,
                            0.0f, (1 - tempY) / 2,
                            1.0f, (1 - tempY) / 2,
                            0.0f, (1 - tempY) / 2 + tempY,
                            1.0f, (1 - tempY) / 2,
                            1.0f, (1 - tempY) / 2 + tempY,
                    };
        }
        mTextureCoordinateBuffer = ByteBuffer.allocateDirect(TEXTURE_POSITIONS.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mTextureCoordinateBuffer.put(TEXTURE_POSITIONS);

    }

    /**
     * Reads the volatile id, which stays 0 until initEglImpl has generated a texture.
     */
    int getExternalTexture() {
        return mTextureId;
    }

    private class CameraHandler extends Handler {

        public CameraHandler(Looper looper) {
            super(looper);
        }

        /**
         * The data is read for every message; draw and consume messages carry no Bundle, so they
         * yield a null surface and 0 sizes, which those cases ignore.
         */
        @Override
        public void handleMessage(Message msg) {
            try {
                Bundle bundle = msg.getData();
                SurfaceTexture surfaceTexture = (SurfaceTexture) msg.obj;
                int width = bundle.getInt(KEY_BUNDLE_WIDTH, 0);
                int height = bundle.getInt(KEY_BUNDLE_HEIGHT, 0);
                switch (msg.what) {
                    case INIT_EGL:
                        initEglImpl(width, height, surfaceTexture);
                        break;
                    case DRAW_FRAME:
                        drawFrameImpl();
                        break;
                    case UPDATE_SIZE:
                        updateSizeImpl(width, height, surfaceTexture);
                        break;
                    case BUFFER_CONSUME:
                        bufferConsumeImpl();
                        break;
                    default:
                        break;
                }
            } catch (Throwable e) {
                // failures on the GL thread are ignored
            }
        }
    }

    /**
     * Runs the task on the GL thread after everything already queued, such as a pending INIT_EGL;
     * a null task is skipped, and failures are logged so they do not escape the looper.
     */
    public void post(Runnable task) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (task != null) {
                    try {
                        task.run();
                    } catch (Throwable throwable) {
                        RVLogger.e(TAG, "post task failed.", throwable);
                    }
                }
            }
        });
    }

}
