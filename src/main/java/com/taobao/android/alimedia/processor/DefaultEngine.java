/*
 * Composes camera or texture frames through a fixed chain of image processors and draws the
 * chain's output to the screen. Callers configure it only through the three layer objects. The
 * texture layer stores the input texture and frame size in fields. The beautifier and color-table
 * layers pass settings and enable switches to the filters and processors built in the constructor.
 * The processors are created and chained once, must be sized by initialize before frames are
 * drawn, and are torn down by release. Each renderTo call fills one reused AMProcessImageData,
 * runs it through the chain, then copies the result out through the output filter.
 */
package com.taobao.android.alimedia.processor;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.support.annotation.Nullable;

import com.taobao.android.alimedia.alibeautyfilter.ALiBeautyGroupFilter;
import com.taobao.android.alimedia.filter.AMColorTableGroupFilter;
import com.taobao.android.alimedia.filter.CaptureOESFilter;
import com.taobao.android.alimedia.sticker.AMOutputFilter;
import com.taobao.android.alimedia.util.GlCoordinateUtil;
import com.taobao.tixel.api.stage.compat.ColorTableFilterLayer;
import com.taobao.tixel.api.stage.compat.ConfiguredComposition;
import com.taobao.tixel.api.stage.compat.ConfiguredCompositor;
import com.taobao.tixel.api.stage.compat.Layer;
import com.taobao.tixel.api.stage.compat.SkinBeautifierLayer;
import com.taobao.tixel.api.stage.compat.TextureLayer;

import java.nio.FloatBuffer;
import java.util.Objects;

public class DefaultEngine implements ConfiguredCompositor, ConfiguredComposition {
    /**
     * Color-table layer, handed out by getLayer only when flag bit 4 created colorTableFilter; its
     * setter still checks that filter for null.
     */
    private final ColorTableFilterLayer colorTableLayer = new ColorTableFilterLayer() {
        private String colorTablePath;

        @Override
        public void setColorTablePath(String path) {
            // Repeating the current path is ignored, so the filter is told only when the path
            // changes. The field starts as null, so a first call with null is skipped too.
            if (Objects.equals(this.colorTablePath, path)) {
                return;
            }

            this.colorTablePath = path;
            if (DefaultEngine.this.colorTableFilter != null) {
                DefaultEngine.this.colorTableFilter.setColorTablePath(path);
            }
        }

        @Override
        public void setEnabled(boolean enable) {
            // The switch toggles the whole filter processor, the last stage of the chain, not just
            // the color table.
            if (DefaultEngine.this.filterProcessor != null) {
                DefaultEngine.this.filterProcessor.setEnabled(enable);
            }
        }
    };

    /**
     * Input layer: only setSize and setTexture have an effect, storing values that renderTo reads
     * on the next frame.
     */
    private final TextureLayer textureLayer = new TextureLayer() {
        @Override
        public void setCameraData(byte[] data, int width, int height, boolean reverse) {
        }

        @Override
        public void setSize(int width, int height) {
            DefaultEngine.this.width = width;
            DefaultEngine.this.height = height;
        }

        // texTarget is later matched against the external OES and 2D targets in processFrame; the
        // matrix may be null and is handed to the chain unchanged.
        @Override
        public void setTexture(int texId, int texTarget, @Nullable float[] texMatrix) {
            DefaultEngine.this.textureId = texId;
            DefaultEngine.this.textureTarget = texTarget;
            DefaultEngine.this.textureMatrix = texMatrix;
        }

        @Override
        public void setEnabled(boolean enable) {
        }
    };

    /**
     * Parameters go to the group filter installed in beautyProcessor; extraBeautyProcessor is not
     * touched by this layer.
     */
    private final SkinBeautifierLayer beautifierLayer = new SkinBeautifierLayer() {
        @Override
        public void setBeautifierParameterSet(float[] parameterSet) {
            if (DefaultEngine.this.beautyGroupFilter != null) {
                DefaultEngine.this.beautyGroupFilter.setBeautyParams(parameterSet);
            }
        }

        @Override
        public void setEnabled(boolean enable) {
            if (DefaultEngine.this.beautyProcessor != null) {
                DefaultEngine.this.beautyProcessor.setEnabled(enable);
            }
        }
    };

