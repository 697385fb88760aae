/*
 * Captures window or view content as bitmaps and saves them, optionally shrunk, either into the
 * system gallery through MediaStore or as a file in the app cache directory. saveBitmap drives
 * saving: it zooms first when asked, then hands the bitmap to the gallery writer or the cache
 * writer and returns that writer's result. The other helpers read the debuggable flag and decide
 * whether a page counts as the app's first page.
 */
package com.alibaba.triver.triver_render.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.utils.TRiverUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RenderUtils {

    private static final String TAG = "RenderUtils";

    /**
     * Returns the decor view's drawing cache, so the image covers the whole window rather than a
     * single view.
     */
    public static Bitmap captureBitmapByActivity(Activity activity) {
        activity.getWindow().getDecorView().setDrawingCacheEnabled(true);
        return activity.getWindow().getDecorView().getDrawingCache();
    }

    public static Bitmap captureBitmapByView(View view) {
        return getBitmapFromView(view);
    }

    /**
     * True only below KitKat, and only when write-external-storage permission is granted.
     */
    private static boolean checkSavePlan(Context cxt) {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                && cxt.checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Gives a title of TRIVER_ plus a yyyy-MM-dd_HH-mm-ss stamp and .jpg, so two saves within the
     * same second share a name.
     */
    private static String generateFileName() {
        return "TRIVER_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + ".jpg";
    }

    /**
     * Destroying the cache before rebuilding makes the bitmap show the current content instead of
     * a stale frame; the result is the view's own cache bitmap, which the next call on the same
     * view destroys again.
     */
    public static Bitmap getBitmapFromView(View view) {
        view.setDrawingCacheEnabled(true);
        view.destroyDrawingCache();
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Any exception while reading the flags is logged and reported as not debuggable.
     */
    public static boolean isDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }

        return false;
    }

    public static boolean isFirstPage(Page page) {
        //当前page不能返回并且app直接就在当前page启动也可以认为是首页
        //当前page就是第一个tab的话也是首页
        return !TRiverUtils.canGoBack(page) && (TRiverUtils.isStartPage(page) ||
                (TRiverUtils.isFirstTab(page) && TRiverUtils.isHomePage(page)));
    }

    /**
     * Broadcasts a media-scanner request so the content at the URI gets indexed for gallery apps.
     */
    private static void notifyNewMedia(Uri uri, Context context) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(uri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * A null bitmap fails with a RuntimeException, not IOException. maxWidth and maxHeight matter
     * only when needZoom is true, and quality and fileType are used only by the cache branch. The
     * result is a MediaStore URI string for the gallery, an absolute path for the cache, or null
     * when the chosen writer fails.
     */
    public static String saveBitmap(Bitmap bitmap, Context context, boolean saveInAlbum, int quality, long maxWidth, long maxHeight, String fileType, boolean needZoom) throws IOException {
        if (bitmap == null) {
            throw new RuntimeException("bitmap is null");
        }

        Bitmap toSave = bitmap;
        String filePath = null;
        if (needZoom) {
            // 需要压缩大小
            toSave = zoomBitmap(bitmap, maxWidth, maxHeight);
        }

        if (saveInAlbum) {
            // 公开相册
            filePath = writeToDefaultPathAndShowInAlbum(toSave, context);
        } else {
            // 内部路径 不用显示在相册中
            filePath = saveBitmapToCache(context, toSave, fileType, quality);
            RVLogger.d(TAG, "saveBitmapToCache to " + filePath);
        }
        return filePath;
    }

    /**
     * The file is named triver_image_ plus the current millisecond time, with no extension. Only
     * an exact, case-sensitive "png" selects PNG; anything else, including null or "PNG", writes
     * JPEG. A failure while opening or compressing returns null, but a failure while closing is
     * thrown as IOException.
     */
    private static String saveBitmapToCache(Context context, Bitmap bitmap, String fileType, int quality) throws IOException {
        long ts = System.currentTimeMillis();
        File cacheDir = context.getCacheDir();
        String fileName = "triver_image_" + ts;
        String filePath = cacheDir.getAbsolutePath() + File.separator + fileName;
        File file = new File(filePath);
        Bitmap.CompressFormat format = "png".equals(fileType) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            bitmap.compress(format, quality, outputStream);
        } catch (Exception e) {
            return null;
        }finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }

        return file.getAbsolutePath();
    }

    /**
     * Writes JPEG at quality 100 into whatever the URI resolves to. Errors while opening or
     * writing, including a null descriptor, are only logged, so the caller is not told; only flush
     * or close failures reach it as IOException.
     */
    private static void saveBitmapToPath(Context context, Bitmap bitmap, Uri saveToFileUri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor = null;
        OutputStream fileOutputStream = null;
        try {
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(saveToFileUri, "w");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            fileOutputStream = new FileOutputStream(fileDescriptor);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        } catch (Throwable e) {
            RVLogger.w(Log.getStackTraceString(e));
        } finally {
            if (fileOutputStream != null) {
                fileOutputStream.flush();
                fileOutputStream.close();
            }
            if (null != parcelFileDescriptor) {
                parcelFileDescriptor.close();
            }
        }
    }

    /**
     * MediaStore.insertImage stores the bitmap with the timestamped title and an empty
     * description, and returns the new image's URI as a string, or null if the insert fails.
     */
    private static String writeToDefaultPathAndShowInAlbum(Bitmap bitmap, Context context) throws IOException {
        String insertImage = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, generateFileName(), "");
        RVLogger.d(TAG, "writeToDefaultPathAndShowInAlbum: " + insertImage);
        return insertImage;
    }

    /**
     * Compares the longer side with maxW and the shorter side with maxH, whatever the orientation,
     * and scales both axes by the smaller ratio. Example: for 1000x3000 with maxW 1500 and maxH
     * 800, the sides are 3000 and 1000 and the ratios 0.5 and 0.8, so the scale is 0.5 and the
     * result is 500x1500. If both sides already fit, the same bitmap is returned.
     */
    public static Bitmap zoomBitmap(Bitmap oriBitmap, long maxW, long maxH) {
        if (oriBitmap == null) {
            return null;
        }
        int w = oriBitmap.getWidth();
        int h = oriBitmap.getHeight();
        int bmpWidth = w > h ? w : h;
        int bmpHeight = w > h ? h : w;
        float scale = 1.0f;
        if (bmpWidth > maxW || bmpHeight > maxH) {
            scale = (float) maxW / (float) bmpWidth;
            float scale2 = (float) maxH / (float) bmpHeight;
            if (scale >= scale2) {
                scale = scale2;
            }

            // create a matrix object
            Matrix matrix = new Matrix();
            // setup matrix scaling
            matrix.postScale(scale, scale);
            // create new bitmap
            Bitmap zoomBmp = Bitmap.createBitmap(oriBitmap, 0, 0, w, h, matrix, true);
            return zoomBmp;
        }

        return oriBitmap;
    }
}
