/*
 * Each call makes its own MediaMetadataRetriever, reads one value or frame, and releases it in a
 * finally block, so no retriever outlives the call. Path reads go through extractMetadata, which
 * turns a null path or a platform failure into null. parseLong then turns null or non-numeric text
 * into the caller's default. Only getDuration(String) and getFrameAtTime let failures reach the
 * caller.
 */
package com.taobao.tixel.android.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * Reads the duration, frame size and frames of a media file through the platform's
 * MediaMetadataRetriever. Durations are in milliseconds.
 */
public class MediaMetadataSupport {

    /**
     * Throws IllegalArgumentException when the file gives no duration.
     */
    public static long getDuration(String path) {
        String value = extractMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION);
        if (null == value) {
            throw new IllegalArgumentException("no duration: " + path);
        }
        // Non-numeric text throws NumberFormatException, which is itself an
        // IllegalArgumentException.
        return Long.parseLong(value);
    }

    public static long getDuration(String path, long defaultValue) {
        return parseLong(extractMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION), defaultValue);
    }

    public static long getDuration(DefaultDataLocator locator, long defaultValue) {
        // A set path takes the path read, the same as in the other helpers, and the uri is used
        // only without one.
        if (null != locator.path) {
            return getDuration(locator.path, defaultValue);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(locator.context, locator.uri);
            return parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        } finally {
            release(retriever);
        }
    }

    public static long getDurationOrDefault(String path, long defaultValue) {
        return getDuration(path, defaultValue);
    }

    public static int getVideoWidth(String path, int defaultValue) {
        // The size arrives as text; for example, "1080" parses to 1080, while a missing or
        // unreadable value gives defaultValue.
        return (int) parseLong(extractMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), defaultValue);
    }

    public static int getVideoHeight(String path, int defaultValue) {
        return (int) parseLong(extractMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), defaultValue);
    }

    /**
     * The frame at timeMillis; an option below 0 takes the platform's default seek (the closest
     * sync frame). Null when the file has no such frame.
     */
    public static Bitmap getFrameAtTime(String path, long timeMillis, int option) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The retriever takes microseconds, so 1500 ms becomes 1500000 us.
            long timeUs = timeMillis * 1000;
            return option < 0 ? retriever.getFrameAtTime(timeUs) : retriever.getFrameAtTime(timeUs, option);
        } finally {
            release(retriever);
        }
    }

    private static String extractMetadata(String path, int key) {
        if (null == path) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.extractMetadata(key);
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    private static long parseLong(String value, long defaultValue) {
        if (null == value) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            // An exception from release is swallowed, so it neither hides the result nor replaces
            // an exception thrown in the try.
            retriever.release();
        } catch (Exception ignored) {
        }
    }
}
