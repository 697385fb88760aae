/*
 * Hosts the camera preview surface and ties the camera's lifecycle to it, through the shared
 * CameraManager instance. The constructor registers the view for surface callbacks. startCamera
 * configures and opens the camera. surfaceCreated, surfaceChanged and surfaceDestroyed then start
 * the preview, report its size and release the camera. The surfaceReady flag is shared between
 * these paths: it decides whether startCamera may start the preview at once or must leave that to
 * surfaceChanged. Camera and surface events, preview frames and failures are all forwarded to the
 * single optional SurfaceViewListener, and caught Throwables are logged, reported and turned into
 * error code 1014.
 */
package com.alibaba.security.biometrics.face.auth.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.security.biometrics.build.CameraCallback;
import com.alibaba.security.biometrics.build.ErrorReporter;
import com.alibaba.security.biometrics.build.PrefUtil;
import com.alibaba.security.biometrics.log.Logger;
import com.alibaba.security.biometrics.face.auth.camera.CameraManager;
import com.alibaba.security.biometrics.face.auth.util.DensityUtil;

/***
 * CameraSurfaceView
 * 相机预览view
 *
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraSurfaceView";
    Context          context;
    SurfaceHolder holder;

    /**
     * Read once in the constructor and passed unchanged to every startPreview call.
     */
    float screenDensity;
    /** listener */
    SurfaceViewListener listener = null;
    /**
     * 缓存surface的状态，
     */
    private boolean     surfaceReady  = false;

    /**
     * Registers this view as its own SurfaceHolder callback, so the three surface methods below
     * drive the camera. The transparent format lets views behind the surface show through. The
     * push-buffers type is a legacy flag that the platform ignores from API 11 on.
     */
    public CameraSurfaceView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        screenDensity = DensityUtil.getScreenDensity(this.context.getApplicationContext());
        holder = getHolder();
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Logger.d(TAG, "[surfaceCreated] start ...");
        try {
            // Set before the listener runs, so a listener that calls startCamera(true) from
            // onSurfaceCreated passes the surfaceReady check and starts the preview right away.
            surfaceReady = true;
            if (listener != null) {
                // surface已经创建完成
                listener.onSurfaceCreated();
            }
        } catch (Throwable e) {
            Logger.e(TAG, e);
            ErrorReporter.getInstance().report(e);
            if (listener != null) {
                // The same code 1014 is sent from startCamera and surfaceChanged whenever their
                // bodies throw.
                listener.onCameraError(1014);
            }
        }
        Logger.d(TAG, "[surfaceCreated] ... end");
    }

    /***
     * startCamera
     * 开启/关闭相机
     *
     * @param startCamera 是否开启预览
     */
    public void startCamera(boolean startCamera) {
        Logger.d(TAG, "[startCamera] start ... --startPreview: " + startCamera);
        try {
            // 从配置读取相机参数
            CameraManager.getInstance().setCameraId(PrefUtil.getInt(context, CameraManager.KEY_CAMERA_ID, 0));
            CameraManager.getInstance().setCameraMode(PrefUtil.getInt(context, CameraManager.KEY_CAMERA_MODE, 0));
            // 设置相机状态回调
            CameraManager.getInstance().setCameraCallback(new CameraCallback() {
                @Override
                public void onError(int code) {
                    if (listener != null) {
                        // 相机打开错误
                        listener.onCameraError(code);
                    }
                }

                @Override
                public void onOpened() {
                    if (listener != null) {
                        // 相机已经打开
                        listener.onCameraOpened();
                    }
                }
            });

            CameraManager.getInstance().openCamera(context);
            // Each preview frame is passed straight through to the listener; with no listener,
            // frames are dropped.
            CameraManager.getInstance().setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    if (listener != null) {
                        listener.onPreviewFrame(data, camera);
                    }
                }
            });

            // surface已经创建且要求开启预览，则直接开启相机预览
            if (startCamera && surfaceReady) {
                // If the surface does not exist yet, or startCamera is false, the camera is only
                // opened here; surfaceChanged starts the preview once the surface is laid out.
                CameraManager.getInstance().startPreview(holder,screenDensity);
            }

        } catch (Throwable e) {
            Logger.e(TAG, e);
            ErrorReporter.getInstance().report(e);
            if (listener != null) {
                listener.onCameraError(1014);
            }
        }
        Logger.d(TAG, "[startCamera] ... end");
    }

    /***
     * scaleCamera
     *
     * 调整camera预览view的宽高
     *
     * @param scale
     */
    public void scaleCamera(float scale) {
        Logger.d(TAG, "[scaleCamera] start ... --scale: " + scale);
        try {
            Display display = ((WindowManager) context.getApplicationContext().getSystemService(Context
                    .WINDOW_SERVICE))
                    .getDefaultDisplay();
            final int screenWidth = display.getWidth();
            final int screenHeight = display.getHeight();

            int width, height;
            // The cast requires this view to sit in a FrameLayout. The current params width and
            // height give the view's aspect ratio, and both must be positive, real pixel values
            // for the division below. When the screen's width-to-height ratio exceeds the view's,
            // the width is fitted to the screen; otherwise the height is.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            width = params.width;
            height = params.height;
            // 等比例调整view大小
            if (screenWidth * height > screenHeight * width) {
                // 屏幕较瘦
                params.width = (int) (screenWidth * scale);
                params.height = params.width * height / width;

            } else {
                // 屏幕较胖
                params.height = (int) (screenHeight * scale);
                // Example: on a 1080x1920 screen with params of 1080x1440 and scale 0.85,
                // 1080*1440 is not greater than 1920*1080, so height = 1632 and width =
                // 1632*1080/1440 = 1224.
                params.width = params.height * width / height;
            }
            Logger.d(TAG, "... run --width: " + width + " height: " + height);
            setLayoutParams(params);
        } catch (Throwable e) {
            Logger.e(TAG, e);
            ErrorReporter.getInstance().report(e);
        }
        Logger.d(TAG, "[scaleCamera] ... end");
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Logger.d(TAG, "[surfaceChanged] start ... --width: " + width + " height: " + height);
        try {
            // 开启预览
            CameraManager.getInstance().startPreview(holder,screenDensity);
            if (listener != null) {
                // Reports the preview size chosen by CameraManager, not the surface width and
                // height passed to this method.
                listener.onSurfaceChanged(CameraManager.getInstance().getPreviewWidth(), CameraManager.getInstance().getPreviewHeight());
            }
        } catch (Throwable e) {
            Logger.e(TAG, e);
            ErrorReporter.getInstance().report(e);
            if (listener != null) {
                listener.onCameraError(1014);
            }
        }
        Logger.d(TAG, "[surfaceChanged] ... end");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Logger.d(TAG, "[surfaceDestroyed] start ...");
        // The camera is released only for a surface this view saw created. Clearing the flag makes
        // a second destroy skip the release and stops startCamera from starting a preview on a
        // dead surface.
        if (surfaceReady) {
            // 释放相机
            CameraManager.getInstance().releaseCamera();
            surfaceReady = false;
        }
        if (listener != null) {
            // surface即将销毁
            listener.onSurfaceDestroyed();
        }
        Logger.d(TAG, "[surfaceDestroyed] ... end");
    }

    /***
     * getSurfaceHolder
     *
     * @return SurfaceHolder
     */
    public SurfaceHolder getSurfaceHolder() {
        return holder;
    }


    /***
     * setSurfaceViewListener
     *
     * @param listener
     */
    public void setSurfaceViewListener(SurfaceViewListener listener) {
        this.listener = listener;
    }

    /***
     * CameraSurfaceView 相关listener
     */
    public interface SurfaceViewListener {
        /***
         * surface 创建完成
         */
        void onSurfaceCreated();

        /***
         * surface 即将销毁
         */
        void onSurfaceDestroyed();

        /***
         * surface 变化
         *
         * @param width
         * @param height
         */
        void onSurfaceChanged(int width, int height);

        /***
         * 相机已经打开
         */
        void onCameraOpened();

        /***
         * 相机打开出错
         *
         * @param code
         */
        void onCameraError(int code);

        /***
         * onPreviewFrame
         *
         * @param data
         * @param camera
         */
        void onPreviewFrame(byte[] data, Camera camera);
    }
}
