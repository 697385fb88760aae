/*
 * Turns camera preview textures into RGBA frames and pushes them to the page's worker.
 * onPreviewFrame drops some frames (while init runs, every second frame in slow mode, and while an
 * earlier frame still awaits a worker reply) and posts the rest to a private handler thread. On
 * that thread, posted frames call initOpenGL until it succeeds, which builds a pbuffer EGL context
 * sharing the camera's context. After that, each frame is drawn, read back with glReadPixels and
 * sent by wrapDataAndSendEvent. The volatile flags link the calling thread and the handler thread,
 * and release tears everything down on the handler thread.
 */
package com.alibaba.triver.embed.camera.egl;

import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.Worker;
import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.ariver.engine.api.embedview.IEmbedCallback;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.embed.camera.EmbedUniversalCameraView;
import com.alibaba.triver.embed.camera.base.CameraViewImpl;
import com.alibaba.triver.embed.camera.base.Size;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLContext;

public class CameraFrameListener2 implements CameraViewImpl.PreviewTextureCallback {

    private static final String TAG = "CameraFrameListener";

    private static final String EVENT_ON_CAMERA_FRAME = "nbcomponent.camera.cameraFrame";

    /**
     * Sizes are width by height and are chosen in initOpenGL from the view's target frame size;
     * the medium size is 480x640 whether or not 4:3 output is forced.
     */
    private static Size smallOutputSize = new Size(288, 352);

    private static Size midOutputSize = new Size(480, 640);

    private static Size bigOutputSize = new Size(720, 1280);

    private static Size smallOutputSize_4_3 = new Size(240, 320);

    private static Size midOutputSize_4_3 = new Size(480, 640);

    private static Size bigOutputSize_4_3 = new Size(720, 960);

    private Size mCurrentSize;

    private EGLHelper mEGLHelper = null;

    private FullScreenTextureDrawer mFullScreenTextureDrawer;

    private static final int SKIP_FRAME_THRESHOLD = 15;

    /**
     * Direct buffer of width*height*4 bytes that receives every readback and is placed in the
     * worker payload; it is reused for each frame.
     */
    private ByteBuffer mByteBuffer;

    private int mSkippedFrameNum;

    private final boolean mSlowMode;

    /**
     * These flags are volatile because onPreviewFrame reads them on the caller's thread while the
     * handler thread writes them.
     */
    private volatile boolean mIsInitDoing;

    private volatile boolean mIsInitSuccess;

    /**
     * True from the moment a frame is handed to processFrameDataWithOpenGL until the worker
     * answers, a failure path clears it, or the skip threshold is hit.
     */
    private volatile boolean mIsDataSending;

    private volatile boolean mRecordedPrevious;

    private EmbedUniversalCameraView mBaseEmbedView;

    private String mElementId;

    private String pageUrl;

    private boolean isCameraOutputStreamForce4by3;

    private HandlerThread cameraFrameThread;
    private Handler cameraFrameHandler;

    private Render mAttachedRender; // 和图层关联的渲染层
    private Worker mAttachedWorker; // 和图层关联的worker

    public CameraFrameListener2(EmbedUniversalCameraView baseEmbedView, String pageUrl, String elementId, boolean isCameraOutputStreamForce4by3, boolean mSlowMode) {
        this.mSlowMode = mSlowMode;

        cameraFrameThread = new HandlerThread("ProcessCameraFrameThread");
        cameraFrameThread.start();
        cameraFrameHandler = new Handler(cameraFrameThread.getLooper());

        mElementId = elementId;
        this.pageUrl = pageUrl;
        mBaseEmbedView = baseEmbedView;
        this.isCameraOutputStreamForce4by3 = isCameraOutputStreamForce4by3;
    }

    private void cleanMessagesIfNecessary() {
        // Counts frames dropped while a send is pending. Every 15th drop clears the local queue and
        // lets the next frame be sent, so a stalled worker cannot block frames forever.
        mSkippedFrameNum++;

        if (mSkippedFrameNum >= SKIP_FRAME_THRESHOLD) {
            mSkippedFrameNum = 0;
            try {
                if (cameraFrameHandler != null) {
                    cameraFrameHandler.removeCallbacksAndMessages(null);
                }

                mIsDataSending = false;

                RVLogger.d(TAG, "too many skipped frames, try clear messageQ...");
            } catch (Throwable throwable) {
                RVLogger.e(TAG, "unexpected error when clean messages", throwable);
            }
        }
    }

