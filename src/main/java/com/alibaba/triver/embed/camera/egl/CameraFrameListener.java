/*
 * Turns camera preview frames into cropped RGBA images of a fixed tier size and pushes each one to
 * the page's worker as a camera-frame event. onPreviewFrame runs on the camera callback thread and
 * posts work to a private HandlerThread. A frame that finds no successful setup runs
 * initRenderScript or initOpenGL instead of being converted, and later frames go through the
 * matching process method. The RenderScript path converts YUV to RGBA, resizes, rotates and crops
 * with scripts, while the OpenGL path draws the YUV planes scaled into an EGL surface and reads a
 * centred window back with glReadPixels. Both paths fill the shared mByteBuffer and hand it to
 * sendEvent, and mIsDataSending keeps one frame in flight until the worker replies.
 */
package com.alibaba.triver.embed.camera.egl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicResize;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.util.Log;

import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.Worker;
import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.embedview.IEmbedCallback;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.embed.camera.EmbedUniversalCameraView;
import com.alibaba.triver.embed.camera.base.CameraViewImpl;
import com.alibaba.triver.embed.camera.base.Size;
import com.taobao.camera.rsscript.ScriptC_rotate;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("deprecation")
public class CameraFrameListener implements CameraViewImpl.PreviewCallback {

    private static final String TAG = "CameraFrameListener";

    /**
     * Fallbacks used by initRotate when a scaled dimension exceeds 100000.
     */
    private static final int DEFAULT_CAMERA_WIDTH = 512;
    private static final int DEFAULT_CAMERA_HEIGHT = 288;
    public static final String EVENT_ON_CAMERA_FRAME = "nbcomponent.camera.cameraFrame";
    /**
     * Background thread for all posted init, conversion and release tasks, so those tasks run one
     * at a time in posting order.
     */
    private HandlerThread cameraFrameThread;
    private Handler cameraFrameHandler;
    private String mElementId;
    private String viewId;
    private String pageUrl;
    private EmbedUniversalCameraView mBaseEmbedView;
    private BridgeCallback callback;
    private boolean inited = false;

    /**
     * Crop destination for the RenderScript path, sized at four bytes per pixel of the chosen
     * output size; it is null before initRenderScript and after releaseRs, and
     * processFrameDataWithRenderScript throws if it is still null.
     */
    byte[] mCutTarget = null;
    /**
     * Ratio between preview and output size, set by initOpenGL; scale and readRGBAData both depend
     * on it, and scale rejects values below 1.
     */
    float mScaleRate = 1;
    private Context mContext;



    /**
     * Worker reply handler; clearing the flag lets onPreviewFrame accept the next frame.
     */
    IEmbedCallback mCallback = new IEmbedCallback() {
        @Override
        public void onResponse(JSONObject result) {
            mIsDataSending = false;
        }
    };
    /**
     * Written on the frame thread and read on the camera thread, hence volatile.
     */
    private volatile boolean mIsDataSending;
    /**
     * True while an init task runs; onPreviewFrame drops frames during that time instead of
     * queueing them.
     */
    private volatile boolean mIsInitDoing;

    /**
     * Luma and chroma planes for the GL texture upload, sized by initOpenGL from the first frame's
     * dimensions.
     */
    private ByteBuffer mBufferY;
    private ByteBuffer mBufferUV;

    /**
     * Output of both paths and the payload handed to the worker; the same buffer is rewritten for
     * every frame.
     */
    ByteBuffer mByteBuffer;

    private RenderScript rs;
    private ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic;
    private ScriptIntrinsicResize scriptIntrinsicResize;

    private Type.Builder yuvType, rgbaType;
    private Type scaleType;
    /**
     * in is created from the first frame's byte length, out holds the full-size RGBA conversion,
     * scaleOut the resized image and transformAllocation the rotated result.
     */
    private Allocation in, out, scaleOut;
    private Allocation transformAllocation;

    /**
     * Host copy of the rotated image that cutPictureWithARGB crops from; allocated at the full
     * preview size.
     */
    private byte[] rgbaBytes;

    private int width;
    private int height;
    /**
     * 1 selects the RenderScript path, any other value the OpenGL path.
     */
    private volatile int mDecodeMode;
    /**
     * Only initOpenGL reads this; the RenderScript path always uses the non-4:3 sizes.
     */
    private boolean isCameraOutputStreamForce4by3 ;

