package com.taobao.taopai.media;

import android.media.MediaFormat;
import android.support.annotation.Nullable;

/**
 * Null-tolerant MediaFormat getters that fall back to a default value.
 */
public class MediaFormatSupport {

    public static boolean isHeifMime(String mime) {
        if (null == mime) {
            return false;
        }

        // Throws NullPointerException on null, so the null check above is required.
        switch (mime) {
            case "image/heic":
            case "image/heif":
            case "heic-sequence":
            case "heif-sequence":
                return true;
        }

        return false;
    }

    public static int getChannelCount(MediaFormat format, int defaultValue) {
        return getIntegerOrDefault(format, MediaFormat.KEY_CHANNEL_COUNT, defaultValue);
    }

    public static int getSampleRate(MediaFormat format, int defaultValue) {
        return getIntegerOrDefault(format, MediaFormat.KEY_SAMPLE_RATE, defaultValue);
    }

    public static int getChannelCount(MediaFormat format) {
        return getChannelCount(format, 0);
    }

    public static int getSampleRate(MediaFormat format) {
        return getSampleRate(format, 0);
    }

    /**
     * Stored under a private "tp-frame-count" key, which getFrameCount reads back.
     */
    public static void setFrameCount(MediaFormat format, long frameCount) {
        format.setLong("tp-frame-count", frameCount);
    }

    public static long getDurationUs(MediaFormat format, long defaultValue) {
        return getLongOrDefault(format, MediaFormat.KEY_DURATION, defaultValue);
    }

    public static long getFrameCount(MediaFormat format, long defaultValue) {
        return getLongOrDefault(format, "tp-frame-count", defaultValue);
    }

    public static float getFrameRate(MediaFormat format, float defaultValue) {

        float value = getFloatOrDefault(format, MediaFormat.KEY_FRAME_RATE, -1);
        if (0 <= value) {
            return value;
        }

        int int32Value = getIntegerOrDefault(format, MediaFormat.KEY_FRAME_RATE, -1);
        if (0 <= int32Value) {
            return int32Value;
        }

        return defaultValue;
    }

    public static int getBitrate(@Nullable MediaFormat format, int defaultValue) {
        return getIntegerOrDefault(format, MediaFormat.KEY_BIT_RATE, defaultValue);
    }

    public static int getHeight(@Nullable MediaFormat format, int defaultValue) {
        return getIntegerOrDefault(format, MediaFormat.KEY_HEIGHT, defaultValue);
    }

    public static int getWidth(@Nullable MediaFormat format, int defaultValue) {
        return getIntegerOrDefault(format, MediaFormat.KEY_WIDTH, defaultValue);
    }

    /**
     * A null format, a missing key, or a value of the wrong type all return the default.
     */
    public static int getIntegerOrDefault(@Nullable MediaFormat format, String key, int defaultValue) {
        if (null == format) {
            return defaultValue;
        }

        if (format.containsKey(key)) {
            try {
                return format.getInteger(key);
            } catch (Throwable ex) {
                return defaultValue;
            }
        }

        return defaultValue;
    }

    public static long getLongOrDefault(@Nullable MediaFormat format, String key, long defaultValue) {
        if (null == format) {
            return defaultValue;
        }

        if (format.containsKey(key)) {
            try {
                return format.getLong(key);
            } catch (Throwable ex) {
                return defaultValue;
            }
        }

        return defaultValue;
    }

    public static float getFloatOrDefault(@Nullable MediaFormat format, String key, float defaultValue) {
        if (null == format) {
            return defaultValue;
        }

        if (format.containsKey(key)) {
            try {
                return format.getFloat(key);
            } catch (Throwable ex) {
                return defaultValue;
            }
        }

        return defaultValue;
    }
}
