/*
 * Embeds a native camera preview in a web page and drives it from page messages and properties.
 * getView builds the CameraView and applies the first settings through initParams;
 * onReceivedRender and onParamChanged pass later settings to updateParams; onReceivedMessage
 * starts or stops frame listening or takes a photo. A render while the camera is closed checks
 * runtime permissions and starts the camera at once or after a local result broadcast. A private
 * HandlerThread runs delayed work: the readiness polling of tryFrameStart and the throttled scans
 * queued by SnipCodeCallback. A static config listener copies a decode-mode setting into a cache,
 * which frameListenerStart reads when it builds a frame listener.
 */
package com.alibaba.triver.embed.camera;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.embed.camera.base.AspectRatio;
import com.alibaba.triver.embed.camera.base.CameraViewImpl;
import com.alibaba.triver.embed.camera.base.Size;
import com.alibaba.triver.embed.camera.egl.CameraFrameListener;
import com.alibaba.triver.embed.camera.egl.CameraFrameListener2;
import com.alibaba.triver.embed.camera.view.CameraView;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.utils.FileUtils;
import com.alipay.ma.analyze.api.MaAnalyzeAPI;
import com.alipay.ma.decode.DecodeResult;
import com.alipay.ma.decode.DecodeType;
import com.taobao.alivfssdk.cache.AVFSCache;
import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.alivfssdk.cache.IAVFSCache;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Each instance owns one camera. The CameraView is created in getView, the work thread in onCreate
 * and the frame listeners in frameListenerStart, and onDestroy tears all of them down.
 */
public class EmbedUniversalCameraView extends BaseEmbedView {

    private static final String TAG = "EmbedUniversalCameraView";

    public static final String TYPE = "camera";

    /**
     * Keys looked up in the property maps given to initParams and updateParams. A missing key
     * keeps the current value or the default.
     */
    private static final String KEY_MODE = "mode";
    private static final String KEY_FRAME_SIZE = "frameSize";
    private static final String KEY_PARAM_OUTPUT_DIMENSION = "outputDimension";
    private static final String KEY_PARAM_ORIENTATION = "orientation";
    private static final String KEY_PARAM_DEVICE_POSITION = "devicePosition";
    private static final String KEY_PARAM_FLASH = "flash";

    /**
     * Delay in milliseconds between a frame being accepted for scanning and its scan on the work
     * thread. mIsScanning blocks new scans until that run ends, so scans are also spaced at least
     * this far apart.
     */
    private static final int SCAN_INTERNAL = 750;

    /**
     * Passed to requestPermissions and matched in LocalPermissionReceiver. Broadcasts with any
     * other request code take the receiver's empty default branch.
     */
    private static final int REQUEST_COMMON_CAMERA_PERMISSION_CODE = 275;
    /**
     * The only frameSize names updateParams accepts; frameListenerStart maps them to the Size
     * constants below.
     */
    public static final String SMALL_FRAME_SIZE = "small";
    public static final String MEDIUM_FRAME_SIZE = "medium";
    public static final String LARGE_FRAME_SIZE = "large";

    /**
     * onTakePicture maps normal to JPEG quality 80 and low to 60; any other value, or none, gives
     * 100.
     */
    private static final String QUALITY_NORMAL = "normal";
    private static final String QUALITY_LOW = "low";

    private static final int STANDARD_LENGTH = 450;

    /**
     * requestPermission checks each of these and starts the camera itself only when none is
     * missing.
     */
    protected static String[] sRequirePermissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Config switch name read by isEnableCameraFrameV2, with "true" as its default.
     */
    private static final String CONFIG_USE_NEW_FRAME_CALLBACK = "camera_use_new_frame_callback";

    /**
     * Taken from getView's left and top arguments, with 0 raised to 1. initParams passes them
     * height first to AspectRatio.of.
     */
    private int mWidth;
    private int mHeight;

    private CameraView mCameraView;

    private OrientationEventListener mOrientationListener;
    /**
     * Latest device orientation, snapped by detectScreenRotate to 0, 90, 180 or 270.
     */
    private int rotateDegree;

    /**
     * Current property values. initParams sets them, and updateParams changes one only when a new,
     * accepted value differs from it.
     */
    private String mMode;
    private String mFrameSize;
    private String mDevicePosition;
    private String mFlash;
    /**
     * Preview size that frameListenerStart picks from mFrameSize and onWebViewResume applies
     * again. It is null until frame listening first starts.
     */
    private Size targetFrameSize;
    /**
     * The element's "id" property, passed to CameraFrameListener.
     */
    private String elementId;

    /**
     * Written by the work-thread scan runnable and read in onPreviewFrame, so it is volatile.
     */
    private volatile boolean mIsScanning;

    /**
     * Posts to mWorkThread. Both the 250 ms polls of tryFrameStart and the delayed scans use it,
     * so they run in order on one thread, and onDestroy drops them together.
     */
    private Handler mWorkHandler;

    private HandlerThread mWorkThread;

    /**
     * Listener for the older frame path, installed through setOnFrameCallback. Each
     * frameListenerStart call creates at most one of this and mCameraFrameListener2, and
     * frameListenerStop releases both.
     */
    private CameraFrameListener cameraFrameListener;

    private CameraFrameListener2 mCameraFrameListener2;

    /**
     * All three sizes have a 16:9 landscape ratio, e.g. 960 / 540 = 1.777…
     */
    public static final Size smallFrameSize = new Size(640, 360);
    public static final Size mediumFrameSize = new Size(960, 540);
    public static final Size largeFrameSize = new Size(1280, 720);

