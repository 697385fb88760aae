/*
 * Builds an encoder from a MediaFormat, returning an untyped Object; it may throw any Throwable.
 */
package com.taobao.taopai.media;

import android.media.MediaFormat;

public interface EncoderFactory {
    Object createEncoder(MediaFormat vp) throws Throwable;
}
