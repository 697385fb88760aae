/*
 * Chooses codec profile levels and builds codec-aligned video formats for MediaCodec encoders.
 * selectProfileLevelForType checks the mime type and hands AVC to selectProfileLevel, which tries
 * profiles in order of preference through findProfileLevel.
 */
package com.taobao.taopai.media;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.support.annotation.Nullable;

import com.taobao.tixel.math.MathUtil;

public class MediaCodecSupport {
    @Nullable
    public static MediaCodecInfo.CodecProfileLevel findProfileLevel(@Nullable MediaCodecInfo.CodecProfileLevel[] profileLevels, int profile)
    {
        if (null == profileLevels) {
            return null;
        }

        MediaCodecInfo.CodecProfileLevel selected = null;

        for (MediaCodecInfo.CodecProfileLevel codecProfileLevel : profileLevels) {
            if (profile == codecProfileLevel.profile) {
                if (null == selected) {
                    selected = codecProfileLevel;
                }

                // keep the highest level of the profile
                if (selected.level < codecProfileLevel.level) {
                    selected = codecProfileLevel;
                }
            }
        }

        return selected;
    }

    public static MediaCodecInfo.CodecProfileLevel selectProfileLevel(@Nullable MediaCodecInfo.CodecProfileLevel[] availableProfileLevels, MediaFormat format)
    {
        int latency = com.taobao.taopai.media.MediaFormatSupport.getIntegerOrDefault(format, "latency", -1);

        if (latency != 0) {
            MediaCodecInfo.CodecProfileLevel level = findProfileLevel(availableProfileLevels, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
            if (null != level) {
                return level;
            }
        }

        if (latency != 0) {
            MediaCodecInfo.CodecProfileLevel level = findProfileLevel(availableProfileLevels, MediaCodecInfo.CodecProfileLevel.AVCProfileMain);
            if (null != level) {
                return level;
            }
        }

        return findProfileLevel(availableProfileLevels, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);
    }

    @Nullable
    public static MediaCodecInfo.CodecProfileLevel selectProfileLevelForType(@Nullable MediaCodecInfo codecInfo, String mimeType, MediaFormat sourceFormat) {
        // The hash check is confirmed with equals, so only an exact video/avc match selects a
        // profile. Every other type returns null, and so do missing capabilities.
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
        if (null == capabilities) {
            return null;
        }

        int i = -1;
        switch (mimeType.hashCode()) {
            case 1331836730:
                if (mimeType.equals(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                    i = 0;
                    break;
                }
                break;
            default:
                break;
        }
        switch (i) {
            case 0:
                return selectProfileLevel(capabilities.profileLevels, sourceFormat);
            default:
                return null;
        }
    }

    /**
     * From API 21 on, width and height are aligned with MathUtil.alignUp to the codec's
     * alignments; on older releases they are used unchanged. When alignment changes a dimension,
     * the original value is stored as crop-right or crop-bottom, so width 1080 padded to 1088
     * records crop-right 1080.
     */
    public static MediaFormat createAlignedVideoFormat(MediaCodecInfo codecInfo, String mimeType, int width, int height) {
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);

        int adjustedWidth = width;
        int adjustedHeight = height;

        if (Build.VERSION.SDK_INT >= 21) {
            MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
            int widthAlign = videoCapabilities.getWidthAlignment();
            int heightAlign = videoCapabilities.getHeightAlignment();

            adjustedWidth = MathUtil.alignUp(width, widthAlign);
            adjustedHeight = MathUtil.alignUp(height, heightAlign);
        }

        MediaFormat format = MediaFormat.createVideoFormat(mimeType, adjustedWidth, adjustedHeight);

        if (adjustedWidth != width) {
            format.setInteger("crop-right", width);
        }

        if (adjustedHeight != height) {
            format.setInteger("crop-bottom", height);
        }

        return format;
    }
}
