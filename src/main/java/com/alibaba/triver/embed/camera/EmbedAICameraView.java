/*
 * Embeds a native camera preview in a web page as an "ai-camera" view, and answers page messages
 * for photos, headset checks and live face-landmark detection. Lifecycle callbacks create a
 * CameraView inside a full-size FrameLayout and push start parameters into it. Each render then
 * checks camera and storage permissions and starts the camera once they are held; pause, detach
 * and destroy stop it. takePhoto saves pictures on a background pool, while the face-detection
 * path prepares a detection net asynchronously and then runs it on preview frames. The net and the
 * sensor-tracked device orientation are shared between the frame thread and the page thread, with
 * this instance as the lock guarding the net.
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
import android.hardware.SensorManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.embed.camera.base.AspectRatio;
import com.alibaba.triver.embed.camera.base.CameraViewImpl;
import com.alibaba.triver.embed.camera.view.CameraView;
import com.taobao.android.alinnkit.core.AliNNFlipType;
import com.taobao.android.alinnkit.intf.NetPreparedListener;
import com.taobao.android.alinnkit.net.FaceDetectionNet;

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
 * Holds one CameraView per instance; cameraView stays null until getView runs, and the methods
 * below either null-check it or run only after onReceivedMessage has.
 */
public class EmbedAICameraView extends BaseEmbedView {
    private CameraView cameraView;
    private int viewWidth;
    private int viewHeight;
    /**
     * Width divided by height of the embed area as set by updateAspectRatio, or 0 when the height
     * is not positive.
     */
    private float previewAspectRatio;

    /**
     * Non-null while face detection is active; releaseFaceNet clears it under the lock on this
     * instance, and the frame callback checks it under the same lock.
     */
    private FaceDetectionNet faceDetectionNet;
    private OrientationEventListener orientationListener;
    /**
     * Last device orientation snapped to 0, 90, 180 or 270 degrees; written by the sensor callback
     * and read by the preview-frame callback.
     */
    private int deviceOrientation;

    @Override
    public String getType() {
        return "ai-camera";
    }

    @Override
    public void onCreate(Map<String, String> bizParams) {
        super.onCreate(bizParams);
        // The orientation listener starts here, before any view exists, so deviceOrientation is
        // already tracked when face detection runs; onDestroy disables it.
        startOrientationListener(mOuterApp.getAppContext().getContext());
    }

    @Override
    public View getView(int width, int height, String embedId, String url, Map<String, String> startParams) {
        // The ratio comes from the incoming size, while the stored width and height below feed the
        // aspect ratio that applyParams forces on the camera.
        updateAspectRatio(width, height);
        this.viewWidth = width;
        this.viewHeight = height;

        Context context = mOuterApp.getAppContext().getContext();
        // cameraView must exist before applyParams, which returns early while it is null.
        cameraView = new CameraView(context);

        // Start parameters go through applyParams, so any key left out falls back to the back
        // camera and auto flash.
        applyParams(startParams);

        FrameLayout root = new FrameLayout(context);
        // The camera fills the root layout, which itself matches its parent, so the preview covers
        // the whole embed area.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(cameraView, layoutParams);

        return root;
    }

    @Override
    public void onAttachedToWebView() {
        if (mOuterPage.getPageContext().getActivity() == null) {
            RVLogger.e("EmbedAICameraView", "onAttachedToWebView Get activity context is null!");
        }
    }

    @Override
    public void onDetachedToWebView() {
        // Stops the camera without checking isCameraOpened first, unlike onWebViewPause.
        if (cameraView != null) {
            cameraView.stop();
        }
    }

    @Override
    public void onParamChanged(String[] keys, String[] values) {
        try {
            super.onParamChanged(keys, values);
            Map<String, String> params = new HashMap<>();
            // Keys and values pair by index, so values must be at least as long as keys; a shorter
            // array throws and the whole update is logged and dropped.
            for (int index = 0; index < keys.length; index++) {
                params.put(keys[index], values[index]);
            }
            // Goes through applyParams, not updateParams, so keys absent from this change reset
            // facing to back and flash to auto.
            applyParams(params);
        } catch (Exception e) {
            Log.e("EmbedAICameraView", "onParamChanged exception:", e);
        }
    }

