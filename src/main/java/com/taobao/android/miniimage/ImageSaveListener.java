/*
 * Saves downloaded image bytes to the device gallery and reports the outcome to a JS context
 * adapter. Only onHttpFinish does work; the start, header and progress callbacks are empty. It
 * checks that storage is mounted and that both data and a Context exist. On API 29 and above, or a
 * "Q" codename, it hands the bytes to FileUtil.saveImageToGallery. Older versions get a file
 * written into DCIM/<package name>, then a MediaStore insert and a media-scan broadcast. Failures
 * carry error 15 for storage and write permission, or 17 for everything else.
 */
package com.taobao.android.miniimage;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.desgemini.mini_media_common.JSContextAdapter;
import com.taobao.android.miniimage.utils.FileUtil;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.service.IWMLHttpService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

class ImageSaveListener implements IWMLHttpService.OnHttpListener {
    private JSContextAdapter jsContextAdapter;

    ImageSaveListener(JSContextAdapter jsContext) {
        this.jsContextAdapter = jsContext;
    }

    private static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    @Override
    public void onHttpStart() {

    }

    @Override
    public void onHttpFinish(String url, byte[] imageData) {
        // This runs before the null checks, so unmounted storage reports error 15 even when the
        // response bytes are null.
        if (!isExternalStorageMounted()) {
            JSONObject object = new JSONObject();
            object.put("error", 15);
            object.put("msg", "No permission to write during image.saveImage");
            jsContextAdapter.failed(Status.NO_PERMISSION, object);
            return;
        }


        Context context = jsContextAdapter.getContext();
        if (null == imageData || null == context) {
            JSONObject error = new JSONObject();
            error.put("error", 17);
            error.put("msg", "Http response is null or Android Context is null");
            jsContextAdapter.failed(Status.EXCEPTION, error);
            return;
        }


        //对于Android Q和R版本的处理
        if (TextUtils.equals("Q", Build.VERSION.CODENAME) || android.os.Build.VERSION.SDK_INT >= 29) {
            if (FileUtil.saveImageToGallery(context, imageData)) {
                jsContextAdapter.successWithoutData();
            } else {
                JSONObject error = new JSONObject();
                error.put("error", 17);
                error.put("msg", "save failure on android Q");
                jsContextAdapter.failed(Status.EXCEPTION, error);
            }
            return;
        }
        File externalStorage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File albumFile = new File(externalStorage, context.getPackageName());
        // mkdir creates only the last directory level, so a missing DCIM parent makes this fail
        // and report error 15.
        if (!albumFile.exists() && !albumFile.mkdir()) {
            JSONObject object = new JSONObject();
            object.put("error", 15);
            object.put("msg", "No permission to write during image.saveImage");
            jsContextAdapter.failed(Status.NO_PERMISSION, object);
            return;
        }
        writeImageFile(imageData, albumFile);
    }

    @Override
    public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {

    }

    @Override
    public void onHttpResponseProgress(int totalSize) {

    }

    private void writeImageFile(byte[] imageData, File albumFile) {

        // The name is the current millis plus a detected extension: bytes that decode as image/png
        // become "<millis>.png", and bytes that cannot be decoded get no extension at all.
        File imageFile = new File(albumFile, System.currentTimeMillis() + getImageExtension(imageData));
        try {
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(imageFile));
            try {
                outputStream.write(imageData);
                outputStream.flush();
                scanMediaFile(imageFile);
                jsContextAdapter.successWithMap(new ArrayMap());
            } finally {
                outputStream.close();
            }
        } catch (IOException e) {
            JSONObject error = new JSONObject();
            error.put("error", 17);
            error.put("msg", Log.getStackTraceString(e));
            jsContextAdapter.failed(Status.EXCEPTION, error);
        }
    }

    private void scanMediaFile(File imageFile) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, imageFile.getAbsolutePath());
            // The MIME type is recorded as image/jpeg whatever extension getImageExtension chose
            // for the file.
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");

            Context context = jsContextAdapter.getContext();

            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Uri uri = Uri.fromFile(imageFile);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            // 通知图库更新
            context.sendBroadcast(intent);
        } catch (Exception e) {

        }
    }

    private String getImageExtension(byte[] imageData) {
        try {
            if (imageData == null || imageData.length == 0) {
                return "";
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds parses only the header, which fills outMimeType without
            // allocating a bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);

            String type = options.outMimeType;
            if (!TextUtils.isEmpty(type)) {
                // substring(6) drops the six-character "image/" prefix. For example, "image/jpeg"
                // gives "jpeg", which maps to ".jpg", and "image/webp" gives ".webp".
                type = type.substring(6);
                switch (type) {
                    case "jpeg":
                        return ".jpg";
                    default:
                        return "." + type;
                }
            }
        } catch (Exception e) {
        }

        // Reached when the decoder reports no MIME type or an exception was thrown; the file is
        // then saved without an extension.
        return "";
    }
}
