/*
 * Captures frames rendered into an ImageReader's surface and hands them out as Images, limiting
 * how many frames may be rendered but not yet read. The upstream renderer checks
 * onBeforeBeginRender before drawing and calls onEndRender after, which raises the outstanding
 * count. Each image taken through readSample lowers the count and, while under the limit, asks the
 * push port for another sample. Image arrival is forwarded to the pull port. After a host message,
 * the node reports setIntValue(0) once the count reaches zero. configure must run before start,
 * and both ports must be linked.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.Image;
import android.media.ImageReader;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePullPort;
import com.taobao.taopai.mediafw.SimplePushPort;
import com.taobao.taopai.mediafw.SurfaceImageConsumerPort;
import com.taobao.taopai.mediafw.TypedReaderPort;
import com.taobao.taopai.media.MediaFormatSupport;
import com.taobao.tixel.math.MathUtil;

import java.io.IOException;

public class SurfaceToImage
extends AbstractMediaNode
implements SurfaceImageConsumerPort, TypedReaderPort<Image>
{
    private int width;
    private int height;
    private int maxImages;
    private Surface surface;
    private ImageReader imageReader;
    private SimplePushPort pushPort;
    private SimplePullPort pullPort;
    private boolean stopRequested;
    /**
     * Guarded by this object's monitor, since render callbacks and readSample may run on different
     * threads.
     */
    private int outstandingImages = 0;
    /**
     * Maximum number of frames rendered but not yet read; 1 unless given to the two-argument
     * constructor.
     */
    private final int maxOutstanding;

    public SurfaceToImage(MediaNodeHost host) {
        this(host, 1);
    }

    public SurfaceToImage(MediaNodeHost host, int n) {
        super(host);
        maxOutstanding = n;
    }

    public void configureFromFormat(MediaFormat format, int maxImages) {
        configure(
            MediaFormatSupport.getInteger(format, "ff-pixel-format", 0),
            MediaFormatSupport.getInteger(format, MediaFormat.KEY_WIDTH, 0),
            MediaFormatSupport.getInteger(format, MediaFormat.KEY_HEIGHT, 0),
            maxImages
        );
    }

    public void configure(int pixelFormat, int width, int height, int maxImages) throws IllegalArgumentException {
        // Rejects a zero size and any pixel format other than 0x19; configureFromFormat passes 0
        // for missing keys, so an incomplete format throws here.
        if (0 == width || 0 == height || 0x19 != pixelFormat) {
            throw new IllegalArgumentException();
        }

        this.width = width;
        this.height = height;
        this.maxImages = maxImages;

        // Before Lollipop the requested maxImages is replaced by 500.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            this.maxImages = 500;
        }
    }

    ///// control

    @Override
    protected synchronized void handleHostMessage(final int i) {
        // Any host message counts as a stop request; if nothing is outstanding, the node reports
        // drained at once.
        stopRequested = true;
        notifyIfDrained();
    }

    @Override
    public void close() throws IOException {
        super.close();
        if (null != imageReader) {
            imageReader.close();
            imageReader = null;
        }
    }

    ///// dataflow

    @Override
    public void onBeginRender() {
    }

    @Override
    public synchronized boolean onBeforeBeginRender() {
        return this.outstandingImages < maxOutstanding;
    }

    @Override
    public synchronized void onEndRender() {
        this.outstandingImages++;
    }

    @Override
    public void setSinkPortLink(int index, ProducerPort port) {
        if (0 != index) {
            throw new IndexOutOfBoundsException();
        }
        this.pushPort = (SimplePushPort) port;
    }

    @Override
    public SurfaceImageConsumerPort getSinkPort(int index) {
        return 0 == index ? this : null;
    }

    @Override
    public void setSourcePortLink(int index, ConsumerPort port) {
        if (0 != index) {
            throw new IndexOutOfBoundsException();
        }
        this.pullPort = (SimplePullPort) port;
    }

    @Override
    public TypedReaderPort getSourcePort(int index) {
        return 0 == index ? this : null;
    }

    @Override
    public int start() {
        if (0 == width || 0 == height) {
            Log.warnFormatted("SurfaceToImage", "Node(%d, %s): not configured",
                            host.getNodeId(), host.getNodeName());
            return -1;
        }
        if (null == imageReader) {
            final int captureWidth = MathUtil.alignUp(width, 4);
            // Created once and reused across starts, the reader has captureWidth / 4 columns and
            // height * 3 / 2 rows; an aligned width of 1280 and height 720 give 320 by 1080.
            imageReader = ImageReader.newInstance(captureWidth / 4, height * 3 / 2, 1, maxImages);
            final SurfaceToImage image = SurfaceToImage.this;
            // new Handler() binds to the calling thread's looper, so image callbacks arrive on the
            // thread that called start.
            imageReader.setOnImageAvailableListener(((ImageReader imageReader1) -> image.onImageAvailable(imageReader1)), new Handler());
            surface = imageReader.getSurface();
        }
        // The reader is created before the port check, so after a failed start it already exists
        // for the next attempt.
        if (null == pushPort || null == pullPort) {
            Log.warnFormatted("SurfaceToImage", "Node(%d, %s): port not connected",
                    host.getNodeId(), host.getNodeName());
            return -1;
        }
        return 0;
    }

    @Override
    public Image readSample() {
        final Image image;
        synchronized (this) {
            // Returns null when start has not created the reader or acquisition fails; the
            // outstanding count is then left unchanged.
            if(null == imageReader) return null;
            try {
                image = imageReader.acquireNextImage();
            } catch (final Throwable t) {
                Log.errorFormatted("SurfaceToImage", t, "Node(%d, %s)",
                        host.getNodeId(), host.getNodeName());
                return null;
            }
        }
        if(null != image) {
            synchronized (this) {
                this.outstandingImages--;
                // Each acquired image frees one slot: with the default limit of 1, a count of 1
                // drops to 0 and the producer is asked for the next frame.
                if (this.outstandingImages < this.maxOutstanding) {
                    pushPort.requestSample();
                }
                notifyIfDrained();
            }
        }
        return image;
    }

    @Override
    public int stop() {
        return 0;
    }

    private void notifyIfDrained() {
        if (stopRequested) {
            if (0 == outstandingImages) {
                host.setIntValue(0);
            } else {
                Log.infoFormatted("SurfaceToImage", "Node(%d, %s): outstanding image count: %d",
                        host.getNodeId(), host.getNodeName(), outstandingImages);
            }
        }
    }

    ///// Accessors

    public Surface getSurface() {
        return surface;
    }

    ///// ImageReader.OnImageAvailableListener

    private void onImageAvailable(ImageReader imageReader) {
        // Only notifies the pull port; the image itself is acquired later through readSample.
        pullPort.onSampleAvailable(this);
    }
}