    @Override
    public void onReceivedRender(JSONObject args, BridgeCallback callback) {
        if (args != null) {
            Map<String, String> params = new HashMap<>();
            // Each value is read back as a string, so numbers or booleans from the page arrive in
            // their string form.
            for (String key : args.keySet()) {
                params.put(key, args.getString(key));
            }
            // updateParams only touches settings whose key is present with a recognised value,
            // unlike applyParams.
            updateParams(params);
        }
        // Runs on every render, so the camera is started, or permission requested, each time the
        // page renders this view.
        requestCameraPermission(mOuterPage.getPageContext().getActivity());
    }

    @Override
    public void onWebViewResume() {
        // Restarts the camera when the page returns; the check avoids starting a camera that is
        // already open.
        if (cameraView != null && !cameraView.isCameraOpened()) {
            cameraView.start();
        }
    }

    @Override
    public void onWebViewPause() {
        if (cameraView != null && cameraView.isCameraOpened()) {
            cameraView.stop();
        }
    }

    @Override
    public void onReceivedMessage(String message, JSONObject args, BridgeCallback callback) {
        // Messages that arrive before getView has built the camera view are dropped with a log and
        // no callback response.
        if (cameraView == null) {
            RVLogger.e("EmbedAICameraView", "onReceivedMessage error, view is null");
            return;
        }
        String params = JSON.toJSONString(args);
        try {
            // Message names match case-insensitively; the recording and audio messages fall
            // through without a response, as do unknown names.
            if ("takePhoto".equalsIgnoreCase(message)) {
                takePhoto(args, callback);
            } else if ("startRecord".equalsIgnoreCase(message)) {
                // not supported
            } else if ("stopRecord".equalsIgnoreCase(message)) {
                // not supported
            } else if ("startAudioRecognize".equalsIgnoreCase(message)) {
                // not supported
            } else if ("stopAudioRecognize".equalsIgnoreCase(message)) {
                // not supported
            } else if ("hasHeadset".equalsIgnoreCase(message)) {
                checkHeadset(callback);
            } else if ("startVideoRecognize".equalsIgnoreCase(message)) {
                handleVideoRecognize(args, callback);
            } else if ("stopVideoRecognize".equalsIgnoreCase(message)) {
                stopFaceDetect(args, callback);
            }
        } catch (Exception e) {
            // Any exception from a handler, such as one caused by a null args object, is logged
            // here and the page gets no response.
            RVLogger.e("EmbedAICameraView", "onReceivedMessage exception:", e);
        }
    }

    /**
     * Ignores its arguments and sends no response; detection stops by releasing the net.
     */
    private void stopFaceDetect(JSONObject args, BridgeCallback callback) {
        releaseFaceNet();
    }

