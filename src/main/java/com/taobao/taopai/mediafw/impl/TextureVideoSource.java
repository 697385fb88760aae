/*
 * Draws textures delivered by a VideoOutputExtension into an output Surface through an OpenGL draw
 * pass, mapping the source size onto the node size. The constructor builds the pipeline, a uniform
 * buffer and a vertex buffer. onRealize requires the video output, the surface and a consumer
 * link. onStart computes the transform, creates the render output and attaches this node as the
 * video output's consumer; onStop closes the output and detaches. Frames arrive through write,
 * possibly from another command queue, and drawFrame renders and timestamps each one until
 * onTimeout marks end of stream.
 */
package com.taobao.taopai.mediafw.impl;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.support.annotation.NonNull;
import android.view.Surface;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.MediaGraphicSupport;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.TextureOutputLink;
import com.taobao.taopai.opengl.ArrayBuffer;
import com.taobao.taopai.opengl.BufferFactory;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.DrawPass;
import com.taobao.taopai.opengl.FenceSync;
import com.taobao.taopai.opengl.Matrix4;
import com.taobao.taopai.opengl.OutputSpec;
import com.taobao.taopai.opengl.Pipeline;
import com.taobao.taopai.opengl.PipelineBuilder;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.taopai.opengl.ResourceResolver;
import com.taobao.taopai.opengl.Sampler;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.taopai.util.BufferUtil;

import java.nio.ByteBuffer;

