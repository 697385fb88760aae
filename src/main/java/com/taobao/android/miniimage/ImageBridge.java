/*
 * Exposes image operations to JavaScript as bridge methods: choosing images from camera or album,
 * recompressing local files, reading the size of an image and saving a copy, previewing a URL
 * list, and saving a remote image. Methods read their arguments from a JSONObject, reject bad
 * values with a PARAM_ERR failure on the JSInvokeContext, and hand the work to ImageUtils or to
 * services looked up through WMLServiceManager, which answer the caller later. File paths cross
 * the bridge in the relative form used by WMLFileManager; they are turned into absolute paths
 * before decoding and back into relative ones in replies. Runtime permission results come back as
 * a local broadcast that a one-shot PerReceiver turns into a PermissionCallback call.
 */
package com.taobao.android.miniimage;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.desgemini.mini_media_common.JSContextAdapter;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.rt.file.WMLFileManager;
import com.taobao.windmill.service.IWMLHttpService;
import com.taobao.windmill.service.IWMLImageService;
import com.taobao.windmill.service.IWMLLogService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageBridge extends JSBridge {

    private static final String TAG = "ImageBridge";

    public static final String ERROR_STRING = "error";
    /**
     * ERROR_CODE_USER_CANCEL_OPERATION： 用户主动取消
     */
    public static final int ERROR_CODE_USER_CANCEL_OPERATION = 11;
    /**
     * ERROR_CODE_INVAILD_URL：url 为空或无效
     */
    public static final int ERROR_CODE_INVAILD_URL = 2;
    /**
     * ERROR_CODE_NO_PERMISSION：用户拒绝授权
     */
    public static final int ERROR_CODE_NO_PERMISSION = 13;
    /**
     * ERROR_CODE_NO_PERMISSION_OPEN_ALBUM：用户没有授予摄像头或者读取设备SD卡的权限
     */
    public static final int ERROR_CODE_NO_PERMISSION_OPEN_ALBUM = 15;
    /**
     * ERROR_CODE_FAIL_SAVE_PICTURE: 保存失败
     */
    public static final int ERROR_CODE_FAIL_SAVE_PICTURE = 17;

    private static final int PERMISSION_READ_EXTERNAL_STORAGE = 0X01 << 0;
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 0X01 << 1;
    /**
     * Tags the permission request made by requestPermission; PerReceiver acts only on result
     * broadcasts that carry this same requestCode.
     */
    private static final int REQUEST_VEDIO_PERMISSION_CODE = 0X20;



    /**
     * Picks the decode subsampling factor from the bounds already read into options. If height or
     * width exceeds reqHeight, it rounds height/reqHeight and width/reqWidth and keeps the smaller
     * ratio; otherwise it stays 1. Example: outHeight 3000 and outWidth 4000 against 720 by 1080
     * give heightRatio round(2.78) = 3 and widthRatio round(5.56) = 6, so 3. A ratio that rounds
     * to 0 is possible, and BitmapFactory treats inSampleSize values below 1 as 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqHeight) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Receiver for one permission result broadcast. It forwards the outcome to the callback it was
     * built with and then unregisters itself, so each requestPermission call needs a fresh
     * instance.
     */
    private static class PerReceiver extends BroadcastReceiver {
        PermissionCallback callback;

        PerReceiver(PermissionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A broadcast without requestCode reads as 0 and is not handled, but the receiver
                // still unregisters below.
                if (intent.getIntExtra("requestCode", 0) == REQUEST_VEDIO_PERMISSION_CODE) {
                    int[] grantResults = intent.getIntArrayExtra("grantResults");
                    String[] permissions = intent.getStringArrayExtra("permissions");
                    boolean allPermissionGranted = true;
                    // Stops at the first entry that is not granted and reports the permission at
                    // the same index, so at most one denial is reported. A null or empty
                    // grantResults array leaves allPermissionGranted true and is reported as
                    // granted.
                    if (grantResults != null && grantResults.length > 0) {
                        for (int i = 0; i < grantResults.length; i++) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                allPermissionGranted = false;
                                callback.onPermissionsDenied(permissions[i]);
                                break;
                            }
                        }
                    }
                    if (allPermissionGranted) {
                        callback.onPermissionsGranted();
                    }
                }
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            } catch (Throwable throwable) {
                Log.getStackTraceString(throwable);
            }
        }

    }

    /**
     * Outcome of requestPermission; for each handled result at most one of the two methods is
     * called, and onPermissionsDenied receives only the first refused permission.
     */
    public interface PermissionCallback {
        void onPermissionsGranted();

        void onPermissionsDenied(String permission);
    }

    private void handleGetImageInfoFail(JSInvokeContext jsInvokeContext) {
        Map<String, Object> params = new ArrayMap<>();
        String msg = "Get image info: load image failed";
        params.put("msg", msg);
        jsInvokeContext.failed(Status.EXCEPTION, params);
    }

    /**
     * Re-encodes the loaded drawable into a new file under the app's files directory, using the
     * format chosen from the src extension, and replies with the drawable's intrinsic width and
     * height and the file's relative path. Any step that yields null or an empty string falls
     * through to the generic failure after the nested checks.
     */
    private void handleGetImageInfoSucc(Drawable drawable, String src, JSInvokeContext jsInvokeContext) {
        JSContextAdapter adapter = new JSContextAdapter(jsInvokeContext);
        Map<String, Object> params = new ArrayMap<>();
        Bitmap.CompressFormat compressFormat;
        if (drawable != null) {
            compressFormat = ImageUtils.getCompressFormat(src, adapter);
            if (compressFormat != null) {
                Bitmap bitmap = ImageUtils.drawableToBitmap(drawable);
                if (bitmap != null) {
                    //save the bitmap to a local file
                    try {
                        // Quality 100 asks the encoder for its best output. doRecycle is false
                        // because the finally block here recycles the bitmap itself, which also
                        // covers the early return after success.
                        String path = ImageUtils.saveBitmapToFile(adapter, 100, jsInvokeContext.getContext().getFilesDir(), bitmap, compressFormat, false);
                        if (!TextUtils.isEmpty(path)) {
                            String relativePath = WMLFileManager.getInstance().getRelativePath(path);
                            if (!TextUtils.isEmpty(relativePath)) {
                                // Width and height are the drawable's intrinsic size as produced
                                // by the image service, not values read back from the saved file.
                                params.put("width", drawable.getIntrinsicWidth());
                                params.put("height", drawable.getIntrinsicHeight());
                                params.put("path", relativePath);
                                jsInvokeContext.success(params);
                                return;
                            }
                        }
                    } finally {
                        bitmap.recycle();
                    }
                }
            }
            params.put("msg", "Output path of image.getImageInfo is empty");
            jsInvokeContext.failed(params);
        } else {
            String msg ="Bitmap is empty due to drawable == null";
            params.put("msg", msg);
            jsInvokeContext.failed(Status.EXCEPTION, params);
        }
    }


    /**
     * Returns the pair (camera, album). Without a sourceType array both are enabled; with one,
     * only the exact values "camera" and "album" switch their flag on. Example: ["album"] gives
     * (false, true), while an empty array or unknown strings give (false, false), which
     * openImagePicker rejects with PARAM_ERR.
     */
    private static Pair<Boolean, Boolean> parseCameraOrPhoto(JSONObject param) {
        JSONArray sourceTypes = param.getJSONArray("sourceType");
        boolean isOpenCamera = true, isOpenAlbum = true;
        if (sourceTypes != null) {
            //set default value
            isOpenCamera = false;
            isOpenAlbum = false;
            for (int i = 0; i < sourceTypes.size(); i++) {
                String sourceType = sourceTypes.getString(i);
                if (!TextUtils.isEmpty(sourceType)) {
                    switch (sourceType) {
                        case "camera":
                            isOpenCamera = true;
                            break;
                        case "album":
                            isOpenAlbum = true;
                            break;
                    }
                }
            }
        }
        return new Pair<>(isOpenCamera, isOpenAlbum);
    }

    /**
     * Reads oneSelectionCrop.ratio as "a:b", for example "16:9" gives (16, 9). A is only set after
     * b parses, so a bad string keeps 1:1. A string with no colon makes substring throw
     * StringIndexOutOfBoundsException, which is caught too, so it also keeps 1:1.
     */
    private static Pair<Integer, Integer> parseRatio(JSONObject extraParams) {
        int a, b;
        a = 1;
        b = 1;
        if (extraParams != null) {
            JSONObject oneSelectionCrop = extraParams.getJSONObject("oneSelectionCrop");
            if (oneSelectionCrop != null) {
                String ratio = oneSelectionCrop.getString("ratio");
                if (ratio != null) {
                    int colonIndex = ratio.indexOf(':');
                    try {
                        int parsedA = Integer.parseInt(ratio.substring(0, colonIndex));
                        // A value such as "4:3:2" fails at this line because "3:2" is not a
                        // number, so the pair stays 1:1.
                        b = Integer.parseInt(ratio.substring(colonIndex + 1, ratio.length()));
                        a = parsedA;
                    } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                        IWMLLogService logService = WMLServiceManager.getService(IWMLLogService.class);
                        if (logService != null) {
                            logService.loge(TAG, Log.getStackTraceString(e));
                        }
                    }
                }
            }
        }
        return new Pair<>(a, b);
    }




    @JSBridgeMethod
    public void chooseImage(JSONObject param, final JSInvokeContext jsInvokeContext) {
        int imageNum;
        if (param.containsKey("count")) {
            // fastjson's getIntValue returns 0 when count is present but null, so an explicit null
            // is rejected by the check below as well.
            imageNum = param.getIntValue("count");
        } else {
            imageNum = 1;
        }
        if (imageNum < 1) {
            Map<String, Object> params = new ArrayMap<>();
            params.put("msg", "the value of count is smaller than one");
            jsInvokeContext.failed(Status.PARAM_ERR, params);
            return;
        }

        Pair<Boolean, Boolean> source = parseCameraOrPhoto(param);
        // extraParams is optional. Its cameraFilter enables the filter only when its string form
        // equals "true" exactly, so a boolean true or the string "true" both work, while "True"
        // does not.
        JSONObject extraParams = param.getJSONObject("extraParams");
        //set camera filter on pissarro
        boolean filterEnabled = extraParams != null && extraParams.containsKey("cameraFilter") && TextUtils.equals(extraParams.get("cameraFilter").toString(), Boolean.TRUE.toString());
        //set aspect ratio on pissarro
        Pair<Integer, Integer> ratio = parseRatio(extraParams);
        // Cropping is always requested, using the parsed ratio; the picker reports the outcome
        // through the adapter, so this method returns without replying itself.
        JSContextAdapter context = new JSContextAdapter(jsInvokeContext);
        ImageUtils.openImagePicker(context, source.first,
                source.second, filterEnabled, true,
                ratio.first, ratio.second, imageNum);
    }

    /**
     * @param compressLevel 0：高压缩 1：一般压缩 2：低压缩 3：原图 4：按网络类型（默认）
     */
    @JSBridgeMethod
    public void compressImage(JSONObject param, JSInvokeContext jsInvokeContext) {
        // Each entry of apFilePaths is decoded at reduced size, re-encoded in its own format at
        // the quality for compressLevel, and written to a new file. The reply lists the new
        // relative paths in input order and skips any entry whose save gave no path, so it can be
        // shorter than the input.
        JSContextAdapter adapter = new JSContextAdapter(jsInvokeContext);
        int compressLevel;
        if (param.containsKey("compressLevel")) {
            compressLevel = param.getIntValue("compressLevel");
        } else {
            // Level 4, the default, derives quality from the current network type.
            compressLevel = 4;
        }
        Map<String, Object> params = new ArrayMap<>();
        if (compressLevel < 0 || compressLevel > 4) {
            params.put("msg", "compress level is smaller than 0 or bigger than 4");
            jsInvokeContext.failed(Status.PARAM_ERR, params);
            return;
        }
        JSONArray paths = param.getJSONArray("apFilePaths");
        // Levels 0 to 3 map to quality 50, 75, 90 and 100; level 4 gives 90 on Wi-Fi and 75
        // otherwise.
        int quality = ImageUtils.getCompressQuality(compressLevel, jsInvokeContext.getContext());
        JSONArray outputPaths = new JSONArray();

        File filesDir = jsInvokeContext.getContext().getFilesDir();
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.getString(i);
            String absolutePath = WMLFileManager.getInstance().getAbsolutePath(path);
            Bitmap.CompressFormat compressFormat = ImageUtils.getCompressFormat(absolutePath, adapter);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode only fills in outWidth and outHeight, with no pixels allocated, so
            // inSampleSize can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(absolutePath, options);
            // The target box is 720 wide by 1080 high. RGB_565 uses two bytes per pixel instead of
            // four and drops alpha.
            options.inSampleSize = calculateInSampleSize(options, 720, 1080);
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(absolutePath, options);
            // doRecycle is true because the decoded bitmap is not used again once written.
            String output = ImageUtils.saveBitmapToFile(adapter, quality, filesDir, bitmap, compressFormat, true);
            String relativePath = WMLFileManager.getInstance().getRelativePath(output);
            if (!TextUtils.isEmpty(relativePath)) {
                outputPaths.add(relativePath);
            }
        }
        params.put("apFilePaths", outputPaths);
        jsInvokeContext.success(params);
    }

    @JSBridgeMethod
    public void getImageInfo(JSONObject param, final JSInvokeContext jsInvokeContext) {
        String src = param.getString("src");
        if (TextUtils.isEmpty(src)) {
            Map<String, Object> params = new ArrayMap<>();
            params.put("msg", "src is empty");
            jsInvokeContext.failed(Status.PARAM_ERR, params);
            return;
        }

        //network, no converting is needed
        if (!src.startsWith("https://") && !src.startsWith("http://")) {
            src = wrapFile(WMLFileManager.getInstance().getAbsolutePath(src));
        }

        IWMLImageService service = WMLServiceManager.getService(IWMLImageService.class);
        if (service == null) {
            return;
        }
        // The resolved URL is captured in a final local for the anonymous listener;
        // handleGetImageInfoSucc picks the output format from this URL's extension.
        final String imageUrl = src;
        service.loadImage(src, null, new IWMLImageService.ImageListener() {
            @Override
            public void onImageFinish(Drawable drawable) {
                if (drawable == null) {
                    handleGetImageInfoFail(jsInvokeContext);
                } else {
                    handleGetImageInfoSucc(drawable, imageUrl, jsInvokeContext);
                }
            }
        });
    }

    /**
     * @param param urls : string[] // Image url list. current: number // Index of image to show.
     *              Syntax: image.previewImage({ params(urls: ["...", "..."], current: 0)
     *              }); fail: {callback} The callback invoked when image is failed to be
     *              previewn. error: number message: string }
     *              returns: success: {callback} The callback invoked when image is
     *              successfully previewn.
     */
    @JSBridgeMethod
    public void previewImage(JSONObject param, JSInvokeContext jsInvokeContext) {
        JSContextAdapter adapter = new JSContextAdapter(jsInvokeContext);
        JSONArray urls = param.getJSONArray("urls");
        int current;
        if (param.containsKey("current")) {
            current = param.getIntValue("current");
        } else {
            current = 0;
        }
        // Only negative values are rejected; an index past the end of urls is passed on unchanged.
        if (current < 0) {
            Map<String, Object> params = new ArrayMap<>();
            params.put("msg", "the value of current is smaller than 0");
            jsInvokeContext.failed(Status.PARAM_ERR, params);
            return;
        }
        List<MediaImage> albumList = new ArrayList<>();
        for (Object url : urls.toArray()) {
            String u = (String) url;
            MediaImage image = new MediaImage();
            image.setPath(u);
            albumList.add(image);
        }

        // The urls array and index go straight to the preview helper, which starts the preview
        // screen and reports success at once.
        ImageUtils.openImagePreview(adapter, urls, current);

    }


    /**
     *
     * @param param
     * Syntax: image.saveImage({
     *  url: '...'
     * });
     * Param:
     *  url {string} Image to be saved.
     */
    @JSBridgeMethod
    public void saveImage(final JSONObject param, final JSInvokeContext jsInvokeContext) {
        // WRITE_EXTERNAL_STORAGE is requested first, and the url is read only after it is granted,
        // so a denied permission is reported even when the url is also empty. The bridge context
        // must be an Activity for the cast here.
        final JSContextAdapter adapter = new JSContextAdapter(jsInvokeContext);
        requestPermission((Activity) jsInvokeContext.getContext(), new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                String url = param.getString("url");
                IWMLHttpService httpService = WMLServiceManager.getService(IWMLHttpService.class);
                // A missing HTTP service is reported the same way as an empty url, with
                // ERROR_CODE_INVAILD_URL and PARAM_ERR.
                if (TextUtils.isEmpty(url) || httpService == null) {
                    JSONObject error = new JSONObject();
                    int errorCode = ERROR_CODE_INVAILD_URL;
                    error.put("error", errorCode);
                    String errorMessage = "url is empty";
                    error.put("msg", errorMessage);
                    jsInvokeContext.failed(Status.PARAM_ERR, error);
                } else {
                    ArrayMap<String,String> arrayMap = new ArrayMap<String,String>();
                    // The request is sent with an empty header map; ImageSaveListener, built on
                    // the adapter, handles the response.
                    httpService.sendRequest(url,arrayMap,new ImageSaveListener(adapter));

                }
            }

            @Override
            public void onPermissionsDenied(String permission) {
                Map<String, Object> errorResult = new HashMap<>();
                // Denial uses ERROR_CODE_NO_PERMISSION and puts the text under errorMessage rather
                // than msg, with no Status argument.
                int errorCode = ERROR_CODE_NO_PERMISSION;
                errorResult.put("error", errorCode);
                String errorMessage = "Permission denied";
                errorResult.put("errorMessage", errorMessage);
                jsInvokeContext.failed(errorResult);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Calls back at once as granted below API 23 or when every requested permission is already
     * held. Otherwise it asks only for the missing permissions and leaves the answer to a
     * PerReceiver.
     */
    private void requestPermission(Activity activity, PermissionCallback callback, final String... permission) {
        if (Build.VERSION.SDK_INT < 23) {
            if (callback != null) {
                callback.onPermissionsGranted();
            }
            return;
        }
        ArrayList<String> deniedPermissions = new ArrayList<>();
        for (String perm : permission) {
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(perm);
            }
        }
        if (deniedPermissions.size() == 0) {
            if (callback != null) {
                callback.onPermissionsGranted();
            }
        } else {
            try {
                // The receiver listens for the local broadcast action
                // actionRequestPermissionsResult and reads requestCode, permissions and
                // grantResults from it.
                ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[deniedPermissions.size()]), REQUEST_VEDIO_PERMISSION_CODE);
                LocalBroadcastManager.getInstance(activity).registerReceiver(new PerReceiver(callback), new IntentFilter("actionRequestPermissionsResult"));
            } catch (Throwable e) {
                Log.getStackTraceString(e);
            }
        }
    }

    private String wrapFile(String path) {
        return "file://" + path;
    }

}