    /**
     * Stored in the cache as decimal strings under SP_KEY_DECODE_MODE. frameListenerStart turns
     * any other number into DECODE_MODE_UNKNOWN.
     */
    public static final int DECODE_MODE_UNKNOWN = 0;
    public static final int DECODE_MODE_RS = 1;
    public static final int DECODE_MODE_OPENGL = 2;
    /**
     * getSharedPreference joins these into the cache name
     * "camera-config-EmbedUniversalCameraView".
     */
    public static final String SP_CAMERA_NAME = "camera-config";
    public static final String SP_KEY_DECODE_MODE = "cameraDecodeMode";

    /**
     * Read from the cache on each frameListenerStart. It keeps its previous value when no cache is
     * available.
     */
    private int mDecodeMode = DECODE_MODE_UNKNOWN;
    /**
     * Set by the frameListenerStart message and cleared by frameListenerStop. tryFrameStart polls
     * only while it is true, and onWebViewResume uses it to reapply the frame size.
     */
    private boolean mIsFrameStart = false;
    /**
     * True only while a SnipCodeCallback installed by mode handling is in place. Leaving scan mode
     * clears the frame callback only when this flag is set.
     */
    private boolean mHasSetScan = false;

    @Override
    public void onCreate(Map<String, String> params) {
        super.onCreate(params);

        // The orientation listener is started here, before any view exists, so rotateDegree tracks
        // the device from creation on.
        detectScreenRotate(mOuterApp.getAppContext().getContext());

        updateOrangeConfig();

        // tryFrameStart and SnipCodeCallback post to mWorkHandler, which is null until this runs.
        // onDestroy quits the thread.
        mWorkThread = new HandlerThread("universal-camera-thread");
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());
    }

    /**
     * 拍摄照片
     */
    private class PhotoCallback implements CameraViewImpl.TakePictureCallback {

        /**
         * JPEG quality from 0 to 100 for Bitmap.compress, chosen in onTakePicture.
         */
        private int mQuality;
        /**
         * When true, the reply carries the captured bytes as Base64.
         */
        private boolean mIsNeedBase64;
        private Context mContext;
        private BridgeCallback mCallback;

        public PhotoCallback(Context context, int quality, boolean isNeedBase64, BridgeCallback callback) {
            mQuality = quality;
            mIsNeedBase64 = isNeedBase64;
            mContext = context;
            mCallback = callback;
        }

        @Override
        public void onPictureError(int errorCode, String errorMsg) {
            // Error replies take the shape {"error": code, "errorMessage": message}. The catch in
            // onPictureTaken reports code 3.
            JSONObject jsonObject = wrapErrorMsg(errorCode, errorMsg);
            if (mCallback != null) {
                mCallback.sendJSONResponse(jsonObject);
            }
        }

        private JSONObject wrapErrorMsg(int errorCode, String errorMsg) {
            JSONObject ret = new JSONObject();
            ret.put("error", errorCode);
            ret.put("errorMessage", errorMsg);
            return ret;
        }

        @Override
        public void onPictureTaken(final byte[] data) {
            // Decoding, compressing and saving run on the IO executor, and the reply is sent from
            // there through mCallback.
            RVExecutorService rvExecutorService = RVProxy.get(RVExecutorService.class);
            rvExecutorService.getExecutor(ExecutorType.IO).execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String imgBase64 = "";
                        // decodeByteArray returns null for undecodable data, and bm.compress would
                        // then throw; the catch below answers the caller with an error.
                        Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                        // The orientation comes from the original JPEG bytes, because the bitmap
                        // produced by compress below has no EXIF data.
                        int jpgOrientation = getOrientation(data);
                        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                        Camera.getCameraInfo(0, cameraInfo);

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The image goes through JPEG at mQuality and back, so the saved picture
                        // reflects the requested quality. The first bitmap is recycled before the
                        // compressed bytes are decoded into a new one.
                        bm.compress(Bitmap.CompressFormat.JPEG, mQuality, baos);
                        bm.recycle();
                        bm = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
                        baos.flush();
                        baos.close();
                        RVLogger.d(TAG, "save photo finish");

                        // rotate and flip picture
                        Matrix m = new Matrix();
                        // Facing 0 (back, as updateParams maps it) only rotates about the centre
                        // by the EXIF angle. Facing 1 (front) also mirrors horizontally with
                        // postScale(-1, 1). Example: 90 degrees turns a 1920x1080 bitmap into
                        // 1080x1920. Any other facing leaves the bitmap unrotated.
                        m.reset();
                        if (mCameraView.getFacing() == 0) {
                            m.setRotate(jpgOrientation, bm.getWidth() / 2, bm.getHeight() / 2);
                            m.postScale(1, 1);
                            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, false);
                        } else if (mCameraView.getFacing() == 1) {
                            m.setRotate(jpgOrientation, bm.getWidth() / 2, bm.getHeight() / 2);
                            m.postScale(-1, 1);
                            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, false);
                        }

                        // The Base64 comes from the original captured bytes, not from the
                        // recompressed and rotated bitmap, so it keeps the camera's own quality
                        // and EXIF orientation.
                        if (mIsNeedBase64) {
                            imgBase64 = Base64.encodeToString(data, Base64.DEFAULT);
                        }

                        // Save picture
                        String u = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bm, generateFileName(), "");
                        // Update image gallery
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        // insertImage returns a content URI string, or null when the insert fails.
                        // Uri.parse throws on null, and the catch reports that as error 3.
                        Uri uri = Uri.parse(u);
                        intent.setData(uri);
                        mContext.sendBroadcast(intent);

                        JSONObject ret = new JSONObject();
                        String localImagePath = CommonUtils.getPathFromUri(mContext, uri);
                        // When the content URI can't be mapped to a file path, the caller gets
                        // only an empty tempImagePath, without success, size or dimension fields.
                        if (null == localImagePath) {
                            if (mCallback != null) {
                                ret.put("tempImagePath", "");
                                mCallback.sendJSONResponse(ret);
                            }
                            return;
                        }
                        // The page gets the local path in the form FileUtils.filePathToApUrl
                        // produces for type "image".
                        String tempImagePath = FileUtils.filePathToApUrl(localImagePath, "image");

                        ret.put("success", true);
                        ret.put("picWidth", bm.getWidth());
                        ret.put("picHeight", bm.getHeight());
                        // size is Bitmap.getByteCount, the in-memory pixel size of the final
                        // bitmap, not the size of the saved file. Example: a 1080x1920 ARGB_8888
                        // bitmap reports 8294400.
                        ret.put("size", bm.getByteCount());
                        ret.put("tempImagePath", tempImagePath);
                        ret.put("imageBase64", !TextUtils.isEmpty(imgBase64) ? imgBase64 : "");

                        if (mCallback != null) {
                            mCallback.sendJSONResponse(ret);
                        }
                        bm.recycle();
                    } catch (Throwable throwable) {
                        RVLogger.e(TAG, "onPictureTaken e:", throwable);
                        onPictureError(3, String.valueOf(throwable.getMessage()));
                    }
                }
            });
        }

        private String generateFileName() {
            // The name joins a fixed prefix with the current time to the second, formatted with
            // Locale.US, and ".jpg".
            return "Universal-CAMERA" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + ".jpg";
        }

        /**
         * Reads the EXIF orientation of a JPEG image.
         * @param imageData JPEG bytes
         * @return rotation in degrees (0, 90, 180 or 270)
         */
        private int getOrientation(byte[] imageData) {
            // Walks the JPEG segments to the EXIF APP1 segment, then reads IFD0 for the
            // orientation tag. Every early exit returns 0.
            int offset = 0;
            int length = 0;

            if (imageData == null) {
                return 0;
            }
            // Each pass consumes one 0xFF byte and reads the marker after it. The loop ends when
            // fewer than four bytes remain or when a byte other than 0xFF stands where a marker
            // should start.
            while (offset + 3 < imageData.length && (imageData[offset++] & 0xFF) == 0xFF) {
                int marker = imageData[offset] & 0xFF;

                // Check if the marker is a padding.
                if (marker == 0xFF) {
                    continue;
                }
                // Step past the marker byte. offset now points at the segment's two-byte length,
                // except for the markers without a length handled next.
                offset++;

                // Check if the marker is SOI or TEM.
                if (marker == 0xD8 || marker == 0x01) {
                    continue;
                }
                // Check if the marker is EOI or SOS.
                if (marker == 0xD9 || marker == 0xDA) {
                    break;
                }

                // Get the length and check if it is reasonable.
                length = unpack(imageData, offset, 2, false);
                // The segment length is big-endian and counts its own two bytes, so a value below
                // 2, or one running past the array, stops the scan. Example: a length of 16 at
                // offset 4 covers bytes 4 to 19, and the next marker is expected at 20.
                if (length < 2 || offset + length > imageData.length) {
                    length = 0;
                    break;
                }

                // Break if the marker is EXIF in APP1.
                if (marker == 0xE1 && length >= 8 && unpack(imageData, offset + 2, 4, false) == 0x45786966
                        && unpack(imageData, offset + 6, 2, false) == 0) {
                    // Skip the two length bytes and the six-byte EXIF header, so offset points at
                    // the TIFF header and length counts only the TIFF data.
                    offset += 8;
                    length -= 8;
                    break;
                }
                // Skip other markers.
                offset += length;
                // Because length is reset here, only the EXIF exit can leave it above 8 for the
                // parsing below.
                length = 0;
            }

            // The TIFF data must be longer than its 8-byte header for IFD0 to be read.
            if (length > 8) {
                // Identify the byte order.
                int tag = unpack(imageData, offset, 4, false);

                boolean littleEndian;
                // Two byte-order headers are accepted, one for little-endian and one for
                // big-endian reading of every later field; anything else returns 0.
                if (tag == 0x49492A00) {
                    littleEndian = true;
                } else if (tag == 0x4D4D002A) {
                    littleEndian = false;
                } else {
                    return 0;
                }

                // Get the offset and check if it is reasonable.
                int count = unpack(imageData, offset + 4, 4, littleEndian) + 2;
                // count is IFD0's offset from the TIFF start plus 2 for the entry count. It must
                // be at least 10, past the 8-byte header, and inside the segment. Example: an
                // offset of 8 gives count 10, which moves offset just past the two-byte entry
                // count.
                if (count < 10 || count > length) {
                    return 0;
                }
                offset += count;
                length -= count;

                // Get the count and go through all the elements.
                count = unpack(imageData, offset - 2, 2, littleEndian);
                // Each IFD entry is 12 bytes: tag (2), type (2), count (4) and value (4). The loop
                // stops after the stated number of entries or when fewer than 12 bytes remain.
                while (count-- > 0 && length >= 12) {
                    // Get the tag and check if it is orientation.
                    tag = unpack(imageData, offset, 2, littleEndian);
                    if (tag == 0x0112) {
                        // The orientation is a short stored at the start of the value field, 8
                        // bytes into the entry.
                        int orientation = unpack(imageData, offset + 8, 2, littleEndian);
                        // EXIF values 1, 3, 6 and 8 map to 0, 180, 90 and 270 degrees. Mirrored or
                        // unknown values return 0.
                        switch (orientation) {
                            case 1:
                                return 0;
                            case 3:
                                return 180;
                            case 6:
                                return 90;
                            case 8:
                                return 270;
                            default:
                                return 0;
                        }
                    }
                    offset += 12;
                    length -= 12;
                }
            }

            return 0;
        }

        /**
         *transform byte[] to int of given size
         * @param bytes byte[] to transform
         * @param offset start position
         * @param size byte num need to transform
         * @param endian boolean of is little endian
         * @return int represented by bytes[]
         */
        private int unpack(byte[] bytes, int offset, int size, boolean endian) {
            // Reads size bytes into an int, most significant first. With endian true it starts at
            // the last byte and walks backwards, which reads little-endian data. Example: bytes 12
            // 34 give 0x1234 big-endian and 0x3412 little-endian. A 4-byte value with the top bit
            // set comes out negative. There are no bounds checks, so callers must keep offset +
            // size inside the array.
            int step = 1;
            if (endian) {
                offset += size - 1;
                step = -1;
            }

            int value = 0;
            while (size-- > 0) {
                value = (value << 8) | (bytes[offset] & 0xFF);
                offset += step;
            }
            return value;
        }
    }

    @Override
    public View getView(int left, int top, String viewId, String pageId, Map<String, String> params) {
        // left and top are stored as width and height, and 0 is raised to 1 so the aspect ratio
        // set in initParams never has a zero term. Example: (0, 480) stores width 1 and height
        // 480.
        if (left == 0) {
            left = 1;
        }

        if (top == 0) {
            top = 1;
        }

        mWidth = left;
        mHeight = top;
        elementId = params.get("id");

        Context context = mOuterApp.getAppContext().getContext();
        mCameraView = new CameraView(context);

        // Must follow the creation of mCameraView, because initParams returns early while the view
        // is null.
        initParams(params);

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams centerParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        frameLayout.addView(mCameraView, centerParams);

        return frameLayout;
    }

    @Override
    public void onParamChanged(String[] paramNames, String[] paramValues) {
        try {
            super.onParamChanged(paramNames, paramValues);

            // Names and values are paired by index. A values array shorter than the names array
            // throws before updateParams runs; the catch logs it and every setting stays
            // unchanged.
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < paramNames.length; i++) {
                params.put(paramNames[i], paramValues[i]);
            }
            updateParams(params);
        } catch (Exception e) {
            RVLogger.e(TAG, "onParamChanged exception:", e);
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onReceivedRender(JSONObject data, BridgeCallback callback) {
        if (data != null) {
            Map<String, String> params = new HashMap<>();
            // Every value is read as a string, so numbers or booleans in the render data reach
            // updateParams in string form.
            for (String key : data.keySet()) {
                params.put(key, data.getString(key));
            }
            updateParams(params);
        }

        // While the camera is not open, every render checks permissions again, and the camera
        // start depends on that check.
        if (!mCameraView.isCameraOpened()) {
            Activity activity = mOuterPage.getPageContext().getActivity();
            requestPermission(activity);
        }
    }

    @Override
    public void onReceivedMessage(String event, JSONObject data, BridgeCallback callback) {
        RVLogger.d(TAG, event);
        if (mCameraView == null) {
            RVLogger.e(TAG, "onReceivedMessage error, view is null");
            return;
        }
        if (event == null) {
            RVLogger.e(TAG, "onReceivedMessage error, action is null");
            return;
        }
        // frameListenerStart, frameListenerStop and unknown events are answered at once with
        // success "true", as a string. takePhoto returns early because PhotoCallback sends its own
        // reply once the picture is processed.
        switch (event) {
            case "frameListenerStart":
                // The flag must be set first, because tryFrameStart returns at once while it is
                // false and checks it again on every retry.
                mIsFrameStart = true;
                tryFrameStart(data, callback);
                break;
            case "frameListenerStop":
                frameListenerStop();
                break;
            case "takePhoto":
                onTakePicture(data, callback);
                return;
        }

        JSONObject result = new JSONObject();
        result.put("success", "true");
        callback.sendJSONResponse(result);
    }

    /**
     * Polls every 250 ms on the work thread until the camera is open and its parameters are
     * initialised, then starts frame listening once. The first check runs on the caller's thread,
     * later ones and frameListenerStart on the work thread. A frameListenerStop in between clears
     * mIsFrameStart and ends the polling.
     */
    public void tryFrameStart(final JSONObject data, final BridgeCallback callback) {
        if (!mIsFrameStart) {
            return;
        }
        if (mCameraView.isCameraOpened() && mCameraView.isCameraParamInit()) {
            frameListenerStart(data, callback);
        } else {
            mWorkHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryFrameStart(data, callback);
                }
            }, 250);
        }
    }

    @Override
    public void onAttachedToWebView() {

    }

    @Override
    public void onDetachedToWebView() {
        // Only the camera is stopped here; frame listeners and the work thread remain until
        // onDestroy.
        if (mCameraView != null) {
            mCameraView.stop();
        }
    }

    @Override
    public void onEmbedViewVisibilityChanged(int visibility) {

    }

    @Override
    public void onWebViewPause() {
        if (mCameraView != null && mCameraView.isCameraOpened()) {
            mCameraView.stop();
        }
    }

    @Override
    public void onWebViewResume() {
        try {
            // After a restart while frame listening is active, the target size from
            // frameListenerStart is applied to the preview again.
            if (mCameraView != null && !mCameraView.isCameraOpened()) {
                mCameraView.start();

                if (mIsFrameStart) {
                    mCameraView.updatePreviewSizeUsingCurrentParams(targetFrameSize);
                }

                mCameraView.forceLayout();
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "onWebViewResume exception:", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }

        if (mWorkThread != null) {
            try {
                // Pending polls and scans are removed before quitSafely, so none of them runs
                // against a stopped camera.
                mWorkHandler.removeCallbacksAndMessages(null);
                mWorkThread.quitSafely();
            } catch (Exception e) {
                RVLogger.e(TAG, "onDestroy exception:", e);
            }
        }

        try {
            if (mCameraView != null) {
                // The camera is stopped before frameListenerStop clears the callbacks, restores
                // the preview size and releases both frame listeners.
                mCameraView.stop();

                frameListenerStop();
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "onDestroy exception:", e);
        }
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public Bitmap getSnapshot() {
        return null;
    }

    private void detectScreenRotate(Context context) {
        mOrientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, for example when the device
                // lies flat; rotateDegree keeps its last value then.
                if (orientation == -1) {
                    return;
                }
                // Rounds to the nearest multiple of 90 and folds 360 into 0: 44 gives 0, 46 gives
                // 90, 300 gives 270 and 350 gives 360 % 360 = 0.
                int degree = ((orientation + 45) / 90 * 90) % 360;
                rotateDegree = degree;
            }
        };

        // Enabled only when the device can report orientation; otherwise rotateDegree stays 0.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }
    }

    /**
     * Frame callback for scanCode mode, installed by initParams and updateParams. It hands at most
     * one frame at a time to the work thread, which sends a scancode event for the first result.
     */
    private class SnipCodeCallback implements CameraViewImpl.PreviewCallback {

        @Override
        public void onPreviewFrame(final byte[] data, final int format, final int width, final int height, int sensorOrientation, int displayOrientation, boolean flipHorizontal) {
            if (data == null) {
                return;
            }

            try {
                // mIsScanning throttles scanning. Frames that arrive while a scan is queued or
                // running are dropped, and the flag is cleared only at the end of that run.
                if (!mIsScanning) {
                    mWorkHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            YuvImage yuvImage = new YuvImage(data, format, width, height, null);
                            // The search area covers the whole frame.
                            Rect rect = buildFindArea(yuvImage);
                            DecodeResult[] results = MaAnalyzeAPI.a(yuvImage, rect, DecodeType.PRODUCT, DecodeType.QRCODE,
                                    DecodeType.ALLBARCODE);
                            RVLogger.d(TAG, "Scan code run");
                            // Only the first result is reported, as a scancode event with its type
                            // as a string, its text and its charset. No event is sent when the
                            // result array is null, empty or starts with null.
                            if (results != null && results.length > 0 && results[0] != null) {
                                RVLogger.d(TAG, "Scan code result : " + results[0].strCode);
                                JSONObject params = new JSONObject();
                                params.put("type", String.valueOf(results[0].type));
                                params.put("result", results[0].strCode);
                                params.put("charSet", results[0].encodeCharset);
                                sendEvent("scancode", params, null);
                            }
                            mIsScanning = false;
                        }
                    }, SCAN_INTERNAL);
                    // Set just after posting. The run is delayed by SCAN_INTERNAL ms, so this
                    // write comes before the reset on the work thread.
                    mIsScanning = true;
                }
            } catch (Exception e) {
                RVLogger.e(TAG, "onPreviewFrame exception:", e);
            }
        }
    }

    private Rect buildFindArea(YuvImage image) {
        // Example: a 1280x720 frame gives the rect from (0, 0) to (1280, 720).
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = image.getWidth();
        rect.bottom = image.getHeight();
        RVLogger.d(TAG, "rect is " + rect.left + ", " + rect.right + ", " + rect.top + ", " + rect.bottom);
        return rect;
    }

    private void updateParams(Map<String, String> params) {
        if (mCameraView == null) {
            return;
        }
        // Missing mode and frameSize keys keep the current values. Missing devicePosition and
        // flash become "", which the checks below treat as no change.
        String mode = params != null && params.containsKey(KEY_MODE) ? params.get(KEY_MODE) : mMode;
        String frameSize = params != null && params.containsKey(KEY_FRAME_SIZE) ? params.get(KEY_FRAME_SIZE) : mFrameSize;
        String devicePosition = params != null && params.containsKey(KEY_PARAM_DEVICE_POSITION) ? params.get(KEY_PARAM_DEVICE_POSITION) : "";
        String flash = params != null && params.containsKey(KEY_PARAM_FLASH) ? params.get(KEY_PARAM_FLASH) : "";

        // A mode is taken only when it differs from the current one and is normal or scanCode,
        // ignoring case.
        if (!TextUtils.isEmpty(mode) && !mMode.equals(mode)
                && (mode.equalsIgnoreCase("normal") || mode.equalsIgnoreCase("scanCode"))) {
            mMode = mode;

            // Entering scan mode installs a new SnipCodeCallback. Leaving it clears the frame
            // callback only if scan mode had set one.
            if (mMode.equals("scanCode")) {
                mHasSetScan = true;
                mCameraView.setOnFrameCallback(new SnipCodeCallback());
            } else if (mHasSetScan) {
                mHasSetScan = false;
                mCameraView.setOnFrameCallback(null);
            }
        }

        // Only the three size names are kept. The new size takes effect the next time
        // frameListenerStart maps it to targetFrameSize.
        if (!TextUtils.isEmpty(frameSize) && !mFrameSize.equals(frameSize)
                && (frameSize.equalsIgnoreCase(SMALL_FRAME_SIZE)
                || frameSize.equalsIgnoreCase(MEDIUM_FRAME_SIZE)
                || frameSize.equalsIgnoreCase(LARGE_FRAME_SIZE))) {
            mFrameSize = frameSize;
        }

        // back selects facing 0 and front facing 1. Any other value is still stored in
        // mDevicePosition but leaves the camera unchanged.
        if (!TextUtils.isEmpty(devicePosition) && !mDevicePosition.equals(devicePosition)) {

            if (devicePosition.equalsIgnoreCase("back")
                    && mCameraView.getFacing() != 0) {
                mCameraView.setFacing(0);
            } else if (devicePosition.equalsIgnoreCase("front")
                    && mCameraView.getFacing() != 1) {
                mCameraView.setFacing(1);
            }
            mDevicePosition = devicePosition;
        }

        // mFlash keeps the last requested value, so only a change is applied. The flash mode
        // numbers used here are 0 off, 1 on, 3 auto.
        if (!TextUtils.isEmpty(flash) && !mFlash.equals(flash)) {
            if (flash.equalsIgnoreCase("auto")
                    && mCameraView.getFlash() != 3) {
                mCameraView.setFlash(3);
            } else if (flash.equalsIgnoreCase("on")
                    && mCameraView.getFlash() != 1) {
                mCameraView.setFlash(1);
            } else if (flash.equalsIgnoreCase("off")
                    && mCameraView.getFlash() != 0) {
                mCameraView.setFlash(0);
            }
            // As with mDevicePosition, a value other than auto, on or off is stored while the
            // camera's flash stays as it was.
            mFlash = flash;
        }
    }

    private void initParams(Map<String, String> params) {
        if (mCameraView == null) {
            return;
        }

        // Defaults when a key is absent: mode normal, frameSize medium, devicePosition back, flash
        // auto. Values are not checked against the accepted names here.
        String mode = params != null && params.containsKey(KEY_MODE) ? params.get(KEY_MODE) : "normal";
        String frameSize = params != null && params.containsKey(KEY_FRAME_SIZE) ? params.get(KEY_FRAME_SIZE) : MEDIUM_FRAME_SIZE;
        mMode = mode;
        mFrameSize = frameSize;
        mDevicePosition = params != null && params.containsKey(KEY_PARAM_DEVICE_POSITION) ? params.get(KEY_PARAM_DEVICE_POSITION) : "back";
        mFlash = params != null && params.containsKey(KEY_PARAM_FLASH) ? params.get(KEY_PARAM_FLASH) : "auto";

        // Anything other than front, including an unknown value, selects facing 0.
        if (mDevicePosition.equalsIgnoreCase("front")) {
            mCameraView.setFacing(1);
        } else {
            mCameraView.setFacing(0);
        }

        // off sets flash 0, on sets 1, and anything else sets 3, the auto value.
        if (mFlash.equalsIgnoreCase("off")) {
            mCameraView.setFlash(0);
        } else if (mFlash.equalsIgnoreCase("on")) {
            mCameraView.setFlash(1);
        } else {
            mCameraView.setFlash(3);
        }

        if (mode.equalsIgnoreCase("scanCode")) {
            mHasSetScan = true;
            mCameraView.setOnFrameCallback(new SnipCodeCallback());
        } else if (mHasSetScan) {
            mHasSetScan = false;
            mCameraView.setOnFrameCallback(null);
        }

        // Height is passed first. Example: an embed 400 wide and 300 high calls
        // AspectRatio.of(300, 400).
        mCameraView.setAspectRatio(AspectRatio.of(mHeight, mWidth));
    }

    private void onTakePicture(JSONObject data, BridgeCallback callback) {
        // Example: "low" gives 60, "normal" 80, and "high" or a missing quality 100.
        String quality = data.getString("quality");
        int qualityInt = 100;
        if (QUALITY_NORMAL.equalsIgnoreCase(quality)) {
            qualityInt = 80;
        } else if (QUALITY_LOW.equalsIgnoreCase(quality)) {
            qualityInt = 60;
        }

        // Without the isNeedBase64 key, no Base64 is included in the reply.
        boolean isNeedBase64 = data.containsKey("isNeedBase64") ? data.getBoolean("isNeedBase64") : false;
        mCameraView.takePicture(new PhotoCallback(mCameraView.getContext(), qualityInt, isNeedBase64, callback));
    }

    private void frameListenerStart(JSONObject data, BridgeCallback callback) {
        // small and large map to their constants; medium and any other value map to
        // mediumFrameSize.
        if (mFrameSize.equals(SMALL_FRAME_SIZE)) {
            RVLogger.d(TAG, "small");
            targetFrameSize = smallFrameSize;
        } else if (mFrameSize.equals(LARGE_FRAME_SIZE)) {
            RVLogger.d(TAG, "large");
            targetFrameSize = largeFrameSize;
        } else {
            RVLogger.d(TAG, "medium");
            targetFrameSize = mediumFrameSize;
        }
        // The camera must be open before the preview size is chosen below.
        if (!mCameraView.isCameraOpened()) {
            mCameraView.start();
        }

        // The camera's chosen preview size, not the target, gives the v1 listener its frame width
        // and height. A null result returns here with no listener installed.
        Camera.Size outSize = mCameraView.updatePreviewSizeUsingCurrentParams(targetFrameSize);

        if (outSize == null) {
            RVLogger.e(TAG, "Can't find a suitable size");
            return;
        }

        // A stored "2" selects DECODE_MODE_OPENGL and "1" DECODE_MODE_RS; other numbers or an
        // empty entry give DECODE_MODE_UNKNOWN. With no cache, mDecodeMode keeps its previous
        // value.
        IAVFSCache cache = getSharedPreference();
        if (cache != null) {
            String mode = cache.objectForKey(SP_KEY_DECODE_MODE, String.class);
            if (!TextUtils.isEmpty(mode)) {
                int modeInt = Integer.valueOf(mode);
                switch (modeInt) {
                    case DECODE_MODE_OPENGL:
                        mDecodeMode = DECODE_MODE_OPENGL;
                        break;
                    case DECODE_MODE_RS:
                        mDecodeMode = DECODE_MODE_RS;
                        break;
                    case DECODE_MODE_UNKNOWN:
                    default:
                        mDecodeMode = DECODE_MODE_UNKNOWN;
                        break;
                }
            } else {
                mDecodeMode = DECODE_MODE_UNKNOWN;
            }
        }

        RVLogger.d(TAG, "frameListenerStart in " + mDecodeMode + " mode");

        String pageUri = getOuterPage() == null ? null : getOuterPage().getPageURI();
        // Each call uses one path. An existing listener of the chosen kind is kept, so repeated
        // starts neither replace it nor change its frame size.
        if (isEnableCameraFrameV2()) {
            if (mCameraFrameListener2 == null) {
                // The v2 listener is attached through the preview texture callback and gets
                // neither the decode mode, the output size nor the bridge callback.
                mCameraFrameListener2 = new CameraFrameListener2(this, pageUri, getViewId(), isCameraOutputStreamForce4By3(), isCameraOutputStreamSlowMode());
                mCameraView.setOnPreviewTextureCallback(mCameraFrameListener2);
            }
        } else {
            if (cameraFrameListener == null) {
                // The v1 listener needs the app context, so it is not created when that context is
                // null.
                if (mOuterApp.getAppContext() != null) {
                    cameraFrameListener = new CameraFrameListener(this, pageUri, getViewId(), elementId, callback,
                            mOuterApp.getAppContext().getContext(),
                            outSize.width, outSize.height, mDecodeMode, isCameraOutputStreamForce4By3());
                    mCameraView.setOnFrameCallback(cameraFrameListener);
                }
            }
        }
    }

    /**
     * True only when the start param enableCameraFrameV2 is a String that parses as true, ignoring
     * case, and the config switch, defaulting to "true", equals "true" exactly. A non-string or
     * absent value, or any thrown error, gives false.
     */
    private boolean isEnableCameraFrameV2() {
        try {
            if (mOuterApp != null && mOuterApp.getStartParams() != null) {
                Object enable = mOuterApp.getStartParams().get("enableCameraFrameV2");
                if (enable == null) {
                    return false;
                }
                if (!(enable instanceof String)) {
                    return false;
                }
                boolean result = Boolean.parseBoolean((String) enable);
                if (result) {
                    return "true".equals(RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName(
                            "triver_common_config", CONFIG_USE_NEW_FRAME_CALLBACK, "true"));
                }
            }
        } catch (Throwable t) {
            RVLogger.e(TAG, "unexpected error", t);
        }
        return false;
    }

    /**
     * Same start-param rules as isEnableCameraFrameV2, applied to enableCameraFrame4by3, with no
     * config switch.
     */
    private boolean isCameraOutputStreamForce4By3() {
        try {
            if (mOuterApp != null && mOuterApp.getStartParams() != null) {
                Object enable = mOuterApp.getStartParams().get("enableCameraFrame4by3");
                if (enable == null) {
                    return false;
                }
                if (!(enable instanceof String)) {
                    return false;
                }
                return Boolean.parseBoolean((String) enable);
            }
        } catch (Throwable t) {
            RVLogger.e(TAG, "unexpected error", t);
        }
        return false;
    }

    /**
     * Same rules again for enableCameraFrameSlowMode; the result goes only to
     * CameraFrameListener2.
     */
    private boolean isCameraOutputStreamSlowMode() {
        try {
            if (mOuterApp != null && mOuterApp.getStartParams() != null) {
                Object enable = mOuterApp.getStartParams().get("enableCameraFrameSlowMode");
                if (enable == null) {
                    return false;
                }
                if (!(enable instanceof String)) {
                    return false;
                }
                return Boolean.parseBoolean((String) enable);
            }
        } catch (Throwable t) {
            RVLogger.e(TAG, "unexpected error", t);
        }
        return false;
    }

    private void frameListenerStop() {
        // Scan mode's SnipCodeCallback is set through this same setter. mHasSetScan is left as it
        // is.
        mCameraView.setOnFrameCallback(null);
        mCameraView.restorePreviewSize();
        if (cameraFrameListener != null) {
            cameraFrameListener.release();
            cameraFrameListener = null;
        }
        if (mCameraFrameListener2 != null) {
            mCameraFrameListener2.release();
            mCameraFrameListener2 = null;
        }
        // Clearing the flag ends any pending tryFrameStart polling and stops onWebViewResume from
        // reapplying targetFrameSize.
        mIsFrameStart = false;
    }

    private void updateOrangeConfig() {
        // Registers the static listener for the triver_common_config group. Being static, the
        // listener writes only to the shared cache, not to this instance.
        IConfigProxy iConfigProxy = RVProxy.get(IConfigProxy.class);
        iConfigProxy.registerListener("triver_common_config", sOrangeListener);
    }

    /**
     * On each config update it copies the cameraDecodeMode value, "0" by default, into the cache
     * on the idle executor. frameListenerStart reads it the next time frame listening starts, so a
     * running listener keeps its mode.
     */
    private static IConfigProxy.ConfigListener sOrangeListener = new IConfigProxy.ConfigListener() {
        @Override
        public void onConfigUpdate(Map<String, String> newConfigs) {
            RVExecutorService rvExecutorService = RVProxy.get(RVExecutorService.class);
            rvExecutorService.getExecutor(ExecutorType.IDLE).execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        IAVFSCache cache = getSharedPreference();
                        if (cache != null) {
                            String mode = RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName("triver_common_config",
                                    SP_KEY_DECODE_MODE, String.valueOf(DECODE_MODE_UNKNOWN));
                            cache.setObjectForKey(SP_KEY_DECODE_MODE, mode);
                        }
                    } catch (Exception e) {
                        RVLogger.e(TAG, "onConfigUpdate exception:", e);
                    }
                }
            });
        }
    };

    @Nullable
    private static IAVFSCache getSharedPreference() {
        // Returns null when no cache comes back for the name; both the config listener and
        // frameListenerStart then skip their cache work.
        AVFSCache avfsCache = AVFSCacheManager.d().a(SP_CAMERA_NAME + "-" + TAG);
        if (avfsCache == null) {
            return null;
        }
        return avfsCache.l();
    }

    /**
     * Null until frameListenerStart picks a size; getTargetSize returns the same field.
     */
    public Size getTargetFrameSize() {
        return targetFrameSize;
    }

    public Size getTargetSize() {
        return targetFrameSize;
    }

    private void requestPermission(Activity activity) {
        try {
            // check permissions
            List<String> neededRequestPermissions = new ArrayList<>();
            // Only permissions not yet granted are collected. When none are missing, the camera
            // starts at once and no request is made.
            for (String permission : sRequirePermissions) {
                int permissionCheck = ContextCompat.checkSelfPermission(activity,
                        permission);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    neededRequestPermissions.add(permission);
                }
            }

            if (neededRequestPermissions.size() == 0) {
                if (mCameraView != null) {
                    mCameraView.start();
                }
                return;
            }

            String[] requestPermissions = neededRequestPermissions
                    .toArray(new String[neededRequestPermissions.size()]);

            // requestPermissions is found on the activity's class and called by reflection with
            // REQUEST_COMMON_CAMERA_PERMISSION_CODE. If that throws, the catch logs it and no
            // receiver is registered.
            Method method = activity.getClass().getMethod("requestPermissions", new Class[] { String[].class,
                    int.class });
            method.invoke(activity, requestPermissions, REQUEST_COMMON_CAMERA_PERMISSION_CODE);

            // 注册broadcast接受权限结果
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(activity);
            // A new receiver is registered for each request and unregisters itself after the first
            // broadcast it gets.
            LocalPermissionReceiver mPermissionReceiver = new LocalPermissionReceiver(activity);
            broadcastManager.registerReceiver(mPermissionReceiver,
                    new IntentFilter("actionRequestPermissionsResult"));
        } catch (Exception e) {
            RVLogger.e(TAG, "requestPermission exception:", e);
        }
    }

    /**
     * Handles a local broadcast with action actionRequestPermissionsResult and the extras
     * requestCode and grantResults.
     */
    private class LocalPermissionReceiver extends BroadcastReceiver {
        private static final String TAG = "LocalPermissionReceiver";

        final Context mContext;

        LocalPermissionReceiver(Context context) {
            this.mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing requestCode reads as 0, which falls to the empty default branch.
                int requestCode = intent.getIntExtra("requestCode", 0);
                int[] grantResults = intent.getIntArrayExtra("grantResults");

                switch (requestCode) {
                    case REQUEST_COMMON_CAMERA_PERMISSION_CODE: {
                        // The camera starts only when every requested permission is granted; any
                        // denial sends the error event.
                        boolean allGranted = grantResults.length > 0;
                        for (int grantPermission : grantResults) {
                            if (grantPermission != PackageManager.PERMISSION_GRANTED) {
                                RVLogger.e(TAG, "No permission");
                                allGranted = false;
                            }
                        }
                        if (allGranted) {
                            if (mCameraView != null) {
                                mCameraView.start();
                            }
                        } else {
                            RVLogger.e(TAG, "No Camera permission");

                            // The error event carries a fixed Chinese message and an empty
                            // errorCode.
                            JSONObject params = new JSONObject();
                            params.put("errorMessage", "没有相机权限");
                            params.put("errorCode", "");
                            sendEvent("error", params, null);
                        }
                        break;
                    }
                    default: {
                    }
                }
            } catch (Exception e) {
                // A missing grantResults array throws inside the try and is only logged, so
                // neither a camera start nor an error event follows.
                RVLogger.e(TAG, "onReceive e:", e);
            } finally {
                // unregister
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
                // finally runs for every broadcast, whatever the request code or outcome, so each
                // receiver handles exactly one.
                broadcastManager.unregisterReceiver(this);
            }
        }
    }
}
