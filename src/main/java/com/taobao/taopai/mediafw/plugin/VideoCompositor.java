/*
 * Wraps a layer compositor as a media-graph node with one input pad and one output pad. Input pad
 * 0 links a texture source and output pad 0 links an image consumer, and onPrepare fails until
 * both are linked. The setters for size, surface and output index must run before start, because
 * onStart passes their values to the exporter extension and the compositor. Each execute pass
 * pulls decoded textures from the source, feeds each one with its timestamp to the exporter
 * extension, and lets the compositor draw it into the output surface.
 */
package com.taobao.taopai.mediafw.plugin;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.view.Surface;

import com.taobao.taopai.business.project.SceneFactory;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePullPort;
import com.taobao.taopai.mediafw.SimplePushPort;
import com.taobao.taopai.mediafw.SurfaceImageConsumerPort;
import com.taobao.taopai.mediafw.SurfaceTextureSourcePort;
import com.taobao.taopai.mediafw.impl.AbstractGraphicsNode;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.stage.ExporterExtension;
import com.taobao.taopai.stage.LegacyCompositorImpl;
import com.taobao.taopai.tracking.VideoExportStatisticsCollector;
import com.taobao.tixel.api.stage.ExternalRenderer;
import com.taobao.tixel.nle.DefaultProject;

public class VideoCompositor extends AbstractGraphicsNode implements SimplePullPort, SimplePushPort {
    /**
     * Gets begin and end callbacks around each rendered frame.
     */
    private final VideoExportStatisticsCollector statisticsCollector;

    private final LegacyCompositorImpl compositor;

    /**
     * Created from the compositor before it starts, and used as the entry point for each frame's
     * input image and time.
     */
    private final ExporterExtension exporterExtension;

    private int width;

    private int height;

    /**
     * Passed to setLayerMode in onStart; it stays -1 unless setOutputIndex is called.
     */
    private int outputIndex = -1;

    private Surface surface;

    private int pixelFormat = -1;

    private SurfaceTextureSourcePort textureSource;

    private SurfaceImageConsumerPort imageConsumer;

    /**
     * The constructor only configures the compositor; nothing draws until onStart. The project is
     * handed over with -1 as the second argument, and the external renderer is attached last.
     */
    public VideoCompositor(MediaNodeHost host, DefaultCommandQueue queue, Context context, final DefaultProject project, SceneFactory sceneFactory, VideoExportStatisticsCollector statisticsCollector, ExternalRenderer exportExtension, int shardMask) {
        super(host, queue);

        this.statisticsCollector = statisticsCollector;

        compositor = new LegacyCompositorImpl(context, queue, sceneFactory, true);

        exporterExtension = compositor.createExtension(ExporterExtension::new);

        compositor.setShardMask(shardMask);

        compositor.notifyContentChanged(project, -1);

        compositor.setExternalRenderer(exportExtension);
    }

    /**
     * The size is read in onStart, so calls after start do not reach the exporter or the
     * compositor.
     */
    public VideoCompositor setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    @Override
    protected void onStart() {
        // The surface and size are set on the extension before start() so the compositor has its
        // output target when it begins.
        exporterExtension.setSurface(surface, width, height);
        compositor.setLayerMode(this.outputIndex);
        compositor.start();
        compositor.setVideoSize(width, height);

        // Starts the first execute pass without waiting for the source to signal a sample.
        postFlush();
    }

    @Override
    protected void onStop() {
        // Only the compositor is released here; the surface, source and consumer links belong to
        // the caller.
        compositor.dispose();
    }

    @Override
    protected int onPrepare() {
        // Returns 0 when ready. Any missing link gives -1, so the node cannot run with an unset
        // textureSource or imageConsumer, which onExecute dereferences without checks.
        if (null != imageConsumer && null != textureSource) {
            return 0;
        }
        Log.debugFormatted("VideoCompositor", "Node(%d, %s): not connected", host.getNodeId(), host.getNodeName());
        return -1;
    }

    @Override
    protected void onExecute(int arg0, int arg1, Object arg2) {
        // renders every available input texture to the output surface
        while (imageConsumer.onBeforeBeginRender()) {
            // When no image is ready the loop exits, and a later onSampleAvailable schedules the
            // next pass.
            if (textureSource.acquireNextImage()) {
                imageConsumer.onBeginRender();
                statisticsCollector.onVideoRenderFrameBegin();
                int texture = textureSource.getTexture();
                float[] transformMatrix = textureSource.getTransformMatrix();
                // The timestamp is divided by 1e6 to give seconds, for example 33366666 becomes
                // about 33.37.
                float time = textureSource.getTimestamp() / 1000000.0f;

                // Publishes the frame time in seconds to the host, for example as export progress.
                host.setFloatValue(time);
                // The decoder texture is an external OES texture, so its target is given
                // explicitly along with the transform matrix that must be applied when sampling
                // it.
                exporterExtension.updateImage(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture, transformMatrix);
                exporterExtension.setTime(time);

                // Runs the compositor's queued work, including drawing this frame, before the
                // consumer is told the render has ended.
                compositor.drainPendingTasks();

                statisticsCollector.onVideoRenderFrameEnd();
                imageConsumer.onEndRender();
            } else {
                break;
            }
        }
    }

    /**
     * The ffmpeg pixel format the encoder side expects of the frames (-1 when not given); the
     * compositor draws into the surface, whose reader converts to it.
     */
    public VideoCompositor setPixelFormat(int pixelFormat) {
        this.pixelFormat = pixelFormat;
        return this;
    }

    public int getPixelFormat() {
        return pixelFormat;
    }

    public VideoCompositor setOutputIndex(int outputIndex) {
        this.outputIndex = outputIndex;
        return this;
    }

    @Override
    public void close() {
    }

    /**
     * A new input sample or a downstream request both just schedule another execute pass.
     */
    @Override
    public void onSampleAvailable(ProducerPort source) {
        postFlush();
    }

    @Override
    public void requestSample() {
        postFlush();
    }

    @Override
    public void setSinkPortLink(int sinkPadId, ProducerPort sourcePort) {
        // Only pad 0 exists. Its port must be a SurfaceTextureSourcePort or the cast throws
        // ClassCastException, and any other pad id throws instead of being ignored.
        switch (sinkPadId) {
            case 0: {
                setTextureSource((SurfaceTextureSourcePort) sourcePort);
            }
            break;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public SimplePullPort getSinkPort(int sinkPadId) {
        // Unlike the link setters, unknown pad ids return null here rather than throwing.
        switch (sinkPadId) {
            case 0: {
                return this;
            }
            default:
                return null;
        }
    }

    @Override
    public SimplePushPort getSourcePort(int sourcePadId) {
        switch (sourcePadId) {
            case 0:
                return this;
            default:
                return null;
        }
    }

    @Override
    public void setSourcePortLink(int srcPadId, ConsumerPort sinkPort) {
        switch (srcPadId) {
            case 0:
                // The cast requires a SurfaceImageConsumerPort; other consumer types throw
                // ClassCastException.
                imageConsumer = (SurfaceImageConsumerPort) sinkPort;
                break;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    // set the output
    public VideoCompositor setSurface(Surface surfaceTexture) {
        this.surface = surfaceTexture;

        return this;
    }

    public void setTextureSource(SurfaceTextureSourcePort port) {
        textureSource = port;
    }

    @Override
    protected void onTimeout(int timeoutId) {
        // Resets the host's integer value to 0 on any timeout id.
        host.setIntValue(0);
    }
}