public class TextureVideoSource
extends AbstractGraphicsNode
implements TextureOutputLink, ProducerPort
{
    private int width;
    private int height;

    private int sourceWidth;
    private int sourceHeight;
    /**
     * Surface transform from setSourceInfo; onStart embeds it as a 3x3 into a 4x4 matrix.
     */
    private float[] textureMatrix;

    private Surface outputSurface;
    private VideoOutputExtension videoOutput;
    private ConsumerPort consumerPort;
    /**
     * Set by onTimeout; from then on every incoming frame is released undrawn.
     */
    private boolean endOfStream;

    /**
     * Non-null only between onStart and onStop; drawFrame drops frames while it is null.
     */
    private OutputSpec outputSpec;

    private final DrawPass drawPass;
    private final BufferFactory bufferFactory;
    private final ArrayBuffer vertexBuffer;

    public TextureVideoSource(final MediaNodeHost host, final DefaultCommandQueue graphicsQueue, final Context context) {
        super(host, graphicsQueue);

        final AssetManager assetManager = context.getAssets();
        final ResourceResolver defaultRoot = new ResourceResolver(assetManager);

        final PipelineBuilder builder = new PipelineBuilder();
        builder.addSampler("Texture2D.vsh");
        builder.addUniform("Texture2D.fsh");
        // Each vertex is (2 + 2) * 4 = 16 bytes: two position floats at offset 0 and two
        // texture-coordinate floats at offset 2 * 4 = 8.
        builder.addVertexShader("aPosition", 0, 2, GLES20.GL_FLOAT, ((2 + 2) * 4), 0);
        builder.addVertexShader("aTexCoord", 1, 2, GLES20.GL_FLOAT, ((2 + 2) * 4), 2 * 4);
        builder.addAttribute(0, GLES20.GL_TEXTURE_2D, "sImage");
        // Each 4x4 float matrix takes 64 bytes, so the two matrices sit at offsets 0 and 64 of the
        // uniform buffer.
        builder.addFragmentShader(0, "uMVP", GLES20.GL_FLOAT_MAT4, 1, ((4 * 4) * 4) * 0);
        builder.addFragmentShader(0, "uMatrixImage", GLES20.GL_FLOAT_MAT4, 1, ((4 * 4) * 4) * 1);
        final Pipeline pipeline = builder.build(graphicsQueue, defaultRoot);

        drawPass = new DrawPass(graphicsQueue, pipeline);
        // These floats fill the uniform buffer, not the vertex buffer; onStart replaces them with
        // the computed matrices.
        float[] vertexData = {
            // two identity matrices: uMVP and uMatrixImage
            1,0, 0,0,
            0,1, 0,0,
            0,0, 1,0,
            0,0, 0,1,
            1,0, 0,0,
            0,1, 0,0,
            0,0, 1,0,
            0,0, 0,1,
        };
        drawPass.setUniformBuffer(BufferUtil.toByteBuffer(vertexData));

        bufferFactory = new BufferFactory(graphicsQueue, null);

        // Vertex data comes from MediaGraphicSupport and is uploaded through the buffer factory on
        // the graphics queue.
        vertexBuffer = bufferFactory.createBufferAsync(MediaGraphicSupport.getVertexData());
        drawPass.setVertexBuffer(vertexBuffer);
        drawPass.setSampler(Sampler.NEAREST_CLAMP);
    }

    /**
     * The transform array is stored by reference, not copied; all three values must be set before
     * start, since onStart reads them.
     */
    public void setSourceInfo(int sourceWidth, int sourceHeight, @NonNull float[] surfaceTransform) {
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.textureMatrix = surfaceTransform;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Marks end of stream and reports 0 to the host; frames still queued are then dropped by
     * drawFrame.
     */
    @Override
    protected void onTimeout(int exitStatus) {
        this.endOfStream = true;
        host.setIntValue(0);
    }

    /**
     * Only checks links, returning -1 if the video output, surface or consumer port is missing.
     */
    @Override
    protected int onRealize() {
        if (null == this.videoOutput || null == this.outputSurface) {
            Log.warnFormatted("TextureVideoSource", "Node(%d, %s): missing video source or surface",
                    host.getNodeId(), host.getNodeName());
            return -1;
        }
        if (null == consumerPort) {
            Log.warnFormatted("TextureVideoSource", "Node(%d, %s): missing source port link",
                    host.getNodeId(),host.getNodeName());
            return -1;
        }
        return 0;
    }

    @Override
    protected void onStart()
    {
        // Three 4x4 slots: slot 0 receives the first uniform matrix and slot 1 the second. Slot 2,
        // at offset 32, is scratch, so Matrix.multiplyMM never writes over one of its own inputs.
        final float[] matrix = new float[3 * 4 * 4];
        Matrix4.embed3x3(matrix, 0, this.textureMatrix, 0);

        Matrix4.setOrthoScaleTranslate(matrix, 16,
                                       -1.0f, 1.0f, 1.0f, -1.0f,
                                       0, 0,
                                       this.sourceWidth, this.sourceHeight);
        // Slot 2 becomes the embedded surface transform times slot 1, the first orthographic
        // mapping built from the source size.
        Matrix.multiplyMM(matrix, 4 * 4 * 2, matrix, 0, matrix, 16);
        // Slot 1 is reused for a second mapping built from the node's own width and height.
        Matrix4.setOrthoScaleTranslate(matrix, 16,
                                       0, 0, this.width, this.height,
                                       -1.0f, 1.0f, 1.0f, -1.0f);
        // Slot 0 becomes that second mapping times slot 2, giving the uMVP matrix.
        Matrix.multiplyMM(matrix, 0, matrix, 16, matrix, 4 * 4 * 2);
        // Slot 1 is reset to identity, so uMatrixImage is identity; only the first 32 floats,
        // slots 0 and 1, are uploaded.
        Matrix.setIdentityM(matrix, 16);

        final ByteBuffer uniformBuffer = BufferUtil.toByteBuffer(matrix, 32);

        this.drawPass.setUniformBuffer(uniformBuffer);

        // The render output wraps outputSurface and exists only while started; the viewport covers
        // the full node size.
        final OutputSpec outputSpec = new OutputSpec();
        outputSpec.output = this.commandQueue.getDevice().createOutput(this.outputSurface);
        outputSpec.setViewport(0, 0, this.width, this.height);
        outputSpec.flags = 0;
        this.outputSpec = outputSpec;

        // Attaching last means frames only arrive once the output spec is ready.
        this.videoOutput.attachConsumer(this);
    }

    @Override
    protected void onStop() {
        // outputSpec is cleared before detaching, so a frame already posted to the queue finds it
        // null and is released without drawing.
        final OutputSpec outputSpec = this.outputSpec;
        if (null != outputSpec) {
            outputSpec.output.close();
        }
        this.outputSpec = null;
        this.videoOutput.attachConsumer(null);
    }

    @Override
    public void setSourcePortLink(int index, ConsumerPort port) {
        if (0 != index) {
            throw new IndexOutOfBoundsException();
        }
        this.consumerPort = port;
    }

    public void setOutputSurface(@NonNull Surface surface) {
        this.outputSurface = surface;
    }

    public void setVideoOutput(VideoOutputExtension output) {
        this.videoOutput = output;
    }

    @Override
    public void write(DefaultCommandQueue queue, AtomicRefCounted<Texture> ref, long nanoTime) {
        // Frames from this node's own queue are drawn at once; frames from another queue are
        // posted here and drawn after a fence.
        if (queue == this.commandQueue) {
            drawFrame(ref, null, nanoTime);
        } else {
            final FenceSync sync = queue.createFenceSync();
            // The flush pushes the fence just created on the producer's context to the GPU before
            // this node's queue waits on it.
            GLES20.glFlush();
            this.commandQueue.post(() -> TextureVideoSource.this.drawFrame(ref, sync, nanoTime));
        }
    }

    /**
     * Draws the texture into the output surface.
     */
    private void drawFrame(AtomicRefCounted<Texture> ref, FenceSync fence, long nanoTime)
    {
        final OutputSpec outputSpec = this.outputSpec;
        // Every path releases the texture reference exactly once; a dropped frame also closes its
        // fence.
        if (null == outputSpec || this.endOfStream) {
            ref.release();
            if (null != fence) {
                fence.close();
            }
            return;
        }

        // Waiting keeps the draw from sampling the texture before the producing queue has finished
        // writing it.
        if(null != fence) {
            this.commandQueue.waitForFence(fence);
        }

        RenderOutput output = outputSpec.output;
        output.setTimestamp(nanoTime);

        // An invalid texture handle is only logged; the draw still goes ahead.
        if (!GLES20.glIsTexture(ref.get().handle)) {
            Log.errorFormatted("TextureVideoSource",
                               "invalid texture: %d",
                               ref.get().handle);
        }
        drawPass.setTexture(0, ref.get());

        this.commandQueue.submitOutput(output);
        drawPass.drawToOutput(outputSpec);
        // The reference is released right after the draw is issued, before render presents the
        // output with its timestamp.
        ref.release();
        this.commandQueue.render(output);

        // Clears the bindings the draw pass left, after each frame.
        DrawPass.unbindAll();
    }

    ///// accessor

    @Override
    public ProducerPort getSourcePort(int index) {
        return 0 == index ? this : null;
    }
}
