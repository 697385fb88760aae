/*
 * Static helpers for the social record screen. They send local broadcasts about camera errors and
 * permission changes, check captured media and output files, set the photo count and camera sizes
 * from the params, and crop bitmaps. The methods share no state and work only on their arguments.
 * The codes 1, 2, 4 and 8 select the target shape in both isAspectRatioMismatch and cropBitmap.
 */
package com.taobao.taopai.business.record.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.ImageConfig;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.SizeUtils;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.mediaeditor.DecorationEditor;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.utils.TPConstants;
import com.taobao.taopai.utils.TPVideoUtil;
import com.taobao.tixel.android.camera.StreamConfiguration;
import com.taobao.tixel.android.camera.StreamConfigurationMapCompat;
import com.taobao.tixel.api.android.camera.CameraClient;

import java.util.ArrayList;
import java.util.List;

public class SocialRecordVideoHelper {
    static void sendOpenCameraErrorBroadcast(Context context, Exception e) {
        Intent i = new Intent("CameraController.BROADCAST_ACTION_OPEN_CAMERA_ERROR");
        String errorMessage = e.getMessage();
        // Example: a message containing "permission" gives type 1; a null, empty or other message
        // gives 0.
        int errorType = !TextUtils.isEmpty(errorMessage) && errorMessage.contains("permission") ? 1 : 0;
        i.putExtra("CameraController.TYPE_OPEN_CAMERA_ERROR_TYPE", errorType);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    static void sendPermissionChangeBroadcast(Context context) {
        Intent i = new Intent("RECORD_PERMISSION_CHANGE");
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    static boolean isAspectRatioMismatch(TimedImage<?> media, int aspectRatioType) {
        boolean checkResult = false;
        // Stays 0 for any type other than 1, 2, 4 or 8, and that 0 is what SizeUtils then compares
        // against.
        float aspectRatio = 0;
        int width, height;
        // orientations 5..8 are rotated by 90 degrees, so width and height swap
        if (media.getOrientation() == 8
                || media.getOrientation() == 6
                || media.getOrientation() == 7
                || media.getOrientation() == 5) {
            width = media.getHeight();
            height = media.getWidth();
        } else {
            width = media.getWidth();
            height = media.getHeight();
        }
        // Example: a 1080 x 1920 image with type 1 is compared against 9/16 = 0.5625; with
        // orientation 6 the same image is treated as 1920 x 1080.
        switch (aspectRatioType) {
            case 4:
                aspectRatio = 16 * 1f / 9;
                break;
            case 1:
                aspectRatio = 9 * 1f / 16;
                break;
            case 2:
                aspectRatio = 1;
                break;
            case 8:
                aspectRatio = 3 * 1f / 4;
                break;
        }
        checkResult = !SizeUtils.isRatioMatched(new int[]{width, height}, aspectRatio);
        return checkResult;
    }

    static boolean isValidVideoPath(String outputPath, String thumbnailPath) {
        // An empty output path fails at once. A readable output file passes without the rename
        // being tried; otherwise the result of renameFileByPrefix decides.
        return !TextUtils.isEmpty(outputPath) && (TPVideoUtil.isReadableFile(outputPath) || TPVideoUtil.renameFileByPrefix(thumbnailPath, outputPath));
    }

    static void setMaxPhotoCount(Uri uri, TaopaiParams params) {
        // Starts at 1, so a null uri, a missing photo_max or an empty value all mean one photo.
        int maxSelectCount = 1;
        if (uri != null) {
            String selectCountStr = Uri.decode(uri.getQueryParameter("photo_max"));
            if (selectCountStr != null) {
                try {
                    // A non-numeric value throws, is caught, and leaves the count at 1.
                    maxSelectCount = selectCountStr.equals("") ? 1 : Integer.parseInt(selectCountStr);
                } catch (Throwable throwable) {
                    throwable.toString();
                }
            }
        }
        // Example: photo_max=20 gives 9 and photo_max=3 gives 3; an active pose then forces 1,
        // whatever the query said.
        maxSelectCount = Math.min(maxSelectCount, 9);
        maxSelectCount = params.isPoseActive() ? 1 : maxSelectCount;
        ImageConfig.configure(params, maxSelectCount);
    }

    static void configureCameraSizes(CameraClient cameraClient, TaopaiParams params) {
        try {
            // Runs only when high-resolution photos are requested and OrangeUtil does not disable
            // them. Any exception below is logged and leaves the configuration uncommitted.
            if (cameraClient != null && params.highResPhoto && !OrangeUtil.isHighResPhotoDisabled()) {
                StreamConfiguration configuration = cameraClient.getActiveStreamConfiguration();
                if (configuration == null) {
                    return;
                }
                // key 5 holds the stream configuration map
                StreamConfigurationMapCompat mapWrapper = (StreamConfigurationMapCompat) cameraClient.getActiveCameraCharacteristicSet()
                        .getObject(5);
                int[][] surfaceSizes = mapWrapper.getOutputSizes(SurfaceTexture.class);

                // Regular and high-resolution JPEG sizes are merged into one candidate list, and
                // either source may be null.
                List<int[]> sizeList = new ArrayList<>();
                int[][] jpegSizes = mapWrapper.getOutputSizes(ImageFormat.JPEG);
                if (jpegSizes != null) {
                    for (int[] size : jpegSizes) {
                        sizeList.add(new int[]{size[0], size[1]});
                    }
                }
                int[][] highResJpegSizes = mapWrapper.getHighResolutionOutputSizes(ImageFormat.JPEG);
                if (highResJpegSizes != null) {
                    for (int[] size : highResJpegSizes) {
                        sizeList.add(new int[]{size[0], size[1]});
                    }
                }
                // The array is sized to the list, so toArray fills it rather than allocating
                // another.
                int[][] pictureSizes = new int[sizeList.size()][2];
                pictureSizes = sizeList.toArray(pictureSizes);
                // A size counts as unset only when both dimensions are zero or less; then the
                // default is used.
                int[] pictureSize = isPictureSizeUnset(params) ? TPConstants.DEFAULT_PICTURE_SIZE : params.cameraPictureSize;
                // The target ratio comes from the requested size; for example, 4000 x 3000 gives
                // 1.333.
                pictureSize = SizeUtils.findBestSize(pictureSizes, pictureSize, pictureSize[0] * 1f / pictureSize[1]);
                configuration.setPictureSize(pictureSize);
                configuration.setRecordingHint(false);
                int[] videoSize = isVideoSizeUnset(params) ? TPConstants.DEFAULT_VIDEO_SIZE : params.cameraVideoSize;
                // The preview uses the chosen picture's ratio, not the video size's, so preview
                // and photo share a shape; the video size only guides which size is picked.
                int[] previewSize = SizeUtils.findBestSize(surfaceSizes, videoSize, pictureSize[0] * 1f / pictureSize[1]);
                configuration.setPreviewSize(previewSize);
                // Nothing is applied until commit, after both sizes and the recording hint are
                // set.
                configuration.commit();
            }
        } catch (Exception e) {
            Log.error("SocialRecordVideoHelper", "", e);
        }
    }

    static boolean hasPasters(MediaEditorSession mediaEditorSession) {
        // Only decorations of type "type_paster" count.
        List<DecorationEditor.Decoration> decorations = mediaEditorSession.getDecorationEditor().getDecorations("type_paster");
        return decorations != null && !decorations.isEmpty();
    }

    /**
     * cropSize is the crop width, and the crop always starts at the top-left corner.
     */
    static Bitmap cropBitmap(int cropSize, int width, int ratioType, Bitmap sourceBitmap) {
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = cropSize;
        // Example: with cropSize 1080, type 2 gives height 1080, type 4 gives 607 (607.5
        // truncated) and type 8 gives 1440. Type 1 uses width as the height, and any other type
        // leaves the height at 0.
        switch (ratioType) {
            case 1:
                rect.bottom = width;
                break;
            case 2:
                rect.bottom = cropSize;
                break;
            case 4:
                rect.bottom = (int)(cropSize * 9f / 16);
                break;
            case 8:
                rect.bottom = (int)(cropSize * 4f / 3);
                break;
        }
        int measureHeight = sourceBitmap.getHeight();
        // Clamped so the crop never asks for rows below the source's bottom edge.
        if (rect.bottom > measureHeight) {
            rect.bottom = measureHeight;
        }

        Bitmap outBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, rect.right, rect.bottom, null, false);
        // createBitmap may hand back the source itself, which must not be recycled then
        if (sourceBitmap != null && sourceBitmap != outBitmap) {
            // Once a new bitmap is returned, the caller must not use sourceBitmap again.
            sourceBitmap.recycle();
        }
        return outBitmap;
    }

    private static boolean isPictureSizeUnset(TaopaiParams params) {
        // One positive dimension is enough for the size to count as set.
        return params.cameraPictureSize[0] <= 0 && params.cameraPictureSize[1] <= 0;
    }

    private static boolean isVideoSizeUnset(TaopaiParams params) {
        return params.cameraVideoSize[0] <= 0 && params.cameraVideoSize[1] <= 0;
    }
}
