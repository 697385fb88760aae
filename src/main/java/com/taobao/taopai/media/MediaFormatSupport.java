/*
 * Reads and writes MediaFormat entries with fallback defaults instead of exceptions, and derives
 * PCM frame sizes and mime categories. Most getters go through getIntegerOrDefault,
 * getLongOrDefault or getFloatOrDefault, which return the default for a null format, a missing key
 * or a value stored as another type. Custom "tp-" keys hold frame count, display flags and file
 * length next to the standard keys.
 */
package com.taobao.taopai.media;

import android.media.AudioFormat;
import android.media.MediaFormat;
import android.support.annotation.Nullable;

import com.taobao.tixel.android.media.DefaultDataLocator;

import java.io.File;

public class MediaFormatSupport {

    /**
     * Matches the four listed strings exactly; null or any other value gives false.
     */
    public static boolean isHeifMime(String mime) {
        if (null == mime) {
            return false;
        }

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

    /**
     * Defaults to 0 when the key is absent, which makes getBytesPerFrame return 0.
     */
    public static int getChannelCount(MediaFormat format) {
        return getChannelCount(format, 0);
    }

    public static int getSampleRate(MediaFormat format) {
        return getSampleRate(format, 0);
    }

    /**
     * Stored under a custom key that getFrameCount reads back.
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

    /**
     * Reads the key first as a float and then as an int, treating a negative or unreadable value
     * as absent. An int 30 fails the float read, which gives -1, and then returns 30.0. A stored
     * negative rate falls through to defaultValue.
     */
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
     * Any exception from getInteger, such as one for a value stored as another type, is caught and
     * becomes defaultValue, so callers never see it.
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

    /**
     * Same pattern for long values; an int stored under the key counts as another type here and
     * gives defaultValue.
     */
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
    /**
     * Alias of getIntegerOrDefault.
     */
    public static int getInteger(@Nullable MediaFormat format, String key, int defaultValue) {
        return getIntegerOrDefault(format, key, defaultValue);
    }

    public static int getWidth(MediaFormat format) {
        return getWidth(format, 0);
    }

    public static int getHeight(MediaFormat format) {
        return getHeight(format, 0);
    }

    public static int getCropLeft(MediaFormat format, int defaultValue) {
        return getIntegerOrDefault(format, "crop-left", defaultValue);
    }

    public static int getCropTop(MediaFormat format, int defaultValue) {
        return getIntegerOrDefault(format, "crop-top", defaultValue);
    }

    public static int getCropRight(MediaFormat format, int defaultValue) {
        return getIntegerOrDefault(format, "crop-right", defaultValue);
    }

    public static int getCropBottom(MediaFormat format, int defaultValue) {
        return getIntegerOrDefault(format, "crop-bottom", defaultValue);
    }

    public static int getDisplayWidth(MediaFormat format, int defaultValue) {
        return getIntegerOrDefault(format, "display-width", defaultValue);
    }

    public static int getDisplayHeight(MediaFormat format, int defaultValue) {
        return getIntegerOrDefault(format, "display-height", defaultValue);
    }

    public static int getDisplayFlags(MediaFormat format, int defaultValue) {
        return getIntegerOrDefault(format, "tp-display-flags", defaultValue);
    }

    /**
     * Alias of getDurationUs, so the value is in microseconds as stored under KEY_DURATION.
     */
    public static long getDuration(MediaFormat format, long defaultValue) {
        return getDurationUs(format, defaultValue);
    }

    public static int getMaxInputSize(MediaFormat format, int defaultValue) {
        return getIntegerOrDefault(format, MediaFormat.KEY_MAX_INPUT_SIZE, defaultValue);
    }

    /**
     * 16-bit PCM when the format does not say.
     */
    public static int getPcmEncoding(MediaFormat format) {
        return getIntegerOrDefault(format, MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
    }

    /**
     * Bytes per sample times channel count: 16-bit stereo gives 2 * 2 = 4, while a format with no
     * channel count gives 0.
     */
    public static int getBytesPerFrame(MediaFormat format) {
        return getBytesPerSample(getPcmEncoding(format)) * getChannelCount(format);
    }

    /**
     * Bytes of one PCM frame for an AudioFormat encoding and a channel count.
     */
    public static int getFrameSize(int encoding, int channelCount) {
        return getBytesPerSample(encoding) * channelCount;
    }

    /**
     * Any encoding other than 8-bit or float, known or not, counts as 2 bytes.
     */
    private static int getBytesPerSample(int encoding) {
        switch (encoding) {
            case AudioFormat.ENCODING_PCM_8BIT:
                return 1;
            case AudioFormat.ENCODING_PCM_FLOAT:
                return 4;
            case AudioFormat.ENCODING_PCM_16BIT:
            default:
                return 2;
        }
    }

    /**
     * Prefix test on the mime string; null gives false.
     */
    public static boolean isAudio(String mime) {
        return null != mime && mime.startsWith("audio/");
    }

    public static boolean isVideo(String mime) {
        return null != mime && mime.startsWith("video/");
    }

    /**
     * Adds what the locator knows and the extractor does not: the length of a source file.
     */
    public static void updateFormat(DefaultDataLocator locator, MediaFormat format) {
        // Skipped when the locator has no path. File.length returns 0 for a file that does not
        // exist, so the stored length can be 0.
        if (null != locator.path) {
            format.setLong("tp-file-length", new File(locator.path).length());
        }
    }
}
