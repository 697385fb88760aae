/*
 * Adds to MediaRecorder2's callback plumbing abstract preparation from a RecorderCreateInfo, an
 * external byte-buffer source that may be null, a video output extension, and stop.
 */
package com.taobao.tixel.api.media;

import android.support.annotation.Nullable;

import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.tixel.api.mediafw.ExternalByteBufferSource;

public abstract class CompositionRecorder extends MediaRecorder2 {
    public abstract void prepare(RecorderCreateInfo recorderCreateInfo) throws Exception;
    public abstract void setByteBufferSource(@Nullable ExternalByteBufferSource byteBufferSource);
    public abstract void setOutputExtension(VideoOutputExtension videoOutputExtension);
    public abstract void stop();
}