    /**
     * Stays false after a failed init, so the next posted frame retries initialization rather than
     * being converted.
     */
    private volatile boolean mIsInitSuccess;
    /**
     * Output sizes per target frame tier; initOpenGL or initRenderScript picks one from the view's
     * target frame size.
     */
    private static Size smallOutputSize = new Size(288, 352);
    private static Size midOutputSize = new Size(480, 640);
    private static Size bigOutputSize = new Size(720, 1280);
    private static Size smallOutputSize_4_3 = new Size(240, 320);
    private static Size midOutputSize_4_3 = new Size(480, 640);
    private static Size bigOutputSize_4_3 = new Size(720, 960);

    Size mCurrentSize;

    /**
     * Static, so all listener instances share one helper and each initOpenGL replaces it;
     * releaseGL destroys whichever one is current.
     */
    private static EGLHelper sEGLHelper = null;

    /**
     * Starts the processing thread at once; no GL or RenderScript setup happens until the first
     * frame arrives, and initRenderScript overwrites the width and height stored here with the
     * real preview size.
     */
    public CameraFrameListener(EmbedUniversalCameraView view, String pageUrl, String viewId, String elementId,
                               BridgeCallback callback, Context context, int width, int height ,int decodeMode,boolean isCameraOutputStreamForce4by3) {
        mContext = context;
        cameraFrameThread = new HandlerThread("ProcessCameraFrameThread");
        cameraFrameThread.start();
        cameraFrameHandler = new Handler(cameraFrameThread.getLooper());
        this.width = width;
        this.height = height;
        this.callback = callback;
        this.mElementId = elementId;
        this.viewId = viewId;
        this.pageUrl = pageUrl;
        this.mBaseEmbedView = view;
        mDecodeMode = decodeMode;
        this.isCameraOutputStreamForce4by3 = isCameraOutputStreamForce4by3;


    }

    /**
     * Rotation script created in initRotate; its width and height are set from the scaled
     * allocation it reads.
     */
    ScriptC_rotate transformScript;

    //ARGB 4channel
    private void cutPictureWithARGB(byte[] orgPicture, int originWidth, int originHeight, byte[] outPicture, int targetWidth, int targetHeight){
        // Centre-crops an RGBA image row by row, copying targetWidth*4 bytes per row from offsetX
        // pixels in. Example: origin 480x853 to target 480x640 gives offsetX 0, offsetY 106 and
        // offsetYEnd 107, so rows 106 through 745 are copied, 640 rows.
        final int CHANNEL_COUNT = 4 ;//ARGB
        int offsetX;
        int offsetY;
        int offsetYEnd;
        int targetY;
        if ((originHeight - targetHeight) > 0 || (originWidth - targetWidth) > 0) {
            // Both branches compute the same left offset, so with an odd width difference the
            // extra column stays on the right.
            if ((originWidth - targetWidth) % 2 == 0) {
                offsetX = (originWidth - targetWidth) / 2;
            } else {
                offsetX = (originWidth - targetWidth) / 2;
            }
            // an odd height difference trims one more row at the bottom
            if ((originHeight - targetHeight) % 2 == 0) {
                offsetY = (originHeight - targetHeight) / 2;
                offsetYEnd = offsetY;
            } else {
                offsetY = (originHeight - targetHeight) / 2;
                offsetYEnd = offsetY + 1;
            }

            int outIndex = 0;
            // Exclusive end row; the loop copies originHeight - offsetY - offsetYEnd rows, which
            // equals targetHeight.
            targetY = originHeight - offsetYEnd;
            for (int i = offsetY; i < targetY; i++) {

                System.arraycopy(
                    orgPicture,
                    (i * originWidth + offsetX ) << 2, // x * channel
                    outPicture,
                    outIndex,
                    targetWidth << 2 // x * channel
                );
                outIndex += targetWidth * CHANNEL_COUNT;
            }


        } else {

            // Neither dimension exceeds the target, so the first targetWidth*targetHeight pixels
            // are copied as they are; this is the whole image when both sizes are equal.
            System.arraycopy(
                    orgPicture,
                    0,
                    outPicture,
                    0,
                    targetWidth * targetHeight * CHANNEL_COUNT
            );
        }
    }

