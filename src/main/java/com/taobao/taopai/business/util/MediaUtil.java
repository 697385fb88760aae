/*
 * Video and bitmap helpers built on MediaMetadataRetriever. getMediaFormat and the extract methods
 * turn metadata strings into typed values, using a default when a key is missing or cannot be
 * parsed. The thumbnail methods take a frame at a millisecond position and shrink it through
 * scaleBitmap, returning null on failure. saveBitmap writes a bitmap as a JPEG and reports success
 * as a boolean. Every method that creates a retriever releases it in finally.
 */
package com.taobao.taopai.business.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.taobao.taopai.logging.Log;
import com.taobao.tixel.android.media.MediaMetadataSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class MediaUtil {
    private static final String TAG = "taopai_MediaUtils";

    interface OnGetFramesListener {
        void onKeyFrame(Bitmap bitmap, int index);
    }

    /**
     * 请调用
     *
     * @see com.taobao.tixel.android.media.MediaMetadataSupport#getDuration(String)
     */
    @Deprecated
    public static int getDuration(String srcFilePath) {
        // The long millisecond duration is narrowed to int, with -1 when it is unknown.
        return (int) MediaMetadataSupport.getDurationOrDefault(srcFilePath, -1L);
    }

    /**
     * Errors from setDataSource propagate to the caller, while missing metadata keys only fall
     * back to 0.
     */
    public static MediaFormat getMediaFormat(String path) throws Throwable {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        MediaFormat mediaFormat = new MediaFormat();
        try {
            long length = new File(path).length();
            // The file length is stored under a custom key next to the standard ones; a missing
            // file gives 0.
            mediaFormat.setLong("tp-file-length", length);
            metadataRetriever.setDataSource(path);
            long duration = extractLong(metadataRetriever, MediaMetadataRetriever.METADATA_KEY_DURATION, 0);
            // The retriever reports milliseconds but MediaFormat's duration is in microseconds, so
            // 2000 ms becomes 2000000.
            mediaFormat.setLong(MediaFormat.KEY_DURATION, TimeUnit.MILLISECONDS.toMicros(duration));
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, extractInt(metadataRetriever, MediaMetadataRetriever.METADATA_KEY_BITRATE, 0));
            mediaFormat.setInteger(MediaFormat.KEY_WIDTH, extractInt(metadataRetriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, 0));
            mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, extractInt(metadataRetriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, 0));
            mediaFormat.setFloat(MediaFormat.KEY_FRAME_RATE, extractFloat(metadataRetriever, MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE, 0));
        } finally {
            metadataRetriever.release();
        }
        return mediaFormat;
    }

    public static int extractInt(MediaMetadataRetriever metadataRetriever, int key, int defaultValue) {
        try {
            // A missing key gives null, so the parse throws and the default is returned;
            // extractLong and extractFloat work the same way.
            return Integer.parseInt(metadataRetriever.extractMetadata(key));
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    public static long extractLong(MediaMetadataRetriever metadataRetriever, int key, long defaultValue) {
        try {
            return Long.parseLong(metadataRetriever.extractMetadata(key));
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    public static float extractFloat(MediaMetadataRetriever metadataRetriever, int key, float defaultValue) {
        try {
            return Float.parseFloat(metadataRetriever.extractMetadata(key));
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    /**
     * 获取视频缩略图。
     * 等同于
     * <code>extractThumbnail(videoPath, positionMs, desiredSize, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)</code>
     *
     * @see #extractThumbnail(String, long, int, int)
     */
    public static Bitmap getThumbnail(String videoPath, long positionMs, int desiredSize) {
        return extractThumbnail(videoPath, positionMs, desiredSize, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    /**
     * 获取指定位置的视频缩略图。
     *
     * @param videoPath   视频文件路径
     * @param positionMs  位置，单位毫秒
     * @param desiredSize 最大尺寸。若为正数，则缩略图的宽或高尽量与其一致，另一边按比例缩放
     * @param option      取图选项。常用的是，
     *                    {@link MediaMetadataRetriever#OPTION_CLOSEST_SYNC},
     *                    {@link MediaMetadataRetriever#OPTION_CLOSEST}
     * @see MediaMetadataRetriever#OPTION_CLOSEST_SYNC
     * @see MediaMetadataRetriever#OPTION_CLOSEST
     */
    public static Bitmap extractThumbnail(String videoPath, long positionMs, int desiredSize, int option) {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            metadataRetriever.setDataSource(videoPath);
            // getFrameAtTime takes microseconds, hence the times 1000. A null frame makes
            // scaleBitmap throw, and the catch below then returns null.
            return scaleBitmap(metadataRetriever.getFrameAtTime(positionMs * 1000, option), desiredSize);
        } catch (Exception e) {
            Log.warn(TAG, "failed to generate thumbnail", e);
            return null;
        } finally {
            try {
                metadataRetriever.release();
            } catch (RuntimeException | java.io.IOException ignored) {
            }
        }
    }

    /**
     * The thumbnail of a video given by a content uri, as {@link #extractThumbnail(String, long, int, int)}.
     */
    public static Bitmap extractThumbnail(Context context, Uri videoUri, long positionMs, int desiredSize, int option) {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            metadataRetriever.setDataSource(context, videoUri);
            // Same as the path version, except the source is resolved through the context's
            // content resolver.
            return scaleBitmap(metadataRetriever.getFrameAtTime(positionMs * 1000, option), desiredSize);
        } catch (Exception e) {
            Log.warn(TAG, "failed to generate thumbnail", e);
            return null;
        } finally {
            try {
                metadataRetriever.release();
            } catch (RuntimeException | java.io.IOException ignored) {
            }
        }
    }

    public static Bitmap scaleBitmap(@NonNull Bitmap bitmap, int desiredSize) {
        // A non-positive desiredSize turns scaling off.
        if (desiredSize <= 0) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int maxSize = Math.max(w, h);
        // Only shrinks, never enlarges. Example: 1920x1080 with desiredSize 480 gives scale 0.25,
        // so 480x270 with the aspect ratio kept.
        if (maxSize > desiredSize) {
            float scale = 1.0f * desiredSize / maxSize;
            bitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    Math.round(scale * w),
                    Math.round(scale * h),
                    true);
        }
        return bitmap;
    }

    public static boolean saveBitmap(
            @NonNull File imageFile,
            @NonNull Bitmap bitmap) {
        // A file with no parent gives a null directory; the resulting exception is caught and
        // returns false.
        File imageDir = imageFile.getParentFile();
        FileOutputStream fileOutputStream = null;
        try {
            if (!imageDir.exists()) {
                //noinspection ResultOfMethodCallIgnored
                imageDir.mkdirs();
            }
            fileOutputStream = new FileOutputStream(imageFile);
            // Quality 100 keeps as much detail as JPEG allows; the result of compress is not
            // checked.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        } catch (Exception e) {
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    // A failed close is only logged, so the method still returns true.
                    Log.warn(TAG, "failed to close", e);
                }
            }
        }
        return true;
    }
}