    private void releaseFaceNet() {
        // Locks on this instance, the same monitor the frame callback holds while it runs
        // detection, so the net is not cleared while a frame is being processed.
        synchronized (this) {
            if (faceDetectionNet != null) {
                faceDetectionNet.b();
                faceDetectionNet = null;
                // Detaching the frame callback stops new frames from reaching detection; a frame
                // already in flight sees the null field and returns.
                cameraView.setOnFrameCallback(null);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the camera, turns off the orientation sensor and releases the net, undoing what
        // onCreate, rendering and startVideoRecognize set up.
        super.onDestroy();
        if (cameraView != null && cameraView.isCameraOpened()) {
            cameraView.stop();
        }
        if (orientationListener != null) {
            orientationListener.disable();
        }
        releaseFaceNet();
    }

    private void handleVideoRecognize(JSONObject bizParams, BridgeCallback callback) {
        // Only bizType FaceDetect starts anything; an empty or unknown type returns without a
        // callback response.
        String type = bizParams.getString("bizType");
        if (TextUtils.isEmpty(type)) {
            // error bizType
            return;
        }
        switch (type) {
            case "FaceDetect": {
                startFaceDetect(bizParams, callback);
                break;
            }
            default:
        }
    }

    /**
     * Creates the sensor listener and enables it only when the device can report orientation;
     * otherwise deviceOrientation stays at 0.
     */
    void startOrientationListener(Context context) {
        orientationListener = new OrientationEventListener(context,
                SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (rotation == ORIENTATION_UNKNOWN) {
                    return;
                }
                //只监听四个方向
                rotation = (rotation + 45) / 90 * 90;
                // The rounding above adds 45 before integer division to reach the nearest multiple
                // of 90: 44 gives 89/90*90 = 0, 46 gives 91/90*90 = 90, and 350 gives 395/90*90 =
                // 360, which the modulo folds back to 0.
                deviceOrientation = rotation % 360;
            }
        };
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    private void startFaceDetect(JSONObject bizParams, BridgeCallback callback) {
        // Preparation is asynchronous: this call returns at once and detection only begins when
        // onSucceeded installs the frame callback; a failure is only logged, so the page gets no
        // response then.
        FaceDetectionNet.a(cameraView.getContext(),
                FaceDetectionNet.FaceDetectMode.MOBILE_DETECT_MODE_VIDEO,
                true, true,
                "jwH6QKsj+j1mHV3+pbi26Kh55aMzO/mKmHUqTY+E414CkWcXIqkh8kYP+7hkQn3lvEfmfx4RrRcitG0aMWLRsz2upDoAfAG/Yd5ry/iQf2M=",
                new NetPreparedListener<FaceDetectionNet>() {
                    @Override
                    public void onSucceeded(FaceDetectionNet result) {
                        setupFaceNet(result);
                    }

                    // Stores the prepared net, sets its parameters, then registers the preview
                    // callback that runs it on each delivered frame and replies on the same
                    // BridgeCallback, so one startVideoRecognize message yields a stream of
                    // responses.
                    public void setupFaceNet(FaceDetectionNet net) {
                        RVLogger.d("EmbedAICameraView", "onSucceeded");
                        faceDetectionNet = net;
                        faceDetectionNet.a(0.1f);
                        faceDetectionNet.a(FaceDetectionNet.DetectParamType.FACE_PARAM_DETECT_INTERVAL, 5f);
                        faceDetectionNet.a(0.1f);
                        cameraView.setOnFrameCallback(new CameraViewImpl.PreviewCallback() {
                            @Override
                            public void onPreviewFrame(byte[] data, int format, int width, int height, int displayRotation, int orientation, boolean mirrored) {
                                com.taobao.android.alinnkit.a.a_2[] faceResult;
                                long start;
                                // Detection runs under the instance lock so releaseFaceNet cannot
                                // clear the net mid-call; the null check covers frames that arrive
                                // after release.
                                synchronized (EmbedAICameraView.this) {
                                    if (faceDetectionNet == null) {
                                        return;
                                    }
                                    //实际旋转角度 = 相对角度 + 设备与原始方向的夹角 ；并取在[0°，360°)区间
                                    int rotation = (mirrored ? (360 + displayRotation - deviceOrientation) : (displayRotation + deviceOrientation)) % 360;
                                    // Worked example of the rotation above: display 90 and device
                                    // 270 give (90 + 270) % 360 = 0 unmirrored and (360 + 90 -
                                    // 270) % 360 = 180 mirrored; the added 360 keeps the mirrored
                                    // sum non-negative.
                                    start = System.currentTimeMillis();
                                    faceResult = faceDetectionNet.a(data, width, height, rotation, 62L, 0, mirrored ? AliNNFlipType.FLIP_Y : AliNNFlipType.FLIP_NONE, true, null);
                                }
                                // Timing is logged and the response built after leaving the lock,
                                // so a slow bridge call does not hold up releaseFaceNet.
                                RVLogger.d("EmbedAICameraView", "FaceDetect:" + (System.currentTimeMillis() - start));
                                // Only the first detected face is reported; a frame with no face
                                // yields a plain success false response.
                                if (faceResult != null && faceResult.length > 0) {
                                    JSONObject json = new JSONObject();
                                    json.put("success", true);
                                    // buildFaceResult adds its own success flag, so a wrong-length
                                    // landmark array shows as success true outside and success
                                    // false inside.
                                    json.put("result", buildFaceResult(faceResult[0].c));
                                    callback.sendJSONResponse(json);
                                } else {
                                    JSONObject json = new JSONObject();
                                    json.put("success", false);
                                    callback.sendJSONResponse(json);
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgressUpdate(int i) {
                        RVLogger.d("EmbedAICameraView", "onProgressUpdate: " + i);
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        // Only logs; the page is not told that preparation failed.
                        RVLogger.e("EmbedAICameraView", "prepareFaceNet error " + throwable.getStackTrace());
                    }
                });
    }

    private void checkHeadset(BridgeCallback callback) {
        AudioManager audioManager = (AudioManager) cameraView.getContext().getSystemService(Context.AUDIO_SERVICE);
        boolean result = false;
        // From API 23 all audio devices are scanned, and any of the four listed types counts; the
        // loop stops at the first match.
        if (Build.VERSION.SDK_INT >= 23){
            for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_ALL)){
                int type = device.getType();
                if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                        || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                        || type == 11 || type == 22) {
                    Log.d("EmbedAICameraView", "hasWiredHeadset: found wired headset");
                    result = true;
                    break;
                }
            }
        } else {
            // Older releases only offer the wired-headset flag.
            result = audioManager.isWiredHeadsetOn();
        }

        JSONObject json = new JSONObject();
        // Always responds, with false when nothing matched.
        json.put("hasHeadset", result);
        callback.sendJSONResponse(json);
    }

    /**
     * Converts point indices pointsStart to pointsEnd inclusive into [x, y] pairs read from floats
     * 2i and 2i+1; a reversed range, or one whose last x index reaches past the array, returns an
     * empty array. Example: (33, 37) gives five points from floats 66 to 75.
     */
    private JSONArray toPointsArray(float[] data, int pointsStart, int pointsEnd) {
        JSONArray jsonArray = new JSONArray();
        if (pointsEnd < pointsStart || pointsEnd * 2 >= data.length) {
            return jsonArray;
        }

        for (int i = pointsStart; i <= pointsEnd; i++) {
            JSONArray points = new JSONArray();
            points.add(data[i * 2]);
            points.add(data[i * 2 + 1]);
            jsonArray.add(points);
        }
        return jsonArray;
    }

    private JSONObject buildFaceResult(float[] data) {
        JSONObject result = new JSONObject();
        // Requires exactly 212 floats, that is 106 points with indices 0 to 105; any other length
        // returns only success false, without a result array.
        if (data.length != 212) {
            RVLogger.e("EmbedAICameraView", "result length is error");
            result.put("success", false);
            return result;
        }
        result.put("success", true);

        JSONArray resultArray = new JSONArray();
        JSONObject FACE_CONTOUR = new JSONObject();
        FACE_CONTOUR.put("label", "face_frame");
        // Indices 0 to 32 give 33 points; across all groups below, each of the 106 points appears
        // in exactly one group.
        FACE_CONTOUR.put("points", toPointsArray(data, 0, 32));
        resultArray.add(FACE_CONTOUR);

        JSONObject LEFT_EYEBROW_TOP = new JSONObject();
        LEFT_EYEBROW_TOP.put("label", "left_eyebrow");
        JSONArray leftEyebrowPoints = toPointsArray(data, 33, 37);
        // A group may join two index ranges; here 33 to 37 then 64 to 67 give nine points, in that
        // order.
        leftEyebrowPoints.addAll(toPointsArray(data, 64, 67));
        LEFT_EYEBROW_TOP.put("points", leftEyebrowPoints);
        resultArray.add(LEFT_EYEBROW_TOP);

        JSONObject LEFT_EYE = new JSONObject();
        LEFT_EYE.put("label", "left_eyelid");
        LEFT_EYE.put("points", toPointsArray(data, 52, 57));
        resultArray.add(LEFT_EYE);

        JSONObject LEFT_EYE_PUPIL = new JSONObject();
        LEFT_EYE_PUPIL.put("label", "left_eye_pupil");
        JSONArray leftPupilPoints = toPointsArray(data, 72, 74);
        // A single-index range such as 104 to 104 adds exactly one point.
        leftPupilPoints.addAll(toPointsArray(data, 104, 104));
        LEFT_EYE_PUPIL.put("points", leftPupilPoints);
        resultArray.add(LEFT_EYE_PUPIL);

        JSONObject NOSE_BOTTOM = new JSONObject();
        NOSE_BOTTOM.put("label", "lower_nose");
        NOSE_BOTTOM.put("points", toPointsArray(data, 47, 51));
        resultArray.add(NOSE_BOTTOM);

        JSONObject UPPER_LIP = new JSONObject();
        UPPER_LIP.put("label", "upper_lip");
        JSONArray upperLipPoints = toPointsArray(data, 84, 90);
        upperLipPoints.addAll(toPointsArray(data, 96, 100));
        UPPER_LIP.put("points", upperLipPoints);
        resultArray.add(UPPER_LIP);

        JSONObject NOSE_BRIDGE = new JSONObject();
        NOSE_BRIDGE.put("label", "nose_bridge");
        NOSE_BRIDGE.put("points", toPointsArray(data, 43, 46));
        resultArray.add(NOSE_BRIDGE);

        JSONObject RIGHT_EYEBROW_TOP = new JSONObject();
        RIGHT_EYEBROW_TOP.put("label", "right_eyebrow");
        JSONArray rightEyebrowPoints = toPointsArray(data, 38, 42);
        rightEyebrowPoints.addAll(toPointsArray(data, 68, 71));
        RIGHT_EYEBROW_TOP.put("points", rightEyebrowPoints);
        resultArray.add(RIGHT_EYEBROW_TOP);

        JSONObject RIGHT_EYE = new JSONObject();
        RIGHT_EYE.put("label", "right_eyelid");
        RIGHT_EYE.put("points", toPointsArray(data, 58, 63));
        resultArray.add(RIGHT_EYE);

        JSONObject RIGHT_EYE_PUPIL = new JSONObject();
        RIGHT_EYE_PUPIL.put("label", "right_eye_pupil");
        JSONArray rightPupilPoints = toPointsArray(data, 75, 77);
        rightPupilPoints.addAll(toPointsArray(data, 105, 105));
        RIGHT_EYE_PUPIL.put("points", rightPupilPoints);
        resultArray.add(RIGHT_EYE_PUPIL);

        JSONObject NOSE_BOTTOM_AND_NOSTRIL = new JSONObject();
        NOSE_BOTTOM_AND_NOSTRIL.put("label", "nose_outside");
        NOSE_BOTTOM_AND_NOSTRIL.put("points", toPointsArray(data, 78, 83));
        resultArray.add(NOSE_BOTTOM_AND_NOSTRIL);

        JSONObject LOWER_LIP = new JSONObject();
        LOWER_LIP.put("label", "lower_lip");
        JSONArray lowerLipPoints = toPointsArray(data, 91, 95);
        lowerLipPoints.addAll(toPointsArray(data, 101, 103));
        LOWER_LIP.put("points", lowerLipPoints);
        resultArray.add(LOWER_LIP);

        // Groups appear in the array in the order they were added above, each as a label plus its
        // points.
        result.put("result", resultArray);
        return result;
    }

    private void takePhoto(JSONObject args, BridgeCallback callback) {
        //normal，中：表示图像质量为原图的 80%；
        //low，低：表示图像质量为原图的 60%；
        //original，原画：表示图像质量为原图
        String quality = args.getString("quality");
        // Any quality other than normal or low, including a missing value or original, keeps 100,
        // which later skips re-encoding.
        int imageMode = 100;
        if ("normal".equalsIgnoreCase(quality)) {
            imageMode = 80;
        } else if ("low".equalsIgnoreCase(quality)) {
            imageMode = 60;
        }
        // A missing isNeedBase64 key defaults to false; a value that is present must be a JSON
        // boolean for the cast.
        boolean isNeedBase64 = (Boolean) args.getOrDefault("isNeedBase64", Boolean.FALSE);
        // The result arrives later through PhotoSaveCallback, which replies on the same
        // BridgeCallback.
        cameraView.takePicture(new PhotoSaveCallback(cameraView.getContext(), imageMode, isNeedBase64, callback));
    }

    /**
     * Carries the chosen quality and base64 flag from takePhoto to the moment the picture arrives,
     * then replies once per picture with either the saved image or an error object.
     */
    private class PhotoSaveCallback implements CameraViewImpl.TakePictureCallback {
        private Context context;
        private int quality;
        private boolean needBase64;
        private BridgeCallback callback;

        public PhotoSaveCallback(Context context, int quality, boolean needBase64, BridgeCallback callback) {
            this.quality = quality;
            this.needBase64 = needBase64;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onPictureError(int error, String message) {
            // Error replies carry error and errorMessage keys from buildErrorResult; nothing is
            // sent when no callback was given.
            JSONObject result = buildErrorResult(error, message);
            if (callback != null) {
                callback.sendJSONResponse(result);
            }
        }

        @Override
        public void onPictureTaken(final byte[] data) {
            //save asynchronously
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap original = BitmapFactory.decodeByteArray(data, 0, data.length);

                        Bitmap croppedImg = original;
                        // At quality 100 the decoded bitmap is saved as is; otherwise it is
                        // JPEG-encoded at 80 or 60 and decoded again, and the first bitmap is
                        // recycled once its bytes are written.
                        if (quality != 100) {
                            ByteArrayOutputStream imageBos = new ByteArrayOutputStream();
                            croppedImg.compress(Bitmap.CompressFormat.JPEG, quality, imageBos);
                            croppedImg.recycle();
                            byte[] compressed = imageBos.toByteArray();
                            croppedImg = BitmapFactory.decodeByteArray(compressed, 0, compressed.length);
                            imageBos.flush();
                            imageBos.close();
                        }

                        String imageBase64 = null;
                        if (needBase64) {
                            // The base64 text is built from the bytes delivered by the camera,
                            // before any re-encoding.
                            imageBase64 = Base64.encodeToString(data, Base64.DEFAULT);
                        }

                        // Inserting into MediaStore returns a content URL string that the scan
                        // broadcast then targets; a null URL makes Uri.parse throw, which the
                        // catch turns into error 3.
                        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), croppedImg, generateFileName(), "");
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        final Uri contentUri = Uri.parse(url);
                        mediaScanIntent.setData(contentUri);
                        context.sendBroadcast(mediaScanIntent);

                        JSONObject result = new JSONObject();
                        // The tempImagePath value is derived from that content URL by the helper
                        // call; imageBase64 is an empty string when base64 was not requested.
                        result.put("tempImagePath", com.alibaba.ariver.commonability.file.proxy.a_2.a().a(url));
                        result.put("imageBase64", TextUtils.isEmpty(imageBase64) ? "" : imageBase64);
                        if (callback != null) {
                            callback.sendJSONResponse(result);
                        }
                    } catch (Throwable e) {
                        RVLogger.e("EmbedAICameraView", "onPictureTaken e:", e);
                        // Any failure, including a picture that cannot be decoded, is reported as
                        // error 3 with the exception message, or the text null when there is none.
                        onPictureError(3, String.valueOf(e.getMessage()));
                    }
                }
            });
        }

