/*
 * Static helpers for the image picker and editor: dp conversion, screen size, status bar height
 * and full-screen checks, and the exif rotation of a file. It also sends the pick result as a
 * local broadcast: an image path under ACTION_IMAGE_PICKED, or ACTION_GALLERY_CANCEL on cancel.
 */
package com.taobao.taopai.business.image.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.ExifInterface;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;

/**
 * Helpers of the image picker and editor: sizes, status bar, exif rotation and the pick result.
 */
public class Utils {

    /**
     * Receivers read the path from EXTRA_IMAGE_PATH.
     */
    public static final String ACTION_IMAGE_PICKED = "com.taobao.taopai.image.ACTION_IMAGE_PICKED";

    public static final String ACTION_GALLERY_CANCEL = "com.taobao.taopai.image.ACTION_GALLERY_CANCEL";

    public static final String EXTRA_IMAGE_PATH = "IMAGE_PATH";

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 3 dp at density 1.5
        // is 4.5, which becomes 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // The height comes from the platform's own dimen, looked up by name. When no such dimen
        // exists, the result is 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * A display taller than 16:9 (such as 18:9 and up) counts as full screen.
     */
    public static boolean isFullScreen() {
        // System resources are used, so the answer does not depend on any context's configuration.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // The 0.01 margin keeps exact 16:9 out. 1080x1920 gives about 1.778, below the limit of
        // about 1.788, while 1080x2160 gives 2.0 and counts. A zero side gives false rather than
        // dividing by zero.
        return shortSide > 0 && (float) longSide / shortSide > 16f / 9f + 0.01f;
    }

    public static void setStatusBarEnabled(Window window, boolean enable) {
        if (enable) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Rotation in degrees that the exif orientation of the file asks for; 0 when it has none.
     */
    public static int getRotation(String filePath) {
        try {
            // A file without the tag reads as normal and so yields 0.
            int orientation = new ExifInterface(filePath).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations also give 0, so only plain rotations are
                // applied.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file that cannot be read is treated as having no rotation.
            return 0;
        }
    }

    public static void onImagePicked(Context context, String path) {
        Intent intent = new Intent(ACTION_IMAGE_PICKED).putExtra(EXTRA_IMAGE_PATH, path);
        // Only receivers registered with LocalBroadcastManager in this process get the result.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void onGalleryCancel(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_GALLERY_CANCEL));
    }
}
