/*
 * Static bridge to a native store of images and canvases, keyed by session id plus resource or
 * canvas id. The image methods reject an empty id before any native call and return false or null
 * instead. The canvas queries pass a CanvasQuery's ids straight through. getImage reads width and
 * height natively, then builds either a size-only resource or a fresh ARGB_8888 bitmap for native
 * code to fill. The list methods loop over the single-item ones and drop each result.
 */
package com.taobao.gcanvas.misc;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.List;

public class CanvasSessionResourceHelper {
    /**
     * These are the mode values for getImage: 0 returns only the size, and 1 also copies the
     * pixels into a new bitmap.
     */
    public static final int GET_IMAGE_SIZE = 0;
    public static final int GET_IMAGE_BITMAP = 1;

    private static native boolean nHasImage(String sessionId, String resourceId);

    private static native boolean nPutImage(String sessionId, String resourceId, String url, Bitmap bitmap, int width, int height);

    private static native boolean nRemoveImage(String sessionId, String resourceId);

    private static native int nGetImageWidth(String sessionId, String resourceId);

    private static native int nGetImageHeight(String sessionId, String resourceId);

    private static native boolean nGetImageBitmap(String sessionId, String resourceId, Bitmap bitmap);

    private static native boolean nQueryCanvasActive(String sessionId, String canvasId);

    private static native int nQueryCanvasHeight(String sessionId, String canvasId);

    private static native int nQueryCanvasWidth(String sessionId, String canvasId);

    private static native String nQueryCanvasFrameToken(String sessionId, String canvasId);

    private static native byte[] nQueryCanvasGetImageData(String sessionId, String canvasId);

    public static boolean hasImage(String sessionId, String resourceId) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(resourceId)) {
            return false;
        }
        return nHasImage(sessionId, resourceId);
    }

    public static boolean putImage(String sessionId, CanvasImageResource canvasImageResource) {
        // canvasImageResource must be non-null, since its id is read here. Only the id is checked,
        // so url and bitmap may be null when they reach native code.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(canvasImageResource.getId())) {
            return false;
        }
        return nPutImage(sessionId, canvasImageResource.getId(), canvasImageResource.getUrl(), canvasImageResource.getBitmap(), canvasImageResource.getWidth(), canvasImageResource.getHeight());
    }

    public static boolean removeImage(String sessionId, String resourceId) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(resourceId)) {
            return false;
        }
        return nRemoveImage(sessionId, resourceId);
    }

    /**
     * Per-item results are discarded, and items with an empty id are skipped silently.
     */
    public static void putImages(String sessionId, List<CanvasImageResource> canvasImageResources) {
        for (CanvasImageResource canvasImageResource : canvasImageResources) {
            putImage(sessionId, canvasImageResource);
        }
    }

    public static void removeImages(String sessionId, List<String> resourceIds) {
        for (String resourceId : resourceIds) {
            removeImage(sessionId, resourceId);
        }
    }

    public static CanvasImageResource getImage(String sessionId, String resourceId, int getImageMode) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(resourceId)) {
            return null;
        }
        CanvasImageResource res = null;
        int imgWidth = nGetImageWidth(sessionId, resourceId);
        int imgHeight = nGetImageHeight(sessionId, resourceId);
        // A negative width or height from native code is treated as a missing image and gives
        // null. A 100x0 image in mode 0 still yields a 100x0 resource.
        if (imgWidth >= 0 && imgHeight >= 0) {
            // Any mode other than 0 or 1 falls through and returns null.
            if (getImageMode == 0) {
                res = new CanvasImageResource(resourceId, imgWidth, imgHeight);
            } else if (getImageMode == 1 && imgWidth > 0 && imgHeight > 0) {
                // A zero width or height would make Bitmap.createBitmap throw IllegalArgumentException,
                // so such images yield null in this mode.
                Bitmap newImgBimap = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
                // The boolean from the native copy is not checked, so the resource wraps the
                // bitmap whatever the copy returned.
                nGetImageBitmap(sessionId, resourceId, newImgBimap);
                res = new CanvasImageResource(resourceId, newImgBimap);
            }
        }
        return res;
    }

    /**
     * Unlike the image methods, the ids are not checked for empty here.
     */
    public static boolean isCanvasValid(CanvasQuery canvasQuery) {
        return nQueryCanvasActive(canvasQuery.sessionId, canvasQuery.canvasId);
    }

    public static int getCanvasHeight(CanvasQuery canvasQuery) {
        return nQueryCanvasHeight(canvasQuery.sessionId, canvasQuery.canvasId);
    }

    public static int getCanvasWidth(CanvasQuery canvasQuery) {
        return nQueryCanvasWidth(canvasQuery.sessionId, canvasQuery.canvasId);
    }

    public static String getCanvasViewFrameToken(CanvasQuery canvasQuery) {
        return nQueryCanvasFrameToken(canvasQuery.sessionId, canvasQuery.canvasId);
    }

    public static byte[] getCanvasImageData(CanvasQuery canvasQuery) {
        // The activity check comes first, so an inactive canvas yields null without a request for
        // its pixels. That takes two native calls per read.
        if (!isCanvasValid(canvasQuery)) {
            return null;
        }
        return nQueryCanvasGetImageData(canvasQuery.sessionId, canvasQuery.canvasId);
    }
}
