package com.taobao.taopai.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

/**
 * Creates the platform encoder for a format, configured for encoding. The image codec id, the flags
 * and the extra options choose among software encoders where a build has them; the platform
 * encoder serves every one of them here.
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
    public Object createEncoder(MediaFormat format) throws Throwable {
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
}