        private String generateFileName() {
            // Names have one-second resolution, so two photos taken in the same second share a
            // title; Locale.US keeps the digits ASCII.
            String timeStamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
            return "AI-CAMERA" + timeStamp + ".jpg";
        }
    }

    /**
     * Checked on each render; only the entries not yet granted are requested.
     */
    protected static String permissions[] = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // 实际是通过Intent的广播进行向下传递，该函数暂时用不上。
    }

    private void requestCameraPermission(Activity activity) {
        //notify the user to open the camera permission
        try {
            //the permission list requires to request
            List<String> permissionList = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
            }
            // With nothing missing the camera starts right away, which is how it starts on every
            // render once permission is held.
            if (permissionList.size() == 0) {
                if (cameraView != null) {
                    //重新启动camera
                    cameraView.start();
                }
            }
            //unauthorized
            else {
                String[] permissionArray = new String[permissionList.size()];
                // requestPermissions is looked up by reflection on the activity's class; if no
                // public method with that signature exists, getMethod throws and the catch below
                // logs it without starting the camera.
                Method method = activity.getClass().getMethod("requestPermissions", String[].class, int.class);
                // 275 is the request code that LocalPermissionReceiver filters on.
                method.invoke(activity, permissionList.toArray(permissionArray), 275);

                // Results come back as a local broadcast with this action rather than through
                // onRequestPermissionResult; a new receiver is registered for each request and
                // removes itself after its first broadcast.
                LocalBroadcastManager.getInstance(activity).registerReceiver(new LocalPermissionReceiver(activity),
                        new IntentFilter("actionRequestPermissionsResult"));
            }
        } catch (Exception e) {
            RVLogger.e("EmbedAICameraView", "requestPermission exception:", e);
        }
    }

    private class LocalPermissionReceiver extends BroadcastReceiver {
        final Context context;

        LocalPermissionReceiver(Context context) {
            this.context = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing requestCode reads as 0 and is ignored.
                int requestCode = intent.getIntExtra("requestCode", 0);
                int[] grantResults = intent.getIntArrayExtra("grantResults");

                if (requestCode == 275) {
                    // The camera starts only if every requested permission was granted; a denied
                    // first entry logs the camera message, while a later denial logs No
                    // permission.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        //check all permissions
                        for (int grantResult : grantResults) {
                            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                                RVLogger.e("LocalPermissionReceiver", "No permission");
                                return;
                            }
                        }
                        //重新启动camera
                        if (cameraView != null) {
                            cameraView.start();
                        }
                    } else {
                        logNoCameraPermission();
                    }
                }
            } catch (Exception e) {
                Log.e("LocalPermissionReceiver", "onReceive e:", e);
            } finally {
                // Unregisters in finally so the receiver handles exactly one broadcast, whatever
                // its request code or outcome.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }

        private void logNoCameraPermission() {
            RVLogger.e("LocalPermissionReceiver", "No Camera permission");
        }
    }

    /**
     * Shape of error replies: error holds the numeric code and errorMessage the text.
     */
    private JSONObject buildErrorResult(int code, String msg) {
        JSONObject result = new JSONObject();
        result.put("error", code);
        result.put("errorMessage", msg);
        return result;
    }

    /**
     * Sets each setting from params and fills missing keys with defaults, which suits first setup;
     * devicePosition values other than back select front, and flash values other than auto or on
     * mean off.
     */
    private void applyParams(Map<String, String> params) {
        if (cameraView == null) {
            return;
        }
        String devicePosition = params != null && params.containsKey("devicePosition") ? params.get("devicePosition") : "back";// default back
        String flash = params != null && params.containsKey("flash") ? params.get("flash") : "auto";// default auto
        //default portrait, useless currently
        String orientation = params != null && params.containsKey("orientation") ? params.get("orientation") : "portrait";
        //default high, useless currently
        String outputDimension = params != null && params.containsKey("outputDimension") ? params.get("outputDimension") : "high";

        // facing: 0 back, 1 front
        if (devicePosition.equalsIgnoreCase("back")) {
            cameraView.setFacing(0);
        } else {
            cameraView.setFacing(1);
        }

        // flash: 3 auto, 1 on, 0 off
        if (flash.equalsIgnoreCase("auto")) {
            cameraView.setFlash(3);
        } else if (flash.equalsIgnoreCase("on")) {
            cameraView.setFlash(1);
        } else {
            cameraView.setFlash(0);
        }
        //每次初始化的时候，强制设置一次宽高比
        cameraView.setAspectRatio(AspectRatio.of(viewHeight, viewWidth));
    }

    /**
     * Applies only keys that are present with a recognised value, and only when the camera's
     * current setting differs, so a partial render update leaves other settings alone;
     * unrecognised values are ignored.
     */
    private void updateParams(Map<String, String> params) {
        if (cameraView == null) {
            return;
        }
        String devicePosition = params != null && params.containsKey("devicePosition") ? params.get("devicePosition") : "";
        String flash = params != null && params.containsKey("flash") ? params.get("flash") : "";
        //default portrait, useless currently
        String orientation = params != null && params.containsKey("orientation") ? params.get("orientation") : "";
        //default high, useless currently
        String outputDimension = params != null && params.containsKey("outputDimension") ? params.get("outputDimension") : "";

        // facing: 0 back, 1 front
        if (!TextUtils.isEmpty(devicePosition)) {
            if (devicePosition.equalsIgnoreCase("back") && cameraView.getFacing() != 0) {
                cameraView.setFacing(0);
            } else if (devicePosition.equalsIgnoreCase("front") && cameraView.getFacing() != 1) {
                cameraView.setFacing(1);
            }
        }

        // flash: 3 auto, 1 on, 0 off
        if (!TextUtils.isEmpty(flash)) {
            if (flash.equalsIgnoreCase("auto") && cameraView.getFlash() != 3) {
                cameraView.setFlash(3);
            } else if (flash.equalsIgnoreCase("on") && cameraView.getFlash() != 1) {
                cameraView.setFlash(1);
            } else if (flash.equalsIgnoreCase("off") && cameraView.getFlash() != 0) {
                cameraView.setFlash(0);
            }
        }
    }

    @Override
    public void onEmbedViewVisibilityChanged(int visibility) {
    }

    @Override
    public Bitmap getSnapshot() {
        // No snapshot is provided; callers always receive null.
        return null;
    }

    /**
     * Example: 1080 by 1920 gives 0.5625; a height of 0 or less stores 0 instead of dividing.
     */
    private void updateAspectRatio(int width, int height) {
        if (height > 0) {
            previewAspectRatio = 1.0f * width / height;
        } else {
            previewAspectRatio = 0;
        }
    }

}
