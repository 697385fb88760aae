/*
 * Converts a parsed sticker description into rendering data. prepare() walks each sub-resource,
 * turning body-part types into ordinary layers and frame or foreground types into foreground
 * layers. For every sprite-sheet frame it appends a textured quad to a shared vertex buffer, a
 * record to a frame buffer and keyframes to the layer's looping animator. Texture files, vertex
 * indices and frame records are numbered across all layers in the order they are added. prepare()
 * must run before any getter, which otherwise meets null fields. computeTransform then places one
 * foreground layer in a view of a given size.
 */
package com.taobao.taopai.stage.content;

import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.opengl.Matrix;

import com.taobao.taopai.business.beautysticker.json.FrameInfo1;
import com.taobao.taopai.business.beautysticker.json.RectObject;
import com.taobao.taopai.business.beautysticker.json.SizeObject;
import com.taobao.taopai.business.beautysticker.json.SpriteSheet1;
import com.taobao.taopai.business.beautysticker.json.StickerRes1;
import com.taobao.taopai.business.beautysticker.json.StickerSubRes1;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class Sticker1Interop {

    private final StickerRes1 sticker;

    private final File baseDirectory;

    /**
     * Scratch matrices reused by every computeTransform call; they hold only the last call's
     * values.
     */
    private final float[] projectionMatrix = new float[16];

    private final float[] modelMatrix = new float[16];

    /**
     * One 16-byte record per frame: start time as a float, then texture index, first vertex index
     * and vertex count (always 4) as ints.
     */
    private ByteBuffer frameBuffer;

    /**
     * Interleaved quad vertices for all layers; foreground vertices take 4 floats, others 6.
     */
    private ByteBuffer vertexBuffer;

    /**
     * One file per sprite sheet, in add order; a layer's texture index keyframes hold positions in
     * this list.
     */
    private ArrayList<File> textureFiles;

    private ArrayList<StickerLayer1> layers;

    private ArrayList<StickerLayer1> foregroundLayers;

    public Sticker1Interop(StickerRes1 sticker, File baseDirectory) {
        this.sticker = sticker;
        this.baseDirectory = baseDirectory;
    }

    public ByteBuffer getVertexBuffer() {
        return this.vertexBuffer;
    }

    public File[] getTextureFiles() {
        return this.textureFiles.toArray(new File[0]);
    }

    public int getLayerCount() {
        return this.layers.size();
    }

    public int getForegroundLayerCount() {
        return this.foregroundLayers.size();
    }

    /**
     * Rebuilds all output from scratch, so a second call discards earlier results. Each buffer
     * holds 1 MiB; an ordinary quad takes 96 bytes, so about 10,922 such frames fit before put
     * throws BufferOverflowException.
     */
    public void prepare() {
        this.vertexBuffer = ByteBuffer.allocate(1048576);
        this.vertexBuffer.order(ByteOrder.nativeOrder());
        this.frameBuffer = ByteBuffer.allocateDirect(1048576);
        this.frameBuffer.order(ByteOrder.nativeOrder());
        this.textureFiles = new ArrayList<>();
        this.layers = new ArrayList<>();
        this.foregroundLayers = new ArrayList<>();
        for (StickerSubRes1 subRes : this.sticker.res) {
            addSubRes(subRes);
        }
        // Rewinding sets position back to 0 for readers, but the limit stays at capacity, so the
        // written length is not recorded in the buffer.
        this.vertexBuffer.rewind();
        this.frameBuffer.rewind();
    }

    public StickerLayer1 getLayer(int index) {
        return this.layers.get(index);
    }

    public StickerLayer1 getForegroundLayer(int index) {
        return this.foregroundLayers.get(index);
    }

    private void addForegroundLayer(StickerSubRes1 subRes) {
        StickerLayer1 layer = createLayer(subRes, -1, true);

        this.foregroundLayers.add(layer);
    }

    private void addSubRes(StickerSubRes1 subRes) {
        // Types 0 to 6 become ordinary layers that carry their type in each vertex; 16 and 17
        // become foreground layers; any other type, such as 32 or 49, is dropped.
        switch (subRes.typeI) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                addLayer(subRes, subRes.typeI);
                break;

            case 16:
            case 17:
                addForegroundLayer(subRes);
                break;

            default:
                break;
        }
    }

    /**
     * Writes projection × model into matrix, placing foreground layer index in a width × height
     * view whose x spans -1..1 and y spans ±height/width. Only aspect modes 0 to 3 go on; for any
     * other mode the method returns and leaves matrix untouched.
     */
    public void computeTransform(int index, int width, int height, float[] matrix) {
        StickerLayer1 layer = this.foregroundLayers.get(index);
        int mode = StickerUtils.aspectModeForRatio(width, height);

        switch (mode) {
            case 0:
            case 1:
            case 2:
            case 3:
                break;

            default:
                return;
        }

        float offsetX = layer.getOffsetX(mode);
        float offsetY = layer.getOffsetY(mode);
        // The layer is scale times the view width, and its height keeps the first frame's pixel
        // ratio. Example: 720×1280 gives mode 0 and viewAspect 1.778; scale 0.5 with a 200×100
        // frame gives textureW 1 and textureH 0.5.
        float textureW = 2f * layer.scale;
        float textureH = ((float) layer.height / layer.width) * textureW;
        float viewAspect = (float) height / width;

        Matrix.setIdentityM(modelMatrix, 0);

        // Centres the layer so its top-left corner meets the view's top-left, then shifts it right
        // and down by the offsets in units of its own size; with zero offsets the example centre
        // is (-0.5, 1.528).
        Matrix.translateM(modelMatrix, 0,
                -1f + textureW / 2f + textureW * offsetX,
                viewAspect - textureH / 2f - textureH * offsetY,
                0f);
        Matrix.orthoM(projectionMatrix, 0, -1f, 1f, -viewAspect, viewAspect, 1f, -1f);
        Matrix.multiplyMM(matrix, 0, projectionMatrix, 0, modelMatrix, 0);
    }

    private void addLayer(StickerSubRes1 subRes, int type) {
        StickerLayer1 layer = createLayer(subRes, type, false);

        this.layers.add(layer);
    }

    /**
     * Builds one layer and appends its data. It needs at least one frame in the first sprite sheet
     * and a dataList entry for each sprite sheet; the first frame's size becomes the layer size.
     */
    private StickerLayer1 createLayer(StickerSubRes1 subRes, int type, boolean foreground) {
        StickerLayer1 layer = new StickerLayer1();

        int indexOffset = this.frameBuffer.position();
        int uvIndex = subRes.aspectModeMask;

        layer.scale = subRes.scale;
        layer.action = subRes.actionI;
        setLayerOffset(layer, 0, subRes.offset);
        setLayerOffset(layer, 1, subRes.mode1v1Offset);
        setLayerOffset(layer, 2, subRes.mode3v4Offset);
        setLayerOffset(layer, 3, subRes.mode16v9Offset);

        RectObject rect = subRes.spriteSheetList[0].frames[0].frame;

        layer.width = rect.w;
        layer.height = rect.h;

        int componentCount;
        if (foreground) {
            componentCount = 4; // xy st
        } else {
            componentCount = 6; // xy st type 1.0
        }
        // Bytes per vertex: 16 for foreground, 24 otherwise.
        int vertexStride = componentCount * 4;

        SpriteSheet1[] spriteSheetList = subRes.spriteSheetList;

        // 计算每个图层的一轮动画的总时长
        float layerDuration = 0f;
        for (SpriteSheet1 spriteSheet : spriteSheetList) {
            for (FrameInfo1 frame : spriteSheet.frames) {
                layerDuration += frame.duration;
            }
        }

        // Durations are in seconds; the animator below multiplies by 1000 for milliseconds.
        layer.duration = layerDuration;

        ArrayList<Keyframe> textureIndexFrames = new ArrayList<>();
        ArrayList<Keyframe> vertexIndexFrames = new ArrayList<>();

        float timeOffset = 0f;

        // 一个图层可以有多个spritesheet
        for (int i = 0; i < subRes.spriteSheetList.length; ++i) {
            SpriteSheet1 spriteSheet = subRes.spriteSheetList[i];
            SizeObject spriteSheetSize = spriteSheet.meta.size;
            int spriteSheetW = spriteSheetSize.w;
            int spriteSheetH = spriteSheetSize.h;

            float baseOffsetX = 0f;
            float baseOffsetY = 0f;
            // Only ordinary layers bake the default offset into their vertices; foreground quads
            // stay centred and are placed per aspect mode by computeTransform.
            if (!foreground && subRes.offset != null) {
                baseOffsetX = subRes.offset[0];
                baseOffsetY = subRes.offset[1];
            }

            float layerScale = subRes.scale;

            // 按顶点步长对齐
            int padding = this.vertexBuffer.position() + (vertexStride - 1);
            this.vertexBuffer.position(padding / vertexStride * vertexStride);

            // Index of the file added next; every frame of this sprite sheet shares it.
            int layerIndex = this.textureFiles.size();
            String filename = subRes.dataList[i];

            this.textureFiles.add(new File(this.baseDirectory, filename));

            for (FrameInfo1 frame : spriteSheet.frames) {
                // Each keyframe marks the frame's start as a fraction of the loop: durations 0.1,
                // 0.1 and 0.2 give 0, 0.25 and 0.5. A zero total puts every keyframe at 0.
                float progress = layerDuration > 0f ? timeOffset / layerDuration : 0f;

                // Read before writing, so it names the first of this frame's four vertices.
                final int currentVertexIndex = this.vertexBuffer.position() / vertexStride;

                putQuadVertices(this.vertexBuffer, frame, type, baseOffsetX, baseOffsetY,
                        layerScale, spriteSheetW, spriteSheetH,
                        foreground);

                textureIndexFrames.add(Keyframe.ofInt(progress, layerIndex));

                vertexIndexFrames.add(Keyframe.ofInt(progress, currentVertexIndex));

                this.frameBuffer.putFloat(timeOffset);
                this.frameBuffer.putInt(layerIndex);
                this.frameBuffer.putInt(currentVertexIndex);
                // 每帧四个顶点
                this.frameBuffer.putInt(4);

                timeOffset += frame.duration;
            }
        }

        finishKeyframes(textureIndexFrames);
        finishKeyframes(vertexIndexFrames);

        PropertyValuesHolder textureIndexHolder = PropertyValuesHolder
                .ofKeyframe("textureIndex", textureIndexFrames.toArray(new Keyframe[0]));

        // The evaluators return the start keyframe's value, so indices step from frame to frame
        // instead of blending.
        textureIndexHolder.setEvaluator(TextureIndexEvaluator.INSTANCE);

        PropertyValuesHolder vertexIndexHolder = PropertyValuesHolder
                .ofKeyframe("vertexIndex", vertexIndexFrames.toArray(new Keyframe[0]));

        vertexIndexHolder.setEvaluator(VertexIndexEvaluator.INSTANCE);

        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                textureIndexHolder, vertexIndexHolder);

        // Example: a 0.4 s loop gives 400 ms, restarted from the beginning without end.
        animator.setDuration((long) (layerDuration * 1000f));
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);

        layer.animator = animator;

        return layer;
    }

    // 确保最后一帧执行到1F
    private void finishKeyframes(ArrayList<Keyframe> frames) {
        // Cloning keeps the last value, so fractions 0, 0.25 and 0.5 gain a keyframe at 1 that
        // repeats the value from 0.5; a last fraction already at 1 adds nothing.
        Keyframe lastTextureFrame = frames.get(frames.size() - 1);

        if (lastTextureFrame.getFraction() < 1f) {
            lastTextureFrame = lastTextureFrame.clone();
            lastTextureFrame.setFraction(1f);
            frames.add(lastTextureFrame);
        }
    }

    /**
     * Offsets that are null or not exactly two long are ignored, which leaves that mode at 0.
     */
    private static void setLayerOffset(StickerLayer1 layer, int modeIndex, float[] offset) {
        if (offset != null && offset.length == 2) {
            layer.setOffset(modeIndex, offset[0], offset[1]);
        }
    }

    /**
     * Appends one frame's four vertices. The quad is 2 × scale wide, centred at x = 2 × offsetX ×
     * scale, and 2 × scale × h / w tall, with offsetY negated so a positive value moves it down.
     * Example: offsetX 0.25 and scale 0.5 give left -0.25 and right 0.75.
     */
    private static void putQuadVertices(ByteBuffer buf, FrameInfo1 frameInfo, int layerIndex,
                                        float offsetX, float offsetY, float scale,
                                        int spriteSheetW, int spriteSheetH, boolean foregroundLayer) {

        RectObject rect = frameInfo.frame;

        int w = rect.w;
        int h = rect.h;

        float aspectRatio = h * scale / w;

        float left = ((offsetX * 2 - 1) * scale);
        float right = ((offsetX * 2 + 1) * scale);

        float bottom = ((-offsetY * 2 - 1) * aspectRatio);
        float top = ((-offsetY * 2 + 1) * aspectRatio);

        // Texture coordinates are the frame rectangle in pixels divided by the sheet size; the top
        // edge gets t0, the rectangle's smaller y.
        float s0 = rect.x / (float) spriteSheetW;
        float t0 = rect.y / (float) spriteSheetH;
        float s1 = (rect.x + w) / (float) spriteSheetW;
        float t1 = (rect.y + h) / (float) spriteSheetH;

        // 3---1
        // |   |
        // 2---4

        // 3
        buf.putFloat(left);
        buf.putFloat(top);

        buf.putFloat(s0);
        buf.putFloat(t0);

        // 非前景图层附加类型和1.0
        if (!foregroundLayer) {
            buf.putFloat(layerIndex);
            buf.putFloat(1.0f);
        }

        // 1
        buf.putFloat(right);
        buf.putFloat(top);

        buf.putFloat(s1);
        buf.putFloat(t0);

        if (!foregroundLayer) {
            buf.putFloat(layerIndex);
            buf.putFloat(1.0f);
        }

        // 2
        buf.putFloat(left);
        buf.putFloat(bottom);

        buf.putFloat(s0);
        buf.putFloat(t1);

        if (!foregroundLayer) {
            buf.putFloat(layerIndex);
            buf.putFloat(1.0f);
        }

        // 4
        buf.putFloat(right);
        buf.putFloat(bottom);

        buf.putFloat(s1);
        buf.putFloat(t1);

        if (!foregroundLayer) {
            buf.putFloat(layerIndex);
            buf.putFloat(1.0f);
        }
    }
}
