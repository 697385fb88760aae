/*
 * Runs a MediaCodec in callback mode: each codec callback is forwarded to the matching post method
 * of the base class, and buffers are fetched from the codec by index instead of from cached
 * arrays.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.Surface;

import java.nio.ByteBuffer;

@RequiresApi(21)
public class MediaCodecClientV21 extends AbstractMediaCodecClient
{

    private MediaCodec.Callback callback = new MediaCodec.Callback() {
       @Override
       public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
           postBufferIndex(index);
       }

       @Override
       public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
           postOutputBuffer(index, info);
       }

       @Override
       public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
           postError(e);
       }

       @Override
       public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
           postFormatChanged(format);
       }
    };

    public MediaCodecClientV21(MediaCodec codec, MediaCodecNode node, Looper looper) {
        super(codec, node, looper);
    }

    @Override
    public ByteBuffer getInputBuffer(int index) {
        return codec.getInputBuffer(index);
    }

    @Override
    public ByteBuffer getOutputBuffer(int index) {
        return codec.getOutputBuffer(index);
    }

    @Override
    public void releaseOutputBuffer(int index, long displayTime) {
        // MediaCodec takes this render time in nanoseconds.
        codec.releaseOutputBuffer(index, displayTime);
    }

    @Override
    public Surface start() {
        // The handler overload of setCallback exists only from API 23, so only there are callbacks
        // delivered on this client's handler; on 21 and 22 the codec uses its default looper.
        if (23 <= Build.VERSION.SDK_INT) {
            codec.setCallback(callback, handler);
        } else if (21 <= Build.VERSION.SDK_INT) {
            codec.setCallback(callback);
        }

        Surface surface = null;
        if (node.isSurfaceInput()) {
            surface = codec.createInputSurface();
        }

        codec.start();

        return surface;
    }

}
