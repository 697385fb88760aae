package com.taobao.taopai.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

/**
 * Creates the platform encoder for a format, configured for encoding. The callers describe what
 * they feed (raw video of a size, raw audio of a rate and channel count); the encoder makes AVC of
 * raw video and AAC of raw audio. The image codec id, the flags and the extra options choose among
 * software encoders where a build has them; the platform encoder serves every one of them here.
 */
public class DefaultEncoderFactory implements EncoderFactory {

    private final int imageCodecId;

    private final int flags;

    private String extraOptions;

    public DefaultEncoderFactory(int imageCodecId) {
        this(imageCodecId, 0);
    }

    public DefaultEncoderFactory(int imageCodecId, int flags) {
        this.imageCodecId = imageCodecId;
        this.flags = flags;
    }

    public void setExtraOptions(String extraOptions) {
        this.extraOptions = extraOptions;
    }

    @Override
    public Object createEncoder(MediaFormat rawFormat) throws Throwable {
        final MediaFormat format = toEncoderFormat(rawFormat);
        final String mime = format.getString(MediaFormat.KEY_MIME);
        final MediaCodec codec = MediaCodec.createEncoderByType(mime);
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Throwable t) {
            codec.release();
            throw t;
        }
        return new MediaCodecContext(codec, format);
    }

    /**
     * AVC of the raw video's size (its colour format, or flexible YUV buffers; 30 fps, a key frame
     * each second), AAC-LC of the raw audio's rate and channels; a coded format stays as it is.
     */
    private static MediaFormat toEncoderFormat(MediaFormat raw) {
        final String mime = raw.getString(MediaFormat.KEY_MIME);
        final MediaFormat format;
        if (MediaFormat.MIMETYPE_VIDEO_RAW.equals(mime)) {
            final int width = raw.getInteger(MediaFormat.KEY_WIDTH);
            final int height = raw.getInteger(MediaFormat.KEY_HEIGHT);
            format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaFormatSupport.getIntegerOrDefault(raw,
                    MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible));
            if (raw.containsKey(MediaFormat.KEY_COLOR_RANGE)) {
                format.setInteger(MediaFormat.KEY_COLOR_RANGE, raw.getInteger(MediaFormat.KEY_COLOR_RANGE));
            }
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 3);
        } else if (MediaFormat.MIMETYPE_AUDIO_RAW.equals(mime)) {
            final int channels = MediaFormatSupport.getChannelCount(raw);
            format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, MediaFormatSupport.getSampleRate(raw), channels);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 64000 * channels);
        } else {
            format = raw;
        }
        return format;
    }
}
