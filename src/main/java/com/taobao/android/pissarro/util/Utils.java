/*
 * Results go back as local broadcasts within this process. returnImages copies the list into an
 * extra under ACTION_RETURN_IMAGES, deliverImage wraps one path the same way, and both closing a
 * screen and pressing back send ACTION_CANCEL. A receiver registered for these actions, such as
 * ServiceImpl's, turns them into callbacks. The remaining helpers check the heap ceiling, read
 * screen sizes and image rotation, sniff GIF headers and decode files.
 */
package com.taobao.android.pissarro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.support.v4.content.LocalBroadcastManager;
import android.view.WindowManager;

import com.taobao.taopai.business.image.external.Image;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the picker screens: handing results back to the service that opened them (as local
 * broadcasts), bitmap decoding and screen measures.
 */
public class Utils {

    public static final String ACTION_RETURN_IMAGES = "com.taobao.android.pissarro.ACTION_RETURN_IMAGES";

    public static final String ACTION_CANCEL = "com.taobao.android.pissarro.ACTION_CANCEL";

    public static final String EXTRA_IMAGES = "IMAGES";

    /**
     * Below this heap limit full-size images are not handed on as they are.
     */
    private static final long MIN_MAX_MEMORY = 64L * 1024 * 1024;

    public static void returnImages(Context context, List<Image> images) {
        Intent intent = new Intent(ACTION_RETURN_IMAGES);
        // The list is copied into an ArrayList because the extra requires one. A null list throws
        // NullPointerException here.
        intent.putParcelableArrayListExtra(EXTRA_IMAGES, new ArrayList<Image>(images));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void deliverImage(Context context, String path) {
        Image image = new Image();
        image.setPath(path);
        List<Image> images = new ArrayList<Image>();
        images.add(image);
        returnImages(context, images);
    }

    public static void notifyCancel(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_CANCEL));
    }

    /**
     * A screen closed by its close button ends the session without a result.
     */
    public static void afterFinish(Activity activity) {
        notifyCancel(activity);
    }

    public static void handleBackPressed(Activity activity) {
        notifyCancel(activity);
    }

    public static boolean isUnavailable() {
        // maxMemory is the heap ceiling in bytes, not the free memory: a 48 MB limit gives true, a
        // 128 MB limit gives false.
        return java.lang.Runtime.getRuntime().maxMemory() < MIN_MAX_MEMORY;
    }

    public static Point getScreenSize(Context context) {
        return com.taobao.taopai.business.image.util.Utils.getScreenSize(context);
    }

    public static Point getScreenPoint(Context context) {
        Point point = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealSize gives the full display size in pixels, including the areas taken by system
        // bars.
        windowManager.getDefaultDisplay().getRealSize(point);
        return point;
    }

    public static int getStatusBarHeight(Context context) {
        return com.taobao.taopai.business.image.util.Utils.getStatusBarHeight(context);
    }

    public static int readPictureDegree(String path) {
        return com.taobao.taopai.business.image.util.Utils.getRotation(path);
    }

    /**
     * GIF files start with "GIF8".
     */
    public static boolean isGif(String path) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            // Reading fewer than four bytes, as from an empty or short file, gives false. A
            // missing or unreadable file lands in the catch and also gives false.
            // try-with-resources closes the stream on every path.
            return in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * With inJustDecodeBounds set only the options are filled and null comes back.
     */
    public static Bitmap decodeBitmap(Context context, String path, BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
