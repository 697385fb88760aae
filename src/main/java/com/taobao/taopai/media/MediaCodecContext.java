/*
 * Pairs a MediaCodec with a MediaFormat behind getters; the transcoder wraps a decoder already
 * configured with that format.
 */
package com.taobao.taopai.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

public class MediaCodecContext {
    private MediaCodec codec;

    private MediaFormat format;

    public MediaCodecContext(MediaCodec codec, MediaFormat format) {
        this.codec = codec;
        this.format = format;
    }

    public MediaCodec getCodec() {
        return codec;
    }

    public MediaFormat getFormat() {
        return format;
    }
}