    /**
     * Builds the EGL surface, shaders, texture and buffers for the OpenGL path from the first
     * frame's size and picks the output size; an exception leaves mIsInitSuccess false so the next
     * frame tries again.
     */
    private void initOpenGL(final int width,final int height,final boolean needFlipX){
        try {
            RVLogger.d(TAG,"initOpenGL in");
            mIsInitDoing = true;
            // egl
            sEGLHelper = new EGLHelper();
            // Receives height before width; readRGBAData likewise treats the preview height as the
            // horizontal read axis.
            sEGLHelper.eglInit(height, width);
            // 加载shader
            ShaderManager.loadFromFile(mContext.getResources());
            ShaderManager.compileShader();
            // init buffer
            final int ySize = width * height ;
            mBufferY = ByteBuffer.allocateDirect(ySize);
            mBufferUV = ByteBuffer.allocateDirect(ySize/2);
            // init opengl
            OpenglHandler.initShader();
            OpenglHandler.generateTexture();
            OpenglHandler.updateVertexParam(needFlipX);

            // Compares against the view's size fields to pick the tier; anything that matches
            // neither falls back to the small size.
            if(mBaseEmbedView.getTargetFrameSize() == mBaseEmbedView.mediumFrameSize){
                if (isCameraOutputStreamForce4by3) {
                    mCurrentSize = midOutputSize_4_3;
                } else {
                    mCurrentSize = midOutputSize;
                }
            }else if( mBaseEmbedView.getTargetFrameSize() == mBaseEmbedView.largeFrameSize){
                if (isCameraOutputStreamForce4by3) {
                    mCurrentSize = bigOutputSize_4_3;
                } else {
                    mCurrentSize = bigOutputSize;
                }
            } else{
                if (isCameraOutputStreamForce4by3) {
                    mCurrentSize = smallOutputSize_4_3;
                } else {
                    mCurrentSize = smallOutputSize;
                }
            }
            // The preview is rotated relative to the output, so preview width pairs with output
            // height. The smaller ratio is kept so the scaled image still covers the output on
            // both axes. Example: a 1280x720 preview and an output reporting width 480, height 640
            // give ratios 2 and 1.5, so mScaleRate is 1.5.
            float radioW = (float) width/mCurrentSize.getHeight();
            float radioH = (float) height/mCurrentSize.getWidth();

            if(radioW <= radioH) { // 按宽对齐
                mScaleRate = (float) width/mCurrentSize.getHeight();
            }else {
                mScaleRate = (float) height/mCurrentSize.getWidth();
            }
            // Four bytes per RGBA pixel of the output size, e.g. 480*640*4 = 1228800 bytes.
            mByteBuffer = ByteBuffer.allocateDirect(mCurrentSize.getHeight() * mCurrentSize.getWidth()*4);

            mIsInitSuccess = true;
            mIsInitDoing = false;
        } catch (Exception e) {
            RVLogger.e(TAG,"initOpenGL exception:",e);
            mIsInitSuccess = false;
            mIsInitDoing = false;
        }
    }

