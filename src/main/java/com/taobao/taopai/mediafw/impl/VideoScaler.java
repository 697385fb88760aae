/*
 * Draws each frame from an external-OES input texture into a render output, cropping to a source
 * rectangle and placing it in a destination rectangle of the output size. Input port 0 and output
 * port 0 are this object itself. A posted flush runs onExecute, which acquires the next image,
 * draws it between the consumer's begin and end render calls, and posts another flush, so images
 * are drained until none is available. Geometry, mode, rotation and the output surface are set
 * before start. onStart puts the rectangles into the parameter buffer, and doDraw adds per-frame
 * texture parameters.
 */
package com.taobao.taopai.mediafw.impl;

import android.content.res.AssetManager;
import android.graphics.Rect;
import android.opengl.GLES11Ext;
import android.opengl.Matrix;
import android.os.Build;
import android.view.Surface;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePullPort;
import com.taobao.taopai.mediafw.SimplePushPort;
import com.taobao.taopai.mediafw.SurfaceImageConsumerPort;
import com.taobao.taopai.mediafw.SurfaceTextureSourcePort;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.Draw2DContext;
import com.taobao.taopai.opengl.OutputSpec;
import com.taobao.taopai.opengl.RenderOutput;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public class VideoScaler extends AbstractGraphicsNode implements SimplePullPort, SimplePushPort {
    private final ByteBuffer buffer;

    private SurfaceImageConsumerPort consumerPort;
    private SurfaceTextureSourcePort sourcePort;
    private Draw2DContext drawContext;

    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();

    private int textureWidth;
    private int textureHeight;
    private int rotation;

    private final OutputSpec outputSpec = new OutputSpec();

    private int outputWidth;
    private int outputHeight;

    /**
     * onStart uses output layout 2 only when mode is 25, and layout 1 for any other value,
     * including the default -1.
     */
    private int mode = -1;

    private final AssetManager assets;

    public VideoScaler(MediaNodeHost host, DefaultCommandQueue device, AssetManager assetManager) {
        super(host, device);

        this.assets = assetManager;

        this.buffer = Draw2DContext.allocateBuffer();
    }

    private void setConsumerPort(SurfaceImageConsumerPort consumerPort) {
        this.consumerPort = consumerPort;
    }

    private void doDraw() {
        Log.verboseFormatted("VideoScaler", "Node(%d, %s) doDraw +", host.getNodeId(), host.getNodeName());

        final ByteBuffer buffer = this.buffer;

        final long timestampUs = sourcePort.getTimestamp();
        final float[] transformMatrix = sourcePort.getTransformMatrix();

        if (Build.VERSION.SDK_INT < 21) {
            /* Below API level 21 the rotation is applied to the transform matrix here. */
            applyRotation(rotation, transformMatrix);
        }

        final int textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        final int tex0 = this.sourcePort.getTexture();

        Draw2DContext.putIntVector(buffer, textureTarget, textureWidth, textureHeight);
        Draw2DContext.putMatrixParams(buffer, 0, tex0, transformMatrix);

        commandQueue.submitOutput(this.outputSpec.output);

        // The source timestamp in microseconds is converted to nanoseconds; for example, 33,333 µs
        // becomes 33,333,000 ns.
        this.outputSpec.output.setTimestamp(TimeUnit.MICROSECONDS.toNanos(timestampUs));

        this.drawContext.drawImage(buffer);

        commandQueue.render(this.outputSpec.output);

        Log.verboseFormatted("VideoScaler", "Node(%d, %s) doDraw -: pts=%d", host.getNodeId(), host.getNodeName(), timestampUs);
    }

    public void setOutputGeometry(int outputWidth, int outputHeight, int left, int top, int right, int bottom) {
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.dstRect.set(left, top, right, bottom);
    }

    @Override
    protected void onTimeout(int mode) {
        // Any timeout token calls setIntValue(0), which AbstractMediaNodeHost posts with its
        // end-of-stream code for port 0.
        host.setIntValue(0);
    }

    @Override
    public void close() throws IOException {
        super.close();

        final RenderOutput renderOutput = this.outputSpec.output;

        // The null check and reset make a second close skip the output.
        if (null != renderOutput) {
            renderOutput.close();
            this.outputSpec.output = null;
        }
    }

    @Override
    protected void onRelease() throws Throwable {
        this.drawContext.close();
        this.drawContext = null;
    }

    @Override
    protected void onExecute(int op_code, int ignore, Object ignored) {
        // When the consumer is not ready, this pass is dropped; a later requestSample or
        // onSampleAvailable posts another.
        if (!consumerPort.onBeforeBeginRender()) {
            return;
        }

        if (sourcePort.acquireNextImage()) {
            consumerPort.onBeginRender();

            doDraw();

            consumerPort.onEndRender();

            // Posts the next pass so images still queued keep being drawn without waiting for a
            // new sample notification.
            postFlush();
        }
        else {
            Log.verboseFormatted("VideoScaler", "no active image");
        }
    }

    @Override
    protected int onPrepare() {
        // With either port unlinked, start() returns -1 without posting the start command, and the
        // host stays IDLE.
        if ((null == consumerPort) || (null == sourcePort)) {
            return -1;
        }

        return 0;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public void onSampleAvailable(ProducerPort fromPort) {
        Log.verboseFormatted("VideoScaler", "onSampleAvailable");
        postFlush();
    }

    @Override
    protected void onStop() {

    }

    @Override
    public void requestSample() {
        postFlush();
    }

    @Override
    public void setSinkPortLink(int inputPortId, ProducerPort port) {
        if (0 == inputPortId) {
            // The cast throws ClassCastException if the producer is not a
            // SurfaceTextureSourcePort.
            setSourcePort((SurfaceTextureSourcePort) port);
        }
        else {
            throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public void setSourcePortLink(int outputPortId, ConsumerPort port) {
        if (0 == outputPortId) {
            setConsumerPort((SurfaceImageConsumerPort) port);
        }
        else {
            throw new IndexOutOfBoundsException();
        }
    }

    public void setSourcePort(SurfaceTextureSourcePort sourcePort) {
        this.sourcePort = sourcePort;
    }

    public void setOutputSurface(Surface surface) throws Throwable {
        this.outputSpec.output = this.device.createOutput(surface);
    }

    public void setSourceGeometry(int width, int height, int left, int top, int right, int bottom) {
        this.textureWidth = width;
        this.textureHeight = height;

        this.srcRect.set(left, top, right, bottom);
    }

    @Override
    protected void onCreate() throws Throwable {
        this.drawContext = new Draw2DContext(this.assets);
    }

    @Override
    protected void onStart() {
        this.drawContext.setOutputLayout(this.mode == 25 ? 2 : 1, this.outputWidth, this.outputHeight);

        final ByteBuffer buffer = this.buffer;
        final Rect srcRect = this.srcRect;
        Draw2DContext.putVector4(buffer, srcRect.left, srcRect.top, srcRect.right, srcRect.bottom);

        final Rect dstRect = this.dstRect;
        Draw2DContext.putFloatVector(buffer, dstRect.left, dstRect.top, dstRect.right, dstRect.bottom);
    }

    public static float[] applyRotation(int rotation, float ret[]) {
        // Rotates the matrix in place about the z axis by rotation degrees. For 90, 180 and 270 it
        // then translates so the unit texture square maps back onto itself; for example, at 90 the
        // corner (1,1) shifts to (1,0) and rotates to (0,1). Other angles are rotated only.
        Matrix.rotateM(ret, 0, rotation, 0, 0, 1);

        switch (rotation) {
        case 90:
            Matrix.translateM(ret, 0, 0, -1, 0);
            break;
        case 180:
            Matrix.translateM(ret, 0, -1, -1, 0);
            break;
        case 270:
            Matrix.translateM(ret, 0, -1, 0, 0);
            break;

        default:
            break;
        }

        return ret;
    }

    @Override
    public SimplePullPort getSinkPort(int inputPortId) {
        if (0 == inputPortId) {
            return this;
        }
        // Any port other than 0 has no sink and returns null, while setSinkPortLink throws for the
        // same ids.
        return null;
    }

    @Override
    public SimplePushPort getSourcePort(int outputPortId) {
        if (0 == outputPortId) {
            return this;
        }
        return null;
    }
}