    /**
     * Unset fields leave no context and zero flags, which builds the chain without the OES stage
     * and without a color table.
     */
    public static class Builder {
        private Context context;
        private int flags;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setFlags(int flags) {
            this.flags = flags;
            return this;
        }
    }

    /**
     * Shorthand for building through Builder; the flag bits are read in the builder constructor.
     */
    public DefaultEngine(Context appContext, int flags) {
        this(new DefaultEngine.Builder().setContext(appContext).setFlags(flags));
    }

    @Override
    public <T extends Layer> T getLayer(Class<T> layerInterface) {
        // Layers are matched by exact class identity, so a subinterface or implementing class
        // passed in gets null.
        if (TextureLayer.class == layerInterface) {
            return (T)this.textureLayer;
        }
        else if (SkinBeautifierLayer.class == layerInterface) {
            return (T)this.beautifierLayer;
        }
        else if (ColorTableFilterLayer.class == layerInterface && this.colorTableFilter != null) {
            return (T)this.colorTableLayer;
        }
        else {
            return null;
        }
    }

    /**
     * Initializes and sizes every processor and the output filter with the same width and height.
     * This includes the OES processor even when flag bit 2 left it out of the chain. It must run
     * before processFrame draws anything.
     */
    @Override
    public void initialize(int width, int height) {
        {
            AMFilterProcessor processor = this.filterProcessor;
            processor.init();
            processor.setSize(width, height);
        }
        {
            AMOesProcessor processor = this.oesProcessor;
            processor.init();
            processor.setSize(width, height);
        }
        {
            final AMBeautyProcessor processor = this.beautyProcessor;
            processor.init();
            processor.setSize(width, height);
        }
        {
            final AMBeautyProcessor processor = this.extraBeautyProcessor;
            processor.init();
            processor.setSize(width, height);
        }
        {
            this.outputFilter.init();
            this.outputFilter.onSizeChange(width, height);
        }
    }

    @Override
    public void release() {
        this.processorChain.release();
        this.outputFilter.destroy();
    }

    @Override
    public void renderTo(int width, int height) {
        // The result is drawn into the default framebuffer, with the stored input size as the
        // frame size.
        this.processFrame(this.textureId, this.textureTarget, 0, GLES20.GL_FRAMEBUFFER, this.texCoordBuffer, this.width, this.height, this.textureMatrix);
    }

    @Override
    public ConfiguredComposition getComposition() {
        return this;
    }

    /**
     * Flag bits: 1 goes to the chain context, 2 puts the OES input processor first, 4 adds the
     * color table filter. For flags 6 the chain is oes, beauty, extra beauty, filter, with a color
     * table. For flags 1 it is beauty, extra beauty, filter, with no color table layer.
     */
    public DefaultEngine(DefaultEngine.Builder builder) {
        int flags = builder.flags;
        Context appContext = builder.context;


        boolean useMultiProcessor = (flags&1) != 0;
        boolean one = (flags&2) != 0;
        boolean two = (flags&4) != 0;

        this.chainContext = new AMProcessorChainContext(useMultiProcessor);
        AMImageProcessorChain.Builder chainBuilder;

        this.beautyProcessor = new AMBeautyProcessor(appContext);
        this.extraBeautyProcessor = new AMBeautyProcessor(appContext);
        this.filterProcessor = new AMFilterProcessor(appContext);
        this.oesProcessor = new AMOesProcessor(appContext);
        // Filters are attached before any chain is built: the capture filter to the OES processor
        // and the group filter to beautyProcessor.
        this.oesProcessor.setFilter(new CaptureOESFilter());
        this.beautyGroupFilter = new ALiBeautyGroupFilter(appContext);
        this.beautyProcessor.setFilter(this.beautyGroupFilter);
        this.outputFilter = new AMOutputFilter();

        // flag 2: start the chain with the OES input processor
        if (one) {
            AMImageProcessorChain.Builder builder1 = AMImageProcessorChain.newBuilder(oesProcessor);
            builder1.add(beautyProcessor);
            builder1.add(extraBeautyProcessor);

            chainBuilder = builder1;
        }
        else {
            AMImageProcessorChain.Builder builder1 = AMImageProcessorChain.newBuilder(beautyProcessor);
            builder1.add(extraBeautyProcessor);

            chainBuilder = builder1;
        }
        {
            // The filter processor always ends the chain, whichever start was chosen.
            chainBuilder.add(filterProcessor);
        }
        this.processorChain = chainBuilder.build();

        // One shared coordinate buffer, used both as the chain's input coordinates and for the
        // output draw.
        this.texCoordBuffer = GlCoordinateUtil.createTexCoordBuffer();
        // flag 4: enable the color table filter
        this.colorTableFilter = two ? new AMColorTableGroupFilter(appContext) : null;
        if (two) {
            filterProcessor.setFilter(this.colorTableFilter);
        }

    }


