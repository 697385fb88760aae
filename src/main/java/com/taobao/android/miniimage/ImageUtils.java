/*
 * Static helpers behind the image bridge: starting the preview screen and the picker, mapping
 * compression levels and file extensions to encoder settings, writing a Bitmap to a uniquely named
 * file, and drawing a Drawable into a Bitmap. Helpers that take a JSContextAdapter may finish the
 * JavaScript call themselves by reporting success or failure through it, so callers depend on them
 * for the reply on those paths.
 */
package com.taobao.android.miniimage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.desgemini.mini_media_common.JSContextAdapter;
import com.taobao.android.miniimage.ui.SimpleImagePreviewActivity;
import com.taobao.taopai.business.image.external.AspectRatio;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.external.IService;
import com.taobao.android.tao.pissarro.WrapperPissarroService;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.rt.runtimepermission.PermissionProposer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ImageUtils {
    /**
     * Packs the index and the URL list into a JSON value for the imgData query parameter of a
     * fixed page URL and passes that URL as the intent data of SimpleImagePreviewActivity. Success
     * is sent as soon as the activity is started, not when the user leaves the preview.
     */
    static void openImagePreview(JSContextAdapter context, JSONArray uris, int position) {
        JSONObject imgDataJson = new JSONObject();
        imgDataJson.put("imgIndex", position);
        imgDataJson.put("imgPath", uris);
        String imageListUrl = "http://h5.shop.example/rate/imagepreview.htm?imgData=" + imgDataJson.toJSONString();
        Intent intent = new Intent(context.getContext(), SimpleImagePreviewActivity.class);
        intent.setData(Uri.parse(imageListUrl));
        context.getContext().startActivity(intent);
        HashMap<String, Object> result = new HashMap<>();
        context.success(result);
    }

    static void openImagePicker(final JSContextAdapter context, final boolean isOpenCamera, final boolean isOpenAlbum,
                                boolean filterEnabled, boolean allowCropEnabled, int a, int b, int maxImageNum) {
        final IService pissarroService = new WrapperPissarroService(context.getContext());

        Config.Builder builder = new Config.Builder();
        // Multiple selection is on for any count other than 1, and the same count caps how many
        // can be picked; graffiti, sticker and mosaic editing are turned off.
        builder.setMultiple(maxImageNum != 1);
        builder.setChooseMode(2);
        builder.setEnableFilter(filterEnabled);
        builder.setAspectRatio(new AspectRatio(a, b));
        builder.setEnableGraffiti(false);
        builder.setEnableSticker(false);
        builder.setEnableMosaic(false);
        builder.setEnableCropper(allowCropEnabled);
        builder.setMaxSelectCount(maxImageNum);
        final Config config = builder.build();
        // The camera path first asks for CAMERA. If granted, it opens camera-or-album when the
        // album is also wanted and the camera alone otherwise; if denied, it fails with
        // NO_PERMISSION and an empty object. The album-only path needs no permission. If both
        // flags are false, the call fails with PARAM_ERR.
        if (isOpenCamera) {
            PermissionProposer.buildPermissionTask(context.getContext(), new String[]{Manifest.permission.CAMERA})
                    .setTaskOnPermissionGranted(new Runnable() {
                        @Override
                        public void run() {
                            if (isOpenAlbum) {
                                pissarroService.openCameraOrAlbum(config, new ImagePickCallback(context));
                            } else {
                                pissarroService.openCamera(config, new ImagePickCallback(context));
                            }
                        }
                    })
                    .setTaskOnPermissionDenied(new Runnable() {
                        @Override
                        public void run() {
                            context.failed(Status.NO_PERMISSION,new JSONObject());

                        }
                    })
                    .execute();
        } else if (isOpenAlbum) {
            pissarroService.openAlbum(config, new ImagePickCallback(context));
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("msg", "sourceType is wrong, neither of camera or album is detected");
            context.failed(Status.PARAM_ERR, params);
        }


    }

    /**
     * Levels 0 to 3 give fixed qualities 50, 75, 90 and 100, and any other value, including 4,
     * falls back to the network-based quality. For PNG, Bitmap.compress ignores quality.
     */
    static int getCompressQuality(int compressLevel, Context context) {
        int quality;
        switch (compressLevel) {
            case 0:
                quality = 50;
                break;
            case 1:
                quality = 75;
                break;
            case 2:
                quality = 90;
                break;
            case 3:
                quality = 100;
                break;
            default:
                quality = getNetworkImageQuality(context);
                break;
        }
        return quality;
    }

    @Nullable
    static Bitmap.CompressFormat getCompressFormat(String path, JSContextAdapter context) {
        Bitmap.CompressFormat compressFormat = null;
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
            compressFormat = Bitmap.CompressFormat.JPEG;
        } else if (path.endsWith(".png")) {
            compressFormat = Bitmap.CompressFormat.PNG;
        } else if (path.endsWith(".webp")) {
            compressFormat = Bitmap.CompressFormat.WEBP;
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("msg", "image type is none of jpeg/jpg/web/png .");
            context.failed(Status.PARAM_ERR, params);
        }
        return compressFormat;
    }

    @Nullable
    static String saveBitmapToFile(JSContextAdapter context, int quality, File parentDir, Bitmap bitmap,
                                   Bitmap.CompressFormat compressFormat, boolean doRecycle) {
        String path = null;
        if (compressFormat != null) {
            try {

                File file = new File(parentDir, UUID.randomUUID().toString());
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    bitmap.compress(compressFormat, quality, out);
                    path = file.getAbsolutePath();
                } finally {
                    out.close();
                }
            } catch (IOException | RuntimeException e) {
                Map<String, Object> params = new HashMap<>();
                params.put("msg", Log.getStackTraceString(e));
                context.failed(Status.EXCEPTION, params);
            } finally {
                if (doRecycle) {
                    bitmap.recycle();
                }
            }
        }
        return path;
    }

    @Nullable
    static Bitmap drawableToBitmap(Drawable drawable) {
        try {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // The bounds must match the bitmap because draw paints only inside them.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns 90 when the active network is Wi-Fi and connected or connecting. It returns 75
     * otherwise, including when there is no ConnectivityManager or no active network.
     */
    private static int getNetworkImageQuality(Context context) {
        int quality = 75;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnectedOrConnecting()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    quality = 90;
                }
            }
        }
        return quality;
    }
}
