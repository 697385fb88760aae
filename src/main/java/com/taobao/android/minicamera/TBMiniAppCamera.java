/*
 * Hosts a camera preview and decodes product barcodes and QR codes from its frames. init creates a
 * CameraManager that renders into the inflated container, registers a frame callback, then opens
 * the camera and starts the preview. The callback accepts at most one frame per SCAN_INTERVAL, and
 * only while no decode is running. It runs the decode on a Coordinator task and posts the outcome
 * to mHandler. The handler calls ICameraCallback.scanSuccess with a code, or
 * onStop("OPEN_CAMERA_FAILURE") on failure. After destroy, pause and resume do nothing and results
 * are dropped.
 */
package com.taobao.android.minicamera;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.ma.analyze.api.MaAnalyzeAPI;
import com.alipay.ma.decode.DecodeResult;
import com.alipay.ma.decode.DecodeType;
import com.taobao.android.camera.CameraManager;
import com.taobao.android.camera.CameraThread;
import com.taobao.android.camera.PreviewFrameCallback;
import com.taobao.android.minivideo.R;
import com.taobao.android.minivideo.utils.LogUtils;
import com.taobao.android.task.Coordinator;

import java.util.concurrent.atomic.AtomicBoolean;

public class TBMiniAppCamera extends FrameLayout{

    private Context mContext;
    /**
     * Handler message codes: a camera or decode failure, and a decoded result whose obj is the
     * code string.
     */
    public static final int OPEN_CAMERA_FAILURE = 0x1;
    public static final int DECODE_SUCCESS = 0x11;
    private FrameLayout cameraView;
    private CameraManager cameraManager;
    private ICameraCallback iCameraCallback;
    private Camera mCamera;
    private Camera.Size cameraSize;
    private Rect mViewFinderRect;//预览框界面坐标
    private Rect mCameraPreviewRect;//预览view的尺寸
    /**
     * Minimum milliseconds between frames handed to the decoder.
     */
    public final int SCAN_INTERVAL = 500; //ms ,扫码间隔
    /**
     * Time of the last accepted frame; starting at 0 lets the first frame through.
     */
    private long scanTime = 0;