    // 防止背压机制引起丢帧卡顿（调用一次回一次）
    private final IEmbedCallback mCallback = new IEmbedCallback() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            // Runs on the worker reply; clearing the flag lets the next preview frame be posted
            // again.
            mIsDataSending = false;
        }
    };

    // 默认流程：OES/surface —> pbuffer —> native backbuffer —> rgba
    private void initOpenGL(EGLContext sharedContext, int previewWidth, int previewHeight) {
        // Without the camera's context the texture cannot be shared, so init is skipped;
        // mIsInitSuccess stays false and the next posted frame tries again.
        if (sharedContext == null) {
            RVLogger.e(TAG, "invalid shared EGL Context!");
            return;
        }

        RVLogger.d(TAG, "try init openGL context...");

        try {
            mIsInitDoing = true;

            mEGLHelper = new EGLHelper();
            mEGLHelper.setSurfaceType(EGL14.EGL_PBUFFER_BIT);

            // Medium and large targets map to their sizes, anything else falls back to small; the
            // force-4:3 flag swaps in the matching 4:3 variant.
            if (mBaseEmbedView.getTargetFrameSize() == EmbedUniversalCameraView.mediumFrameSize) {
                mCurrentSize = midOutputSize;
                if (isCameraOutputStreamForce4by3) {
                    mCurrentSize = midOutputSize_4_3;
                }
            } else if (mBaseEmbedView.getTargetFrameSize() == EmbedUniversalCameraView.largeFrameSize) {
                mCurrentSize = bigOutputSize;
                if (isCameraOutputStreamForce4by3) {
                    mCurrentSize = bigOutputSize_4_3;
                }
            } else {
                mCurrentSize = smallOutputSize;
                if (isCameraOutputStreamForce4by3) {
                    mCurrentSize = smallOutputSize_4_3;
                }
            }

            int outputWidth = mCurrentSize.getWidth();
            int outputHeight = mCurrentSize.getHeight();

            mEGLHelper.eglInit(outputWidth, outputHeight, sharedContext);

            // Scale so the preview covers the output, then crop the overflow equally on both sides
            float scaleRate = Math.min(previewWidth / (float) outputWidth, previewHeight / (float) outputHeight);
            // Example: preview 1080x1920 with output 480x640 gives scaleRate min(2.25, 3) = 2.25;
            // scaled width is 480, so horizontalClip is 0; scaled height is 853.3, so verticalClip
            // is (853.3-640)/2/853.3 = 0.125, cutting 12.5% from top and bottom.
            float scaledWidth = previewWidth / scaleRate;
            float horizontalClip = Math.max(0, (scaledWidth - outputWidth) / 2 / scaledWidth);
            float scaledHeight = previewHeight / scaleRate;
            float verticalClip = Math.max(0, (scaledHeight - outputHeight) / 2 / scaledHeight);

            // The drawer is built once, so scale and clip are only set here; releaseGL nulls it,
            // so a later init would rebuild it.
            if (mFullScreenTextureDrawer == null) {
                mFullScreenTextureDrawer = new FullScreenTextureDrawer(new Texture2dProgram());
                mFullScreenTextureDrawer.applyScale(scaleRate, scaleRate);
                mFullScreenTextureDrawer.applyClip(horizontalClip, verticalClip);
            }

            // Four bytes per pixel, e.g. 480x640x4 = 1,228,800 bytes, exactly what glReadPixels
            // writes for the output size.
            mByteBuffer = ByteBuffer.allocateDirect(outputHeight * outputWidth * 4);

            mIsInitSuccess = true;
            mIsInitDoing = false;
            RVLogger.d(TAG, "init openGL success. scaleRate: " + scaleRate + ", horizontalClip: " + horizontalClip + ", verticalClip: " + verticalClip);
        } catch (GlUtil.GLException e) {
            RVLogger.e(TAG, "gl exception:" + e.getMessage());
            mIsInitSuccess = false;
            mIsInitDoing = false;
        } catch (Throwable throwable) {
            RVLogger.e(TAG, "initOpenGL exception:", throwable);
            mIsInitSuccess = false;
            mIsInitDoing = false;
        }
    }

    /**
     * Draws the camera texture into the offscreen surface, reads it back as RGBA and sends it to the worker.
     */
    private void processFrameDataWithOpenGL(int textureId, int textureWidth, int textureHeight, float[] textureMatrix) {
        // mIsDataSending was already set by the caller; the early returns here and failed sends
        // clear it.
        if (mBaseEmbedView == null || mBaseEmbedView.getOuterPage() == null) {
            RVLogger.e(TAG, "embedView is invalid");
            mIsDataSending = false;
            return;
        }
        // Texture id 0 is never a valid GL texture name, and a non-positive size cannot be drawn,
        // so the frame is dropped.
        if (textureId <= 0 || textureWidth <= 0 || textureHeight <= 0) {
            RVLogger.e(TAG, "invalid external texture or image size");
            mIsDataSending = false;
            return;
        }

        try {
            int width = mCurrentSize.getWidth();
            int height = mCurrentSize.getHeight();
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glViewport(0, 0, width, height);
            mFullScreenTextureDrawer.drawFrame(textureId, textureMatrix);

            ((Buffer) mByteBuffer).clear();
            // The clear just before this resets the buffer position to 0 so pixels are written
            // from the start; width*height*4 bytes fill the buffer exactly.
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mByteBuffer);

            // On success mIsDataSending stays true and is cleared only by the worker reply, so at
            // most one frame waits for a reply unless the skip threshold clears the flag.
            wrapDataAndSendEvent(width, height);
        } catch (GlUtil.GLException e) {
            RVLogger.e(TAG, "gl exception:" + e.getMessage());
            mIsDataSending = false;
        } catch (Throwable throwable) {
            RVLogger.e(TAG, "unexpected error when process frame data with OpenGL", throwable);
            mIsDataSending = false;
        }
    }

    /**
     * Runs on the handler thread from release; the drawer's program is released before the EGL
     * helper is destroyed, while its GL state still exists.
     */
    private void releaseGL() {
        if (mByteBuffer != null) {
            ((Buffer) mByteBuffer).clear();
            mByteBuffer = null;
        }

        mFullScreenTextureDrawer.release();
        mFullScreenTextureDrawer = null;

        mEGLHelper.destroy();
    }

    /**
     * Builds the frame payload and pushes it to the worker tied to the page's render; every early
     * return clears mIsDataSending so frames resume.
     */
    private void wrapDataAndSendEvent(int width, int height) {
        if (mBaseEmbedView.getOuterPage() == null) {
            mIsDataSending = false;
            return;
        }
        if (mAttachedRender == null) {
            mAttachedRender = mBaseEmbedView.getOuterPage().getRender();
        }
        if (mAttachedWorker == null && mAttachedRender != null) {
            String workerId = EngineUtils.getWorkerId(mAttachedRender);
            mAttachedWorker = mAttachedRender.getEngine().getEngineRouter().getWorkerById(workerId);
        }
        if (mAttachedRender == null || mAttachedWorker == null) {
            mIsDataSending = false;
            return;
        }

        JSONObject argsObj = new JSONObject();
        argsObj.put("type", "camera");
        argsObj.put("width", width);
        argsObj.put("height", height);
        argsObj.put("func", EVENT_ON_CAMERA_FRAME);
        argsObj.put("element", mElementId);
        argsObj.put("viewId", mBaseEmbedView.getOuterPage().getPageId());
        argsObj.put("NBPageUrl", pageUrl);
        // The buffer itself goes into the payload, so the next readback writes into the same
        // memory.
        argsObj.put("data", mByteBuffer);

        // The event name uses the view's type, while func carries the fixed camera event; the two
        // match when the type is camera.
        String event = "nbcomponent." + mBaseEmbedView.getType() + ".cameraFrame";
        JSONObject data = new JSONObject();
        data.put("data", argsObj);
        EngineUtils.sendPushWorkMessage(mAttachedRender, mAttachedWorker, event, data, new SendToWorkerCallback() {
            @Override
            public void onCallBack(JSONObject jsonObject) {
                mCallback.onResponse(jsonObject);
            }
        });
    }

    @Override
    public void onPreviewFrame(final int textureId, final EGLContext eglContext, final int texWidth, final int texHeight, final float[] mvpMatrix) {
        if (cameraFrameHandler != null) {
            if (mIsInitDoing) {
                return;
            }

            // Slow mode: frame 1 sets mRecordedPrevious and goes on, frame 2 clears it and
            // returns, frame 3 goes on, so half the frames are kept.
            if (mSlowMode) {
                if (mRecordedPrevious) {
                    mRecordedPrevious = false;
                    return;
                } else {
                    mRecordedPrevious = true;
                }
            }

            // A frame still awaits its reply, so this one is dropped and counted toward the
            // 15-drop reset.
            if (mIsDataSending) {
                RVLogger.d(TAG, "skip current frame");
                cleanMessagesIfNecessary();
                return;
            }

            cameraFrameHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mIsInitSuccess) {
                        // The flag is set on the handler thread just before processing, so
                        // onPreviewFrame only sees it after this runnable starts.
                        mIsDataSending = true;
                        processFrameDataWithOpenGL(textureId, texWidth, texHeight, mvpMatrix);
                    } else {
                        initOpenGL(eglContext, texWidth, texHeight);
                    }
                }
            });
        }
    }

    public void release() {
        if (cameraFrameHandler != null) {
            // Pending frames are discarded first, then teardown is posted so GL cleanup runs on
            // the same thread that created the context.
            cameraFrameHandler.removeCallbacksAndMessages(null);
            cameraFrameHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        releaseGL();

                        mAttachedRender = null;
                        mAttachedWorker = null;

                        if (cameraFrameThread != null) {
                            // quitSafely (API 18+) lets messages already due finish; older
                            // releases only offer quit, which stops without processing the rest of
                            // the queue.
                            if (Build.VERSION.SDK_INT >= 18) {
                                cameraFrameThread.quitSafely();
                            } else {
                                cameraFrameThread.quit();
                            }

                            cameraFrameThread = null;
                        }
                    } catch (Throwable throwable) {
                        RVLogger.e(TAG, "release exception:", throwable);
                    }
                }
            });
        }

    }
}
