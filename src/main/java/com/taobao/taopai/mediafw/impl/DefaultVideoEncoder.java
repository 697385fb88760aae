/*
 * A MediaCodecEncoder-based video encoder node. When surface input is used, it exposes a no-op
 * SurfaceImageConsumerPort as its sink. It also copies any nonzero crop margins from the input
 * format onto the encoder's output format.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.taopai.media.MediaCodecContext;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SurfaceImageConsumerPort;
import com.taobao.taopai.media.MediaFormatSupport;

public class DefaultVideoEncoder extends MediaCodecEncoder {
    /**
     * onBeforeBeginRender always returns true and the begin and end hooks do nothing, so this port
     * never holds back rendering into the encoder's surface.
     */
    private SurfaceImageConsumerPort imagePort = new SurfaceImageConsumerPort() {
        @Override
        public boolean onBeforeBeginRender() {
            return true;
        }

        @Override
        public void onBeginRender() {
        }

        @Override
        public void onEndRender() {
        }
    };

    public DefaultVideoEncoder(MediaNodeHost host, Looper looper, MediaCodecContext context) {
        super(host, looper, context);
    }

    @Override
    protected MediaFormat transformOutputFormat(MediaFormat format) {
        final MediaFormat imageFormat = getFormat();
        int left = MediaFormatSupport.getCropLeft(imageFormat, 0);
        int right = MediaFormatSupport.getCropRight(imageFormat, 0);
        int top = MediaFormatSupport.getCropTop(imageFormat, 0);
        int bottom = MediaFormatSupport.getCropBottom(imageFormat, 0);

        if (0 != left) {
            format.setInteger("crop-left", left);
        }

        if (0 != top) {
            format.setInteger("crop-top", top);
        }

        if (0 != right) {
            format.setInteger("crop-right", right);
        }

        if (0 != bottom) {
            format.setInteger("crop-bottom", bottom);
        }
        return format;
    }

    @Override
    public ConsumerPort getSinkPort(int sinkPortIndex) {
        if (0 == sinkPortIndex && isSurfaceInput()) {
            return imagePort;
        }

        return super.getSinkPort(sinkPortIndex);
    }

    @Override
    public void setSinkPortLink(int sinkPortIndex, ProducerPort port) {
        if (0 == sinkPortIndex) {
            return;
        }
        throw new IndexOutOfBoundsException();
    }
}