    // for the scan
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the Looper of the thread that built this view, so ICameraCallback is called
            // on that thread; both cases do nothing when no callback is set.
            switch (msg.what) {
                case OPEN_CAMERA_FAILURE:{
                    if (iCameraCallback != null){
                        iCameraCallback.onStop("OPEN_CAMERA_FAILURE");
                    }
                }
                break;
                case DECODE_SUCCESS:
                    if (iCameraCallback != null) {
                        iCameraCallback.scanSuccess(msg.obj);
                    }

                    break;
                default:
                    break;
            }

        }
    };
    /**
     * True while no decode task is in flight. The frame callback clears it before submitting a
     * task and the task's finally sets it back, so at most one decode runs at a time.
     */
    private AtomicBoolean runable = new AtomicBoolean(true);

    public TBMiniAppCamera(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public TBMiniAppCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public TBMiniAppCamera(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        LogUtils.logInfo("TBMiniAppCamera","initView");
        // The mini_app_camera child is the container the preview renders into, and its bounds
        // define the scan area.
        View inflate = inflate(mContext, R.layout.layout_mini_camera_embed, this);
        cameraView = (FrameLayout) inflate.findViewById(R.id.mini_app_camera);
    }

    public void changeFrontOrback(){
        // Switches between the front and back cameras; does nothing before init or after destroy.
        if (cameraManager != null) cameraManager.openCameraFront(!cameraManager.isFrontCamera());
    }

    public void destroy(){
        LogUtils.logInfo("TBMiniAppCamera","destroy");
        if (cameraManager != null){
            cameraManager.destroy();
            cameraManager = null;
        }
        if (mHandler != null) {
            // Clearing pending messages and nulling the handler makes sendToHandler discard
            // results from a decode that is still running.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

    }
    public void init(){
        // Must run after the camera permission is granted. Each setup step posts
        // OPEN_CAMERA_FAILURE on failure instead of throwing, so a failed step does not stop the
        // later ones.
        LogUtils.logInfo("TBMiniAppCamera","init");
        cameraManager = new CameraManager(mContext);
        cameraManager.setRenderContainer(cameraView);

        {
            try {
                mCamera = cameraManager.getCamera();
                cameraManager.addPreviewCallback(new PreviewFrameCallback(){

                    @Override
                    public void onFrame(final byte[] data, final Camera camera, boolean needSave) {
                        LogUtils.logInfo("TBMiniAppCamera","onFrame");
                        long curTime = System.currentTimeMillis();
                        // scanTime is updated before the busy check, so a frame that arrives
                        // during a decode still uses up the slot. Example: a decode starts at 1000
                        // ms and a frame at 1500 ms finds it busy; scanTime becomes 1500, so the
                        // next frame can be accepted at 2000 ms or later.
                        if (curTime - scanTime < SCAN_INTERVAL) return;
                        scanTime = curTime;
                        if (!runable.get()) {
                            return;
                        }
                        try {
                            runable.set(false);
                            if (mCamera == null) {
                                mCamera = cameraManager.getCamera();
                            }
                            if (cameraSize == null) {
                                // The preview size is read once, from the first accepted frame,
                                // and reused; the two rects below are filled once the same way.
                                cameraSize = camera.getParameters().getPreviewSize();
                            }
                            if (mCameraPreviewRect == null) {
                                //camera预览的尺寸大小，即 previewSize,屏幕大小，也即预览view的大小
                                updatePreviewRect(cameraView);
                                updateViewFinderRect(cameraView);
                            }
                            Runnable taskRunnable = new Runnable(){
                                @Override
                                public void run() {
                                    try {
                                        // The frame array and camera captured by the task are
                                        // decoded off the frame callback's thread, using the
                                        // camera's preview format and the cached size.
                                        YuvImage yuvimage = new YuvImage(data, camera.getParameters().getPreviewFormat(),
                                                cameraSize.width, cameraSize.height,
                                                null);

                                        // Null until the rects are set; otherwise the finder area
                                        // in image coordinates.
                                        Rect findArea = buildFindArea(yuvimage);

                                        // Only PRODUCT and QRCODE types are searched. A null or
                                        // empty array, or a null first entry, means no code was
                                        // found, and the task ends without a message.
                                        DecodeResult[] decodeResults = MaAnalyzeAPI.decode(yuvimage, findArea, DecodeType.PRODUCT, DecodeType.QRCODE);

                                        if (decodeResults == null || decodeResults.length <= 0 || decodeResults[0] == null) {
                                            return;
                                        }
                                        String resultStr = "Scan code result : " + decodeResults[0].strCode;
                                        Message msg = new Message();
                                        msg.what = DECODE_SUCCESS;
                                        // Only the first result's string is delivered.
                                        msg.obj = decodeResults[0].strCode;
                                        sendToHandler(msg);
                                    } catch (Exception ex) {
                                        // Any exception during decoding is reported as
                                        // OPEN_CAMERA_FAILURE, which the handler turns into
                                        // onStop.
                                        Message msg = new Message();
                                        msg.what = OPEN_CAMERA_FAILURE;
                                        sendToHandler(msg);
                                        ex.printStackTrace();
                                    } finally {
                                        // Clearing the busy flag in finally lets later frames
                                        // decode after a success, an empty result or a failure
                                        // alike.
                                        runable.set(true);
                                    }
                                }
                            };
                            // If submitting the task throws, the catch below resets the busy flag
                            // itself.
                            Coordinator.execute(taskRunnable);
                        }catch (Exception e){
                            LogUtils.logInfo("TBMiniAppCamera","onFrame error");
                            Message msg = new Message();
                            msg.what = OPEN_CAMERA_FAILURE;
                            sendToHandler(msg);
                            e.printStackTrace();
                            runable.set(true);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logInfo("TBMiniAppCamera","init error");
                Message msg = new Message();
                msg.what = OPEN_CAMERA_FAILURE;
                mHandler.sendMessage(msg);
            }
            // Registers a picture callback whose body does nothing.
            cameraManager.takePicture(new CameraThread.PictureCallback(){

                @Override
                public void onPicture(byte[] bytes, Camera camera, boolean needSave) {

                }
            });
        }



        try{
            cameraManager.openCamera();
            LogUtils.logInfo("TBMiniAppCamera","openCamera");
        }catch (Exception e){
            LogUtils.logInfo("TBMiniAppCamera","openCamera failure");
            Message msg = new Message();
            msg.what = OPEN_CAMERA_FAILURE;
            mHandler.sendMessage(msg);
        }

        try{
            cameraManager.startPreview();
            LogUtils.logInfo("TBMiniAppCamera","startPreview");
        }catch (Exception e){
            LogUtils.logInfo("TBMiniAppCamera","startPreview failure");
            Message msg = new Message();
            msg.what = OPEN_CAMERA_FAILURE;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * yuv图片获取指定范围的数据
     */
    private Rect buildFindArea(YuvImage yuvimage) {
        // Returns null until the frame callback has filled both rects.
        if (mViewFinderRect == null || mCameraPreviewRect == null) {
            return null;
        }

        // View top and bottom become image left and right, while view left and right, measured
        // back from the short edge, become image bottom and top. Preview right and bottom serve as
        // the view's extents. Example: a 1280x720 image, a 720x1280 view and finder
        // (60,200,660,800) give ratios of 1.0 and Rect(200,60,800,660).
        int bigEdge = yuvimage.getWidth() > yuvimage.getHeight() ? yuvimage.getWidth() : yuvimage.getHeight();
        int smallEdge = yuvimage.getWidth() > yuvimage.getHeight() ? yuvimage.getHeight() : yuvimage.getWidth();
        // 按长边、短边比例把预览框坐标映射到图像坐标（横竖交换）
        int bigEdgeCameraPreview = mCameraPreviewRect.right > mCameraPreviewRect.bottom ? mCameraPreviewRect.right : mCameraPreviewRect.bottom;
        int smallEdgeCameraPreview = mCameraPreviewRect.right > mCameraPreviewRect.bottom ? mCameraPreviewRect.bottom : mCameraPreviewRect.right;
        float widthRatio;
        float heightRatio;
        // The float cast avoids integer division, which would make a ratio such as 1280/1920 zero.
        widthRatio = bigEdge / (float)bigEdgeCameraPreview;
        heightRatio = smallEdge / (float)smallEdgeCameraPreview;
        float ratioLeft = mViewFinderRect.top * widthRatio;
        float ratioTop = (smallEdgeCameraPreview - mViewFinderRect.right) * heightRatio;
        float ratioRight = mViewFinderRect.bottom * widthRatio;
        float ratioBottom = (smallEdgeCameraPreview - mViewFinderRect.left) * heightRatio;
        return new Rect(Math.round(ratioLeft), Math.round(ratioTop), Math.round(ratioRight), Math.round(ratioBottom));
    }

    private void sendToHandler(Message msg) {
        // Copying the field to a local means a destroy that nulls mHandler between the check and
        // the send cannot cause a NullPointerException.
        Handler handler = mHandler;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    public void pause() {
        LogUtils.logInfo("TBMiniAppCamera","pause");
        // Forwards to the manager; does nothing before init or after destroy.
        if (cameraManager != null){
            cameraManager.pause();
        }
    }

    public void resume() {
        LogUtils.logInfo("TBMiniAppCamera","resume");
        // Forwards to the manager; does nothing before init or after destroy.
        if (cameraManager != null){
            cameraManager.resume();
        }
    }

    public void setCameraCallback(ICameraCallback iCameraCallback) {
        this.iCameraCallback = iCameraCallback;
    }

    public void updatePreviewRect(View view) {
        // Copies the view's position relative to its parent; buildFindArea reads only right and
        // bottom.
        if (view != null) {
            if (mCameraPreviewRect == null) {
                mCameraPreviewRect = new Rect();
            }
            mCameraPreviewRect.left = view.getLeft();
            mCameraPreviewRect.top = view.getTop();
            mCameraPreviewRect.right = view.getRight();
            mCameraPreviewRect.bottom = view.getBottom();
        }
    }

    /**
     * 设置扫描区
     */
    public void updateViewFinderRect(View view) {
        // Fills the finder rect from the view's parent-relative bounds, so given the same view it
        // matches the preview rect.
        if (view != null) {
            if (mViewFinderRect == null) {
                mViewFinderRect = new Rect();
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            mViewFinderRect.left = view.getLeft();
            mViewFinderRect.top = view.getTop() ;
            mViewFinderRect.right = view.getRight();
            mViewFinderRect.bottom = view.getBottom();
        }
    }
}