    private final AMProcessorChainContext chainContext;
    private final AMFilterProcessor filterProcessor;
    private final AMOesProcessor oesProcessor;

    private final AMBeautyProcessor beautyProcessor;
    private final AMBeautyProcessor extraBeautyProcessor;
    private final AMImageProcessorChain<AMProcessImageData, AMProcessImageData> processorChain;

    private final ALiBeautyGroupFilter beautyGroupFilter;
    @Nullable
    private final AMColorTableGroupFilter colorTableFilter;

    private final AMOutputFilter outputFilter;


    /**
     * A single instance reused for every frame, so any field processFrame does not set keeps its
     * value from the previous frame.
     */
    AMProcessImageData processData = new AMProcessImageData();
    /**
     * Loads the frame description into processData and runs the chain. When a width is known, it
     * then draws the chain's output into outTexId. A 2D texture target draws into that texture,
     * and a framebuffer target binds framebuffer outTexId (0 from renderTo). Any other
     * outTexTarget returns the chain result undrawn.
     */
    private AMProcessImageData processFrame(int texId, int texTarget, int outTexId, int outTexTarget, FloatBuffer texCoord, int width, int height, float[] texCoordMatrix) {
        AMProcessImageData processData = this.processData;
        processData.height = height;
        processData.width = width;
        processData.texCoord = texCoord;
        processData.textureId = texId;
        processData.texMatrix = texCoordMatrix;
        // Targets other than external OES and 2D leave texture2D as it was on the previous frame.
        if (texTarget == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
            processData.texture2D = false;
        }
        else if (texTarget == GLES20.GL_TEXTURE_2D) {
            processData.texture2D = true;
        }

        AMProcessImageData result = this.processorChain.process(chainContext, processData);

        // copy the chain result into the caller's texture or framebuffer
        AMOutputFilter customFilter = this.outputFilter;
        // A width of 0, the value before textureLayer.setSize is called, skips the output draw, so
        // nothing reaches the framebuffer.
        if (customFilter != null && width > 0) {
            if (outTexTarget == GLES20.GL_TEXTURE_2D) {
                customFilter.bindOutputTexture(width, height, outTexId);
                customFilter.onDraw(result.textureId, texCoord);
                // The caller's texture now holds the image, so the result points at it instead of
                // the chain's own texture.
                result.textureId = outTexId;

            }
            else if (outTexTarget == GLES20.GL_FRAMEBUFFER) {
                customFilter.bindOutputFramebuffer(width, height, outTexId);
                customFilter.onDraw(result.textureId, texCoord);
            }
        }

        return result;
    }

    /**
     * Written by textureLayer and read by renderTo without any synchronization.
     */
    private int textureId;
    private int textureTarget;
    private float[] textureMatrix;
    private int width;
    private int height;
    private final FloatBuffer texCoordBuffer;
}