    /**
     * Sets up the RenderScript pipeline: a full-size RGBA target, a resize target scaled by the
     * same ratio rule as initOpenGL, a rotation target, and the crop buffer; failures leave
     * mIsInitSuccess false.
     */
    private void initRenderScript(final int width, final int height) {
        try {
            RVLogger.d(TAG,"initRenderScript " + width +" " + height);
            mIsInitDoing = true;
            this.width = width;
            this.height = height;
            rs = RenderScript.create(mContext);
            yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.RGBA_8888(rs));
            scriptIntrinsicResize = ScriptIntrinsicResize.create(rs);

            rgbaBytes = new byte[width * height * 4];
            rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs))
                    .setX(width)
                    .setY(height);
            out = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);

            // Each branch sizes mCutTarget to the chosen output at four bytes per pixel.
            if (mBaseEmbedView.getTargetFrameSize() == mBaseEmbedView.mediumFrameSize) {
                mCurrentSize = midOutputSize;
                mCutTarget = new byte[midOutputSize.getWidth() * midOutputSize.getHeight() * 4];
            } else if (mBaseEmbedView.getTargetFrameSize() == mBaseEmbedView.largeFrameSize) {
                mCurrentSize = bigOutputSize;
                mCutTarget = new byte[bigOutputSize.getWidth() * bigOutputSize.getHeight() * 4];
            } else {
                mCurrentSize = smallOutputSize;
                mCutTarget = new byte[smallOutputSize.getWidth() * smallOutputSize.getHeight() * 4];
            }
            float scaleRate;
            float radioW = (float) width/mCurrentSize.getHeight();
            float radioH = (float) height/mCurrentSize.getWidth();

            if(radioW <= radioH) { // 按宽对齐
                scaleRate = (float) width/mCurrentSize.getHeight();
            }else {
                scaleRate = (float) height/mCurrentSize.getWidth();
            }
            RVLogger.d(TAG,"scale rate:" + scaleRate );
            // Example: 1280x720 with an output reporting width 480 and height 640 gives rate 1.5,
            // so the resized image is 853x480 after truncation.
            Integer sWidth = (int) (width / scaleRate);
            Integer sHeight = (int) (height / scaleRate);
            scaleType = Type.createXY(rs, out.getElement(), sWidth, sHeight);
            scaleOut = Allocation.createTyped(rs, scaleType);

            RVLogger.e(TAG,"scale : " + sWidth + " " + sHeight);

            // The rotated target swaps these two, so for 853x480 it is 480 wide and 853 tall,
            // which cutPictureWithARGB later crops.
            initRotate(sWidth, sHeight);
            mByteBuffer = ByteBuffer.allocateDirect(mCutTarget.length);
            mIsInitSuccess = true;
            mIsInitDoing = false;
        } catch (Exception e) {
            RVLogger.e(TAG,"initRenderScript exception:",e);
            mIsInitSuccess = false;
            mIsInitDoing = false;
        }
    }

    /**
     * Creates the rotation script and its output allocation; any dimension above 100000 is
     * replaced by the defaults in both the script and the bitmap, and the bitmap is created height
     * by width because the output is rotated.
     */
    private void initRotate(Integer width, Integer height) {
        transformScript = new ScriptC_rotate(rs);
        if (width > 100000){
            RVLogger.e(TAG,"Width abnormal:" + width);
            transformScript.setWidth(DEFAULT_CAMERA_WIDTH);
        }else {
            transformScript.setWidth(width);
        }

        if (height > 100000){
            RVLogger.e(TAG,"Height abnormal:" + height);
            transformScript.setHeight(DEFAULT_CAMERA_HEIGHT);
        }else {
            transformScript.setHeight(height);
        }

        RVLogger.e(TAG,"size:" + width + " " + height);
        Bitmap bitmap = Bitmap.createBitmap(
                height > 100000 ? DEFAULT_CAMERA_HEIGHT : height,
                width > 100000 ? DEFAULT_CAMERA_WIDTH : width,
                Bitmap.Config.ARGB_8888
        );
        // The bitmap only gives the allocation its type and size, and it is recycled right after.
        transformAllocation = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        bitmap.recycle();
    }

    private boolean isRsDecode(){
        return mDecodeMode == 1;
    }

    /**
     * Frames are silently ignored when there is no page to send them to. Exceptions are
     * logged and clear mIsDataSending.
     */
    private void processFrameDataWithOpenGL(byte[] data, int width, int height,boolean needFlipX) {
        // Returns before setting mIsDataSending, so a missing page does not block later frames.
        if (mBaseEmbedView == null || mBaseEmbedView.getOuterPage() == null){
            return;
        }
        if (data == null){
            return;
        }
        /// 相机回调数据
        try {
            mIsDataSending = true;
            long startTime = SystemClock.elapsedRealtime();

            // Expects the frame to match the size used at init; a larger frame overflows the
            // direct buffers, and the catch below logs it and clears the flag.
            reloadYUVBuffer(data, width, height);
            Buffer[] dataList = new Buffer[]{mBufferY,mBufferUV};

            // 绘制背景色
            OpenglHandler.clearBackground();
            // 绘制大小

            RVLogger.d(TAG,"1. opengl prepare cost ："+String.valueOf(SystemClock.elapsedRealtime() - startTime ) );
            // Shrinks the drawn quad by 1/mScaleRate and mirrors X when needed, so the tighter
            // axis matches the output size.
            scale(needFlipX);

            OpenglHandler.uploadTexture(width, height, dataList);
            RVLogger.d(TAG,"2. opengl uploadTexture cost ："+String.valueOf(SystemClock.elapsedRealtime() - startTime ) );
            OpenglHandler.draw();
            RVLogger.d(TAG,"3. opengl glDrawArrays cost ："+String.valueOf(SystemClock.elapsedRealtime() - startTime ) );
            // Fills mByteBuffer, which wrapDataAndSendEvent then sends.
            readRGBAData(width, height);
            RVLogger.d(TAG,"4. opengl glReadPixels cost ："+String.valueOf(SystemClock.elapsedRealtime() - startTime ) );
            wrapDataAndSendEvent();
            RVLogger.d(TAG,"5. opengl send to worker cost : " + (SystemClock.elapsedRealtime() - startTime) );

        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
            mIsDataSending = false;
        }
    }

    /**
     * Unlike the OpenGL path, this converts the frame before checking for a page, and clears
     * mIsDataSending itself when there is none.
     */
    private void processFrameDataWithRenderScript(byte[] data, int width, int height,boolean needFlipX) {
        try {
            mIsDataSending = true;
            long start = System.currentTimeMillis();
            // The input allocation is created once from the first frame's byte length, and every
            // later frame is copied into that same allocation.
            if (in == null) {
                yuvType = new Type.Builder(rs, Element.U8(rs)).setX(data.length);
                in = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);
            }

            in.copyFrom(data);
            yuvToRgbIntrinsic.setInput(in);
            yuvToRgbIntrinsic.forEach(out);

            RVLogger.d(TAG,"YUV2RGBA : " + (System.currentTimeMillis() - start));

            scriptIntrinsicResize.setInput(out);
            scriptIntrinsicResize.forEach_bicubic(scaleOut);
            RVLogger.d(TAG,"SCALE : " + (System.currentTimeMillis() - start));
            // Writes into transformAllocation and copies it to rgbaBytes, the source of the crop
            // below.
            rotate(scaleOut,needFlipX);

            RVLogger.d(TAG,"ROTATE : " + (System.currentTimeMillis() - start));

            if (mCutTarget == null) {
                throw new IllegalArgumentException("mCutTarget is null");
            }

            // Rotation swaps the axes, so the scaled Y extent becomes the crop's width and the X
            // extent its height; e.g. 853x480 becomes 480 wide and 853 tall, cropped to 480x640.
            cutPictureWithARGB(rgbaBytes, scaleType.getY(), scaleType.getX(), mCutTarget, mCurrentSize.getWidth(), mCurrentSize.getHeight());

            RVLogger.d(TAG,
                    "cutPictureWithARGB size : " + mCurrentSize.getWidth() + " " + mCurrentSize.getHeight() + " " + (System.currentTimeMillis() - start));
            // clear, put and flip leave position 0 and the limit at the crop length for the
            // receiver.
            mByteBuffer.clear();
            mByteBuffer.put(mCutTarget);
            mByteBuffer.flip();

            if (mBaseEmbedView != null && mBaseEmbedView.getOuterPage() != null) {
                JSONObject data2 = new JSONObject();
                data2.put("type", "camera");
                data2.put("width", mCurrentSize.getWidth());
                data2.put("height", mCurrentSize.getHeight());
                data2.put("func", EVENT_ON_CAMERA_FRAME);
                data2.put("element", mElementId);
                data2.put("viewId", mBaseEmbedView.getOuterPage().getPageId());
                data2.put("NBPageUrl", pageUrl);
                data2.put("data", mByteBuffer);
                sendEvent("cameraFrame", data2, mCallback);

                RVLogger.d(TAG,"Send To Worker : " + (System.currentTimeMillis() - start));
            } else {
                mIsDataSending = false;
            }
        } catch (Exception e) {
            RVLogger.e(TAG,"processFrameDataWithRenderScript exception:",e);
            mIsDataSending = false;
        }
    }

    /**
     * Works out a centred read window on the drawn image. Example: 1280x720 at rate 1.5 with an
     * output reporting width 480 and height 640 gives offsetY 213, offsetX 120, offsetX2 106 and
     * offsetY2 0, so 480x640 pixels are read starting at x 120, y 319.
     */
    private void readRGBAData(int width,int height) {
        mByteBuffer.clear();
        int offsetY = (int)((width - width/mScaleRate)) /2;
        int offsetX = (int)((height - height/mScaleRate)) /2;
        int offsetX2 = ((int)(width/mScaleRate - mCurrentSize.getHeight())/2);
        int offsetY2 = ((int)(height/mScaleRate - mCurrentSize.getWidth())/2);
        RVLogger.d(TAG,"offset size: "+offsetY +", "+offsetX);
        sEGLHelper.mGL.glReadPixels(offsetX+offsetY2, offsetY+offsetX2, mCurrentSize.getWidth(), mCurrentSize.getHeight(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mByteBuffer);
    }

    /**
     * Copies the luma plane, then the chroma bytes that follow it; each put starts at position 0
     * because the previous call rewound both buffers.
     */
    private void reloadYUVBuffer(byte[] data,int width,int height){
        mBufferY.order(ByteOrder.nativeOrder());
        mBufferY.put(data, 0, width * height);
        mBufferY.position(0);
        mBufferUV.order(ByteOrder.nativeOrder());
        mBufferUV.put(data, width * height,width * height / 2);
        mBufferUV.position(0);
    }

    /**
     * Runs the rotation script with source as its input, using the flip variant when needFlipX is
     * set, then copies the result into rgbaBytes.
     */
    private void rotate(Allocation source,boolean needFlipX) {

        long start = System.currentTimeMillis();
        transformScript.setInputAllocation(source);
        if (needFlipX){
            transformScript.forEachRotateFlip(transformAllocation, transformAllocation);
        }else {
            transformScript.forEachRotate(transformAllocation, transformAllocation);
        }

        transformAllocation.copyTo(rgbaBytes);
        RVLogger.d(TAG, "2.rotate cost " + (System.currentTimeMillis() - start));
    }

    private void scale(boolean needFlipX){

        // The negated test also rejects NaN; a rate below 1 would mean the output is larger than
        // the preview on its tighter axis.
        if (!(mScaleRate >= 1)) {
            throw new IllegalStateException("Scale bigger is not support");
        }
        OpenglHandler.identity();
        // A negative X factor mirrors the image horizontally.
        OpenglHandler.scale(needFlipX?-1/mScaleRate:1/mScaleRate,1/mScaleRate,1);

    }

    /**
     * Sends to the worker of the outer page's render and prefixes the event with nbcomponent and
     * the view type unless it is onToWebViewMessage, so cameraFrame becomes
     * nbcomponent.<type>.cameraFrame.
     */
    private void sendEvent(String event, final JSONObject params,  final IEmbedCallback callback) {
        if (mBaseEmbedView.getOuterPage() == null) {
            throw new IllegalStateException("You should call super.onCreate first!!!");
        }
        final JSONObject sendData = new JSONObject();
        if (!event.equals("onToWebViewMessage")) {
            event = "nbcomponent." + mBaseEmbedView.getType() + "." + event;
        }
        if (params != null) {
            // Overwrites the element value the callers set from mElementId, so the worker receives
            // the view id.
            params.put("element", mBaseEmbedView.getViewId());
            sendData.put("data", params);
        }
        Render outerRender = mBaseEmbedView.getOuterPage().getRender();
        final Worker worker = outerRender.getEngine().getEngineRouter().getWorkerById(EngineUtils.getWorkerId(outerRender));
        // With no worker nothing is sent and the callback never runs, so mIsDataSending stays set.
        if (worker != null) {
            EngineUtils.sendPushWorkMessage(outerRender, worker, event, sendData, new SendToWorkerCallback() {
                @Override
                public void onCallBack(JSONObject data) {
                    if (callback != null){
                        callback.onResponse(data);
                    }
                }
            });
        }
    }

    /**
     * Builds the same payload as the RenderScript path around mByteBuffer after glReadPixels has
     * filled it.
     */
    private void wrapDataAndSendEvent() {
        JSONObject data2 = new JSONObject();
        data2.put("type", "camera");
        data2.put("width", mCurrentSize.getWidth());
        data2.put("height", mCurrentSize.getHeight());
        data2.put("func", EVENT_ON_CAMERA_FRAME);
        data2.put("element", mElementId);
        data2.put("viewId", mBaseEmbedView.getOuterPage().getPageId());
        data2.put("NBPageUrl", pageUrl);
        data2.put("data", mByteBuffer);
        sendEvent("cameraFrame", data2, mCallback);
    }

    /**
     * The flag checks run on the camera thread, so several frames can be posted before a task sets
     * a flag; each queued task checks mIsInitSuccess again when it runs.
     */
    @Override
    public void onPreviewFrame(final byte[] data, int previewFormat,
                               final int imageWidth, final int imageHeight, final int yBound, int screenDirectionAfterRotation, final boolean needFlipX) {
        if (cameraFrameHandler == null){
            return;
        }
        // Cleared in mCallback.onResponse, or when a frame fails or has no page to go to, so if
        // the worker never replies, every later frame is skipped.
        if (mIsDataSending) {
            RVLogger.d(TAG, "skip current frame");
            return;
        }

        if (mIsInitDoing) {
            RVLogger.d(TAG, "skip current init");
            return;
        }

        cameraFrameHandler.post(new Runnable() {
            @Override
            public void run() {
                if (data == null) return;

                if (mIsInitSuccess){
                    if (isRsDecode()){
                        processFrameDataWithRenderScript(data, imageWidth, imageHeight, needFlipX);
                    }else{
                        processFrameDataWithOpenGL(data,imageWidth,imageHeight,needFlipX);
                    }
                }else{
                    // The frame that triggers init is used only for its size and is not converted.
                    if (isRsDecode()) {
                        initRenderScript(imageWidth,imageHeight);
                    }else{
                        initOpenGL(imageWidth, imageHeight, needFlipX);
                    }
                }

            }
        });
    }


    /**
     * Drops queued frames, then posts teardown to the processing thread, so it runs after any task
     * that is already executing there.
     */
    public void release(){
        if (cameraFrameHandler != null){
            cameraFrameHandler.removeCallbacksAndMessages(null);
            cameraFrameHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isRsDecode()){
                            releaseRs();
                        }else{
                            releaseGL();
                        }

                        if (cameraFrameThread != null){
                            if (Build.VERSION.SDK_INT >= 18){
                                // quitSafely exists from API 18 and lets messages already due
                                // finish, while quit drops them.
                                cameraFrameThread.quitSafely();
                            }else {
                                cameraFrameThread.quit();
                            }
                            cameraFrameThread = null;
                        }
                    } catch (Exception e) {
                        RVLogger.e(TAG,"release exception:",e);
                    }
                }
            });
        }

    }

    /**
     * Releases the GL handler and the shared static EGL helper.
     */
    public void releaseGL(){
        if (mByteBuffer != null){
            mByteBuffer.clear();
            mByteBuffer = null;
        }
        OpenglHandler.release();
        sEGLHelper.destroy();
    }

    /**
     * Destroys the RenderScript objects and drops the buffers and the view reference; each step is
     * null-checked, so it can run before init or twice without a null dereference.
     */
    public void releaseRs() {
        if (rs != null){
            rs.destroy();
            rs = null;
        }
        if (yuvToRgbIntrinsic != null){
            yuvToRgbIntrinsic.destroy();
            yuvToRgbIntrinsic = null;
        }

        if (scriptIntrinsicResize != null){
            scriptIntrinsicResize.destroy();
            scriptIntrinsicResize = null;
        }
        if (transformScript != null){
            transformScript.destroy();
            transformScript = null;
        }
        if (transformAllocation != null){
            transformAllocation.destroy();
            transformAllocation = null;
        }

        if (scaleOut != null){
            scaleOut.destroy();
            scaleOut = null;
        }
        if (in != null){
            in.destroy();
            in = null;
        }
        if (out != null){
            out.destroy();
            out = null;
        }

        if (mByteBuffer != null){
            mByteBuffer.clear();
            mByteBuffer = null;
        }
        rgbaBytes = null;
        mBaseEmbedView = null;
        mCutTarget = null;
    }

}
