/*
 * Implements the image bridge calls of a mini-app container: picking, compressing, inspecting,
 * previewing and saving pictures. Each handler wraps the bridge callback in a JSContextAdapter and
 * answers through its sendSuccess, sendError or sendFailure methods, often with a map holding an
 * "error" code and a "msg" text. Saving runs saveImage's domain check, then
 * saveImageToPhotosAlbum, which asks for storage permission, downloads the bytes into memory and
 * writes them through MediaStore on Android Q and later, or into a public Pictures folder
 * otherwise. Permission results arrive later through a local broadcast receiver that calls a
 * PermissionCallback. The class keeps only constants, so calls share no mutable state.
 */
package com.taobao.android.miniimage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.Remote;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.triver.kit.api.common.DomainNameController;
import com.alibaba.triver.kit.api.utils.FileUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.desgemini.mini_media_common.JSContextAdapter;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.utils.IOUtils;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.service.IWMLImageService;
import com.taobao.windmill.service.IWMLLogService;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AriverImageExtension implements BridgeExtension {

    /**
     * Log tag passed to the window-manager log service when a crop ratio fails to parse.
     */
    private static final String TAG = "ImageBridge";

    /**
     * Map key under which the numeric ERROR_CODE_* values are placed in error payloads; the
     * permission-denied path also uses it, next to an "errorMessage" key instead of "msg".
     */
    public static final String ERROR_STRING = "error";

    public static final int ERROR_CODE_FAIL_SAVE_PICTURE = 17;
    public static final int ERROR_CODE_NO_PERMISSION_OPEN_ALBUM = 15;
    public static final int ERROR_CODE_NO_PERMISSION = 13;
    public static final int ERROR_CODE_USER_CANCEL_OPERATION = 11;
    public static final int ERROR_CODE_INVAILD_URL = 2;


    /**
     * The same code is passed to ActivityCompat.requestPermissions and compared by PerReceiver, so
     * a result broadcast carrying any other requestCode is ignored.
     */
    private static final int REQUEST_VEDIO_PERMISSION_CODE = 32;

    /**
     * Opens the image picker with the source, filter, crop and count options taken from the bridge
     * parameters; the picker itself answers the callback through the adapter.
     */
    @ActionFilter
    @Remote
    public void chooseImage(@BindingApiContext ApiContext apiContext,
                            @BindingParam("sourceType") String[] sourceType,
                            @BindingParam("sizeType") String[] sizeType,
                            @BindingParam("count") int count,
                            @BindingParam(value = "isClipped", booleanDefault = true) boolean isClipped,
                            @BindingRequest JSONObject request,
                            @BindingCallback BridgeCallback callback) {

        // An absent count binds as 0 and is treated as one image; only negative values reach the
        // error below, e.g. count -3 fails with error code 1 while count 0 picks a single image.
        if (count == 0) {
            count = 1;
        }
        if (count < 1) {
            callback.sendBridgeResponse(BridgeResponse.newError(1,
                    "the value of count is smaller than one"));
            return;
        }
        // Yields (camera, album) flags, both true when sourceType is null or empty.
        Pair<Boolean, Boolean> cameraOrPhoto = parseCameraOrPhoto(sourceType);

        // The flag is set only when the request has a cameraFilter entry whose string form equals
        // "true"; a JSONException while reading it is printed and leaves the flag false.
        boolean isCameraFilter = false;
        if (request != null) {
            try {
                if (request.has("cameraFilter") &&
                        TextUtils.equals(request.getString("cameraFilter"), Boolean.TRUE.toString())) {
                    isCameraFilter = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Falls back to a 1:1 ratio when no valid "oneSelectionCrop.ratio" is present.
        Pair<Integer, Integer> ratio = parseRatio(request);

        ImageUtils.openImagePicker(new JSContextAdapter(callback, apiContext.getActivity(), apiContext.getAppContext()),
                cameraOrPhoto.first, cameraOrPhoto.second, isCameraFilter, isClipped,
                ratio.first, ratio.second, count);


    }

    /**
     * Downsamples and re-encodes each given image into the app's files directory and returns the
     * new paths as ap URLs in "apFilePaths".
     */
    @ActionFilter
    public void compressImage(@BindingApiContext ApiContext apiContext,
                              @BindingParam("apFilePaths") String[] apFilePaths,
                              @BindingParam("compressLevel") final int compressLevel,
                              @BindingRequest JSONObject request,
                              @BindingCallback BridgeCallback callback) {
        JSContextAdapter jsContextAdapter = new JSContextAdapter(callback, apiContext.getActivity(), apiContext.getAppContext());
        Map<String, Object> dataMap = new HashMap<>();
        // Levels outside 0..4 are rejected before any file is touched, with a PARAM_ERR status.
        if (compressLevel < 0 || compressLevel > 4) {
            dataMap.put("msg", "compress level is smaller than 0 or bigger than 4");
            jsContextAdapter.sendError(Status.PARAM_ERR, dataMap);
            return;
        }
        // Quality is chosen once and applied to every file in the batch.
        int quality = ImageUtils.getCompressQuality(compressLevel, jsContextAdapter.getContext());
        JSONArray rstPathArray = new JSONArray();
        File parentFile = jsContextAdapter.getContext().getFilesDir();
        for (int i = 0; i < apFilePaths.length; i++) {
            String apFilePath = apFilePaths[i];
            // Each ap URL is turned into a local path; the format used to re-encode is picked from
            // that path, so each image keeps its own format.
            String filePath = FileUtils.apUrlToFilePath(apFilePath);
            Bitmap.CompressFormat fmt = ImageUtils.getCompressFormat(filePath, jsContextAdapter);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the bounds into options and allocates no pixels, giving
            // calculateInSampleSize the raw width and height.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, 720, 1080);
            // RGB_565 stores two bytes per pixel instead of four, halving the decoded bitmap's
            // memory at the cost of the alpha channel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
            String resPath = ImageUtils.saveBitmapToFile(jsContextAdapter, quality, parentFile, bmp, fmt, true);
            resPath = FileUtils.filePathToApUrl(resPath, "image");
            // Paths that come back empty are left out, so the result array can be shorter than
            // apFilePaths and is no longer index-aligned with it.
            if (!TextUtils.isEmpty(resPath)) {
                rstPathArray.add(resPath);
            }
        }
        dataMap.put("apFilePaths", rstPathArray);
        jsContextAdapter.sendSuccess(dataMap);

    }

    /**
     * Loads the image through the registered image service, then reports its intrinsic width and
     * height together with a re-saved local copy's ap URL.
     */
    @ActionFilter
    public void getImageInfo(@BindingApiContext ApiContext apiContext, @BindingParam String src, @BindingRequest JSONObject request, @BindingCallback BridgeCallback callback) {
        final JSContextAdapter jsContextAdapter = new JSContextAdapter(callback, apiContext.getActivity());
        if (TextUtils.isEmpty(src)) {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("msg", "src is empty");
            jsContextAdapter.sendError(Status.PARAM_ERR, dataMap);
            return;
        }
        // Remote http and https URLs are passed to the loader unchanged; anything else is treated
        // as an ap URL and converted to a file path.
        if (!src.startsWith("https://") && !src.startsWith("http://")) {
            src = FileUtils.apUrlToFilePath(src);
        }
        // A final copy is needed because the anonymous listener below captures it, while src
        // itself is reassigned above.
        final String imagePath = src;
        IWMLImageService imageService = WMLServiceManager.getService(IWMLImageService.class);
        // When no IWMLImageService is registered the method returns here and the callback is not
        // invoked.
        if (imageService == null) {
            return;
        }
        imageService.loadImage(src, null, new IWMLImageService.ImageListener() {
            @Override
            public void onImageFinish(Drawable drawable) {
                // A null drawable means loading failed and produces an EXCEPTION error; a non-null
                // one goes on to re-encoding.
                if (null == drawable) {
                    handleGetImageInfoFail(jsContextAdapter);
                } else {
                    handleGetImageInfoSucc(drawable, imagePath, jsContextAdapter);
                }
            }
        });
    }

    /**
     * Opens the image preview over the given image URLs, starting at index init.
     */
    @ActionFilter
    public void imageViewer(@BindingApiContext ApiContext apiContext,
                            @BindingParam("images") String[] images,
                            @BindingParam("init") int initNumber,
                            @BindingRequest JSONObject request,
                            @BindingCallback BridgeCallback callback) {
        JSContextAdapter adapter = new JSContextAdapter(callback, apiContext.getActivity(), apiContext.getAppContext());
        // Only negative start indexes are rejected; an index past the end of images is not checked
        // here.
        if (initNumber < 0) {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("msg", "the value of current is smaller than 0");
            adapter.sendError(Status.PARAM_ERR, dataMap);
            return;
        }
        List<MediaImage> mediaList = new ArrayList<>();

        for (String image : images) {
            MediaImage mediaIm = new MediaImage();
            mediaIm.setPath(image);
            mediaList.add(mediaIm);
        }
        // The String array is serialized and reparsed with fastjson to obtain the JSONArray type
        // the preview call takes.
        ImageUtils.openImagePreview(adapter,  JSON.parseArray(JSON.toJSONString(images)), initNumber);
    }

    /**
     * Entry point that adds a domain check before delegating to saveImageToPhotosAlbum with src as
     * the file path.
     */
    @ActionFilter
    public void saveImage(@BindingApiContext ApiContext apiContext,
                          @BindingParam("src") String src,
                          @BindingRequest JSONObject request,
                          @BindingCallback BridgeCallback callback, @BindingNode(App.class) App app) {
        // The check applies only when the app needs authentication; then src must be in both the
        // official domain list and the permission model list, otherwise error -1 is returned and
        // nothing is downloaded.
        if ((TRiverUtils.needAuthentication(app) && !(DomainNameController.urlBothInOfficialDomainListAndPermissionModelList(src, app) ))) {
            callback.sendBridgeResponse(new BridgeResponse.Error(-1, "please insure your url  is in domain whitelist"));
            return;
        }
        saveImageToPhotosAlbum(apiContext, src, request, callback);
    }

    /**
     * Downloads the image at filePath and stores it in the device gallery once write permission is
     * granted; every outcome ends in exactly one adapter response from the branches below.
     */
    @ActionFilter
    public void saveImageToPhotosAlbum(@BindingApiContext ApiContext apiContext,
                                       @BindingParam("filePath") final String filePath,
                                       @BindingRequest JSONObject request,
                                       @BindingCallback BridgeCallback callback) {
        final Activity activity = apiContext.getActivity();
        final JSContextAdapter adapter = new JSContextAdapter(callback, activity, apiContext.getAppContext());
        requestPermission(activity, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                // An empty path skips the download and fails with ERROR_CODE_INVAILD_URL.
                if (!TextUtils.isEmpty(filePath)) {
                    byte[] tempArray;
                    try {
                        RVHttpRequest.Builder builder = RVHttpRequest.newBuilder().url(filePath);
                        RVHttpRequest httpRequest = builder.build();

                        RVDownloadRequest downloadRequest = new RVDownloadRequest();
                        downloadRequest.setDownloadUrl(filePath);

                        RVTransportService transportService = RVProxy.get(RVTransportService.class);

                        // The whole response body is read into memory before any decision on how
                        // to store it, so one byte array feeds both storage paths.
                        InputStream inputStream = transportService.httpRequest(httpRequest).getResStream();
                        tempArray = IOUtils.read(inputStream);



                        // From Android Q on, the bytes are decoded and written through MediaStore
                        // by saveImageQ, which sends the response itself; the return keeps the
                        // legacy file path from also running.
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                            Bitmap bitmap= BitmapFactory.decodeStream(new ByteArrayInputStream(tempArray));
                            saveImageQ(activity,bitmap,adapter);
                            return;
                        }

                        // Below Q, the picture goes into a new folder under the public Pictures
                        // directory, named by the current time in milliseconds, e.g.
                        // Pictures/1700000000000/.
                        if (isExternalStorageWritable()) {
                            if (adapter.getContext() != null) {
                                File destinationFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), String.valueOf(System.currentTimeMillis()));

                                // The error branch runs only when the folder is missing and mkdir
                                // also fails; a folder that already exists is reused.
                                if (!destinationFolder.exists() && !destinationFolder.mkdir()) {
                                    String[] scanStrArray = {destinationFolder.getAbsolutePath()};
                                    String[] scanMimeArray = {"image/jpeg"};
                                    MediaScannerConnection.scanFile(activity, scanStrArray, scanMimeArray, null);

                                    com.alibaba.fastjson.JSONObject dataMap = new com.alibaba.fastjson.JSONObject();
                                    dataMap.put(ERROR_STRING, ERROR_CODE_NO_PERMISSION_OPEN_ALBUM);
                                    dataMap.put("msg", "No permission to write during image.saveImage");
                                    adapter.sendError(Status.NO_PERMISSION, dataMap);
                                    return;
                                }

                                // writeToFile sends the success or error response for this path.
                                writeToFile(tempArray, destinationFolder, adapter);
                            } else {
                                com.alibaba.fastjson.JSONObject dataMap = new com.alibaba.fastjson.JSONObject();
                                dataMap.put(ERROR_STRING, ERROR_CODE_FAIL_SAVE_PICTURE);
                                dataMap.put("msg", "Http response is null or Android Context is null");
                                adapter.sendError(Status.EXCEPTION, dataMap);
                            }
                        } else {
                            com.alibaba.fastjson.JSONObject dataMap = new com.alibaba.fastjson.JSONObject();
                            dataMap.put(ERROR_STRING, ERROR_CODE_NO_PERMISSION_OPEN_ALBUM);
                            dataMap.put("msg", "No permission to write during image.saveImage");
                            adapter.sendError(Status.NO_PERMISSION, dataMap);
                        }
                    } catch (Throwable e) {
                        com.alibaba.fastjson.JSONObject dataMap = new com.alibaba.fastjson.JSONObject();
                        dataMap.put(ERROR_STRING, ERROR_CODE_FAIL_SAVE_PICTURE);
                        dataMap.put("msg", Log.getStackTraceString(e));
                        adapter.sendError(Status.EXCEPTION, dataMap);
                    }
                } else {
                    com.alibaba.fastjson.JSONObject dataMap = new com.alibaba.fastjson.JSONObject();
                    dataMap.put(ERROR_STRING, ERROR_CODE_INVAILD_URL);
                    dataMap.put("msg", "url is empty");
                    adapter.sendError(Status.PARAM_ERR, dataMap);
                }
            }

            @Override
            public void onPermissionsDenied(String permission) {
                // Denial uses sendFailure and the "errorMessage" key, unlike the sendError
                // payloads above that use "msg".
                Map<String, Object> dataMap = new HashMap();
                dataMap.put(ERROR_STRING, ERROR_CODE_NO_PERMISSION);
                dataMap.put("errorMessage", "Permission denied");
                adapter.sendFailure(dataMap);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Callback for requestPermission; either method may run at once or later, from PerReceiver,
     * once the user answers the system dialog.
     */
    public interface PermissionCallback {

        /**
         * Called when all requested permissions are granted.
         */
        void onPermissionsGranted();

        /**
         * Called with the first requested permission that was denied.
         */
        void onPermissionsDenied(String permission);
    }

    private String wrapFile(String post) {
        return "file://" + post;
    }

    /**
     * Computes a decode subsampling factor from the bounds-only pass. Example: width 1000, height
     * 2000 with targets 720 by 1080 gives heightRatio round(1.85)=2 and widthRatio round(1.39)=1,
     * so the smaller value, 1, is returned; a 3000 by 4000 image gives round(3.70)=4 and
     * round(4.17)=4, returning 4.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Images within the limits keep a factor of 1, meaning full-resolution decoding.
        int inSampleSize = 1;

        if (height > reqHeight || width > reqHeight) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    private Map<String, String> getSuccessParams() {
        Map<String, String> result = new HashMap<>();
        result.put("success", "true");
        return result;
    }

    /**
     * Derives a file extension from the image bytes by decoding only their header; it returns an
     * empty string for null, empty or undecodable data and for any exception.
     */
    private String getPicExtension(byte[] tempArray) {
        String extension = "";
        try {
            String mimeType = "";
            if (tempArray != null && tempArray.length != 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(tempArray, 0, tempArray.length, options);
                mimeType = options.outMimeType;
            }
            if (!TextUtils.isEmpty(mimeType)) {
                // Drops the six-character "image/" prefix, so "image/png" becomes "png" and yields
                // ".png"; "image/jpeg" is mapped to the shorter ".jpg".
                mimeType = mimeType.substring(6);
                switch (mimeType) {
                    case "jpeg":
                        extension = ".jpg";
                        break;
                    default:
                        extension = "." + mimeType;
                        break;
                }
            }
        } catch (Exception e) {
        }
        return extension;
    }

    /**
     * Writes the downloaded bytes as a new file named by the current millis plus the sniffed
     * extension, e.g. 1700000000123.png, then registers it with the gallery and reports success.
     */
    protected void writeToFile(byte[] tempArray, File destinationFolder, JSContextAdapter adapter) {
        String filename = System.currentTimeMillis() + getPicExtension(tempArray);
        File picture = new File(destinationFolder, filename);
        try {
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(picture));
            try {
                bufferedOutputStream.write(tempArray);
                bufferedOutputStream.flush();
                // Registration happens only after the bytes are flushed, so the media scanner sees
                // the complete file; its own failures are swallowed and do not block the success
                // response.
                insertPicToAlbum(adapter, picture);
                adapter.sendSuccess(new HashMap());
            } finally {
                // The stream is closed in finally so the file handle is released even when write
                // or flush throws; such an IOException is reported as
                // ERROR_CODE_FAIL_SAVE_PICTURE.
                bufferedOutputStream.close();
            }
        } catch (IOException e) {
            com.alibaba.fastjson.JSONObject dataMap = new com.alibaba.fastjson.JSONObject();
            dataMap.put(ERROR_STRING, ERROR_CODE_FAIL_SAVE_PICTURE);
            dataMap.put("msg", Log.getStackTraceString(e));
            adapter.sendError(Status.EXCEPTION, dataMap);
        }
    }

    /**
     * Adds a MediaStore row pointing at the file's absolute path and also broadcasts a scan
     * request for it, so the gallery can pick it up; any exception is ignored.
     */
    private void insertPicToAlbum(JSContextAdapter adapter, File picture) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, picture.getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            adapter.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Uri uri = Uri.fromFile(picture);
            adapter.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only for MEDIA_MOUNTED, so read-only or removed storage sends the caller to its
     * no-permission error.
     */
    protected static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Re-encodes the loaded drawable at quality 100 into the files directory and reports the
     * drawable's intrinsic size with the new file's ap URL.
     */
    private void handleGetImageInfoSucc(Drawable drawable, String localPath, JSContextAdapter jsContextAdapter) {
        Map<String, Object> dataMap = new HashMap<>();
        if (null != drawable) {
            Bitmap.CompressFormat format = ImageUtils.getCompressFormat(localPath, jsContextAdapter);
            // A null format from the path, a failed bitmap conversion or an empty saved path all
            // fall through to the same failure message below.
            if (null != format) {
                Bitmap bitmap = ImageUtils.drawableToBitmap(drawable);
                if (null != bitmap) {
                    try {
                        String resPath = ImageUtils.saveBitmapToFile(jsContextAdapter, 100, jsContextAdapter.getContext().getFilesDir(),  bitmap, format, false);
                        if (!TextUtils.isEmpty(resPath)) {
                            resPath = FileUtils.filePathToApUrl(resPath, "image");
                            if (!TextUtils.isEmpty(resPath)) {
                                dataMap.put("width", drawable.getIntrinsicWidth());
                                dataMap.put("height", drawable.getIntrinsicHeight());
                                dataMap.put("path", resPath);
                                jsContextAdapter.sendSuccess(dataMap);
                                return;
                            }
                        }
                    } finally {
                        // The bitmap is recycled in finally, after the file is written, even on
                        // the early return after sendSuccess, since the response carries only the
                        // path and sizes.
                        bitmap.recycle();
                    }
                }
            }
            dataMap.put("msg", "Output path of image.getImageInfo is empty");
            jsContextAdapter.sendFailure(dataMap);
        } else {
            dataMap.put("msg", "Bitmap is empty due to drawable == null");
            jsContextAdapter.sendError(Status.EXCEPTION, dataMap);
        }
    }

    private void handleGetImageInfoFail(JSContextAdapter jsContextAdapter) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("msg", "Get image info: load image failed");
        jsContextAdapter.sendError(Status.EXCEPTION, dataMap);
    }

    /**
     * @param sources requested source types
     * @return first-camera second-photo
     */
    private static Pair<Boolean, Boolean> parseCameraOrPhoto(String[] sources) {
        boolean camera = true;
        boolean photo = true;
        if (sources != null && sources.length != 0) {
            camera = false;
            photo = false;
            for (int i = 0; i < sources.length; i++) {
                String source = sources[i];
                if (!TextUtils.isEmpty(source)) {
                    switch (source) {
                        case "camera": {
                            camera = true;
                            break;
                        }
                        case "album": {
                            photo = true;
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }
        return new Pair<>(camera, photo);
    }

    @Nullable
    private static Pair<Integer, Integer> parseRatio(final JSONObject params) {
        int x = 1;
        int y = 1;
        try {
            if (params != null) {
                JSONObject oneSelectionCrop = params.getJSONObject("oneSelectionCrop");
                if (oneSelectionCrop != null) {
                    String ratio = oneSelectionCrop.getString("ratio");
                    if (ratio != null) {
                        // Without a colon indexOf is -1, so substring(0, -1) throws
                        // IndexOutOfBoundsException and the catch below applies.
                        int indexOf = ratio.indexOf(':');

                        try {
                            x = Integer.parseInt(ratio.substring(0, indexOf));
                            // If the width parses but the height does not, e.g. "3:x", x is
                            // already 3 when the exception is thrown, so the catch must reset it.
                            y = Integer.parseInt(ratio.substring(indexOf + 1, ratio.length()));
                        } catch (NumberFormatException | IndexOutOfBoundsException e) {
                            // both parts fall back to 1 when either fails to parse
                            x = 1;
                            IWMLLogService logService = WMLServiceManager.getService(IWMLLogService.class);
                            if (logService != null) {
                                logService.loge(TAG, Log.getStackTraceString(e));
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new Pair<>(x, y);
    }

    @Override
    public Permission permit() {
        return null;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
    @SuppressLint("NewApi")
    protected  static boolean saveImageQ(Context context, Bitmap bitmap, JSContextAdapter adapter){
        String fileName=String.valueOf(System.currentTimeMillis());
        String dir= Environment.DIRECTORY_PICTURES +File.separator+"miniApp";
        ContentValues contentValues=new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME,fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE,"image/jpeg");
        // The row is inserted as pending, so other apps do not see a half-written image; it is
        // switched to visible only after the JPEG is fully written.
        contentValues.put(MediaStore.MediaColumns.IS_PENDING,1);
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,dir);
        // Targets the primary external volume's image collection; insert returns null when the row
        // cannot be created, handled as the first case below.
        Uri external= MediaStore.Images.Media.getContentUri("external_primary");
        ContentResolver resolver=context.getContentResolver();
        Uri insert=resolver.insert(external,contentValues);
        ParcelFileDescriptor descriptor=null;
        FileOutputStream fileOutputStream=null;
        try {
            if (insert==null){
                com.alibaba.fastjson.JSONObject dataMap = new com.alibaba.fastjson.JSONObject();
                dataMap.put(ERROR_STRING, ERROR_CODE_FAIL_SAVE_PICTURE);
                dataMap.put("msg", "android Q: save image error for uri is null");
                adapter.sendError(Status.FAILED, dataMap);
                new AndroidRuntimeException("android Q: save image error for uri is null").printStackTrace();
                return false;
            }
            // Opens the new item for writing; the descriptor and its stream are both closed in
            // finally, stream first.
            descriptor=resolver.openFileDescriptor(insert,"w",null);
            fileOutputStream=new FileOutputStream(descriptor.getFileDescriptor());
            // The bitmap is re-encoded as JPEG at quality 100 whatever the downloaded format was,
            // matching the MIME type declared above.
            if(bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)){
                contentValues.clear();
                contentValues.put(MediaStore.MediaColumns.IS_PENDING,0);
                // Clearing the values first ensures only IS_PENDING is updated, leaving name, type
                // and path as inserted.
                resolver.update(insert,contentValues,null,null);
                if (adapter!=null){
                    adapter.notifySuccess();
                }
                return  true;
            }else {
                com.alibaba.fastjson.JSONObject dataMap = new com.alibaba.fastjson.JSONObject();
                dataMap.put(ERROR_STRING, ERROR_CODE_FAIL_SAVE_PICTURE);
                dataMap.put("msg", "android Q: save image failed");
                adapter.sendError(Status.FAILED, dataMap);
                new AndroidRuntimeException("android Q: save image failed").printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On an IOException the pending row is deleted, so no empty entry is left in the
            // gallery.
            resolver.delete(insert,null,null);
        }finally {
            try {
                if (fileOutputStream!=null){
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
                if (descriptor!=null){
                    descriptor.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Checks each permission and either calls the callback at once or asks the user and waits for
     * the result broadcast. Below Android M runtime permissions do not exist, so the callback is
     * granted immediately.
     */
    protected void requestPermission(Activity activity, PermissionCallback permissionCallback, String... permissionArray) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<>();
            for (String perm : permissionArray) {
                if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                    list.add(perm);
                }
            }
            // When every permission is already held, onPermissionsGranted runs synchronously on
            // the calling thread and no receiver is registered.
            if (list.size() == 0) {
                if (permissionCallback != null) {
                    permissionCallback.onPermissionsGranted();
                }
                return;
            }
            try {
                // Only the permissions still missing are requested, e.g. one of two when the other
                // was granted earlier.
                String[] per = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    per[i] = list.get(i);
                }
                ActivityCompat.requestPermissions(activity, per, REQUEST_VEDIO_PERMISSION_CODE);
                //get permission rst
                LocalBroadcastManager.getInstance(activity).registerReceiver(
                        new PerReceiver(permissionCallback), new IntentFilter("actionRequestPermissionsResult"));
            } catch (Throwable e) {
                Log.getStackTraceString(e);
            }
            return;
        }
        if (permissionCallback != null) {
            permissionCallback.onPermissionsGranted();
        }
    }

    // Receives the broadcast permission result for REQUEST_VEDIO_PERMISSION_CODE
    private static class PerReceiver extends BroadcastReceiver {

        PermissionCallback callback;

        PerReceiver(PermissionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isGrant = true;
            try {
                // Broadcasts without requestCode default to 0, which never equals the request code
                // used here.
                if (intent.getIntExtra("requestCode", 0) == REQUEST_VEDIO_PERMISSION_CODE) {
                    int[] grantResults = intent.getIntArrayExtra("grantResults");
                    String[] permissions = intent.getStringArrayExtra("permissions");
                    // grantResults and permissions are read as parallel arrays: the first
                    // non-granted entry reports its permission name as denied and stops the scan,
                    // so at most one callback method runs.
                    for (int i = 0; grantResults != null && i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            isGrant = false;
                            callback.onPermissionsDenied(permissions[i]);
                            break;
                        }
                    }
                    if (isGrant) {
                        callback.onPermissionsGranted();
                    }
                }
                // Unregistering after the first broadcast, whatever its requestCode, stops this
                // receiver from handling later results.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            } catch (Throwable e) {
                Log.getStackTraceString(e);
            }
        }
    }


}
