/*
 * Draws sticker layers over a camera image with OpenGL through two pipelines: a skinned one whose
 * quads are bent by per-face bone matrices, and a plain one for foreground layers placed by
 * per-layer matrices. initPipelines must run first, then the surface size and setDisplayTransform,
 * then setSticker, which loads geometry, textures and one playback state per layer. Each frame,
 * updateFaces refills the bone buffer from face geometry and starts action layers, setCurrentTime
 * sets the clock, and draw issues the GL calls, so it runs where a GL context is current.
 */
package com.taobao.taopai.stage;

import android.content.res.AssetManager;
import android.opengl.Matrix;

import com.taobao.taopai.business.beautysticker.json.StickerRes1;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.opengl.ArrayBuffer;
import com.taobao.taopai.opengl.BufferFactory;
import com.taobao.taopai.opengl.DrawPass;
import com.taobao.taopai.opengl.Pipeline;
import com.taobao.taopai.opengl.PipelineBinding;
import com.taobao.taopai.opengl.PipelineBuilder;
import com.taobao.taopai.opengl.ResourceResolver;
import com.taobao.taopai.opengl.Sampler;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.stage.content.FaceActionDetector;
import com.taobao.taopai.stage.content.FaceActionDetector0;
import com.taobao.taopai.stage.content.ResourceView;
import com.taobao.taopai.stage.content.SkeletonInterop;
import com.taobao.taopai.stage.content.Sticker1Interop;
import com.taobao.taopai.stage.content.StickerLayer1;
import com.taobao.taopai.stage.util.FaceDataUtil;
import com.taobao.tixel.api.media.android.BitmapLoader;

import java.io.Closeable;
import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import static android.opengl.GLES20.GL_BLEND;
import static android.opengl.GLES20.GL_DYNAMIC_DRAW;
import static android.opengl.GLES20.GL_FLOAT;
import static android.opengl.GLES20.GL_FLOAT_MAT4;
import static android.opengl.GLES20.GL_ONE;
import static android.opengl.GLES20.GL_ONE_MINUS_SRC_ALPHA;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.glBlendFunc;
import static android.opengl.GLES20.glDisable;
import static android.opengl.GLES20.glDrawArrays;
import static android.opengl.GLES20.glEnable;
import static android.opengl.GLES20.glViewport;

public class StickerDisplayLayer implements Closeable {
    /**
     * Tracks one face-anchored layer's playback: a layer without an action plays from its first
     * update on, while a layer with an action waits for that action and stops once its duration
     * has elapsed.
     */
    static class StickerLayerState {

        StickerLayer1 layer;
        /**
         * Zero marks a start still pending (see isPendingStart), so a timestamp of 0 passed to
         * update leaves the layer pending for another call.
         */
        long startTime = 0;
        long elapsed = 0;
        private boolean active;

        public StickerLayerState(StickerLayer1 layer) {
            this.layer = layer;
            // Layers without an action are active from the start; action layers wait for
            // onFaceAction.
            this.active = !layer.hasAction();
        }

        private boolean isPendingStart() {
            return this.active && (0 == this.startTime);
        }

        private void restart() {
            this.active = true;
            this.startTime = 0;
        }

        /**
         * The first call after a (re)start only records the start time and leaves elapsed as it
         * was; later calls set elapsed = timestamp - startTime. Example: start at 1000 with
         * duration 500 gives elapsed 400 at 1400, still active, and becomes inactive at 1500.
         * Layers without an action never time out.
         */
        void update(long timestamp) {
            if (isPendingStart()) {
                this.startTime = timestamp;
            } else if (this.active) {
                this.elapsed = timestamp - this.startTime;
                if (this.layer.hasAction()) {
                    if (this.elapsed >= this.layer.getDurationMillis()) {
                        this.active = false;
                    }
                }
            }
        }

        boolean isActive() {
            return this.active;
        }

        /**
         * Restarts only when the layer has an action, the detected flags include it, and the layer
         * is not already playing, so a repeated action during playback does not rewind it.
         */
        void onFaceAction(int action) {
            if (!this.layer.hasAction()) {
                return;
            }
            if (!FaceActionDetector.isFlagSet(action, this.layer.action)) {
                return;
            }
            if (this.active) {
                return;
            }
            this.restart();
        }

        long getElapsed() {
            return this.elapsed;
        }
    }

    /**
     * One entry per sticker layer, in getLayer order, rebuilt by setSticker; draw looks entries up
     * by the same layer index.
     */
    private final ArrayList<StickerLayerState> layerStates = new ArrayList<>();
    private final AssetManager assets;
    private BufferFactory bufferFactory;
    private Sticker1Interop sticker;
    private Pipeline stickerPipeline;
    private Pipeline skinnedPipeline;
    private PipelineBinding stickerBinding;
    private PipelineBinding skinnedBinding;
    private int width;
    private int height;
    /**
     * View, projection and their product, computed by updateViewProjection; updateFaces copies the
     * product into the skinned pipeline's shared uniforms.
     */
    private final float[] viewMatrix = new float[16];
    private final float[] projectionMatrix = new float[16];
    private final float[] viewProjectionMatrix = new float[16];
    private long currentTime;
    private ArrayBuffer vertexBuffer;
    private Texture[] textures;
    private boolean mirrored = false;

    /**
     * Native-order 64-byte staging buffers, one 4x4 float matrix each: headPoseBuffer carries each
     * face's head pose into createFaceRig, mvpBuffer carries modelMatrix into transformFace.
     */
    private final ByteBuffer headPoseBuffer = ByteBuffer.allocateDirect(64);
    private final float[] headPoseMatrix = new float[16];
    private final ByteBuffer mvpBuffer = ByteBuffer.allocateDirect(64);
    private final float[] modelMatrix = new float[16];
    /**
     * Display rotation and mirror only, without translation or scale, combined with each face's
     * head pose in updateFaces.
     */
    private final float[] rotationMatrix = new float[16];

    private final float[] tempMatrix = new float[16];
    /**
     * Face count from the latest updateFaces; draw repeats every face layer this many times.
     */
    private int faceCount;
    /**
     * Skinned-pipeline uniform storage: 128 bytes of shared matrices, then one 1024-byte bone slot
     * per face; updateFaces grows it and never shrinks it.
     */
    private ByteBuffer boneBuffer;

    public StickerDisplayLayer(AssetManager assets, BitmapLoader bitmapLoader) {
        this.assets = assets;
        this.bufferFactory = new BufferFactory(null, bitmapLoader);
    }

    /**
     * Leaves the matrices unchanged until both sides are non-zero. The camera sits above the
     * surface center at three times the shorter side; the near plane is at half that distance and
     * spans a quarter of each side either way, so the z=0 plane fills the surface exactly.
     * Example: 720x1280 gives distance 2160, eye (360, 640, 2160), frustum ±180 x ±320 at near
     * 1080 and far 3240, which at depth 2160 covers ±360 x ±640. Halving and quartering use
     * integer division.
     */
    private void updateViewProjection() {
        if (0 == this.width) {
            return;
        }
        if (0 == this.height) {
            return;
        }
        //Camera x->right y->top z->eye
        int refSize = Math.min(this.width, this.height);
        int distance = refSize * 3;
        Matrix.setLookAtM(this.viewMatrix, 0,
                this.width / 2, this.height / 2, distance, // Camera in world space
                this.width / 2, this.height / 2, 0, // Look at the center of the surface
                0, 1, 0); // Up direction.

        Matrix.frustumM(this.projectionMatrix, 0,
                -this.width / 4, this.width / 4,
                -this.height / 4, this.height / 4,
                distance / 2.0f, distance * 3.0f / 2.0f
        );

        Matrix.multiplyMM(
                this.viewProjectionMatrix, 0,
                this.projectionMatrix, 0,
                this.viewMatrix, 0
        );
    }

    /**
     * Fills 128 bytes per foreground layer in stickerBinding's buffer 0: that layer's uMVP at
     * index*128 and an identity uMatrixImage at index*128+64, matching the offsets declared in
     * initPipelines. Example: layer 2 gets uMVP at 256 and uMatrixImage at 320. The transforms are
     * computed only here, with the width and height current when setSticker runs.
     */
    private void uploadBones() {
        int count = this.sticker.getForegroundLayerCount();
        ByteBuffer bb = ByteBuffer.allocateDirect(128 * count);
        bb.order(ByteOrder.nativeOrder());
        this.stickerBinding.setBuffer(0, bb);
        //upload uMatrixImage of each layer
        Matrix.setIdentityM(this.tempMatrix, 0);
        for (int index = 0; index < count; index++) {
            this.stickerBinding.putFloats(0, index * 128 + 64, this.tempMatrix);
        }
        //upload uMVP of each layer
        for (int index = 0; index < count; index++) {
            this.sticker.computeTransform(index, this.width, this.height, this.tempMatrix);
            this.stickerBinding.putFloats(0, index * 128, this.tempMatrix);
        }
    }

    /**
     * Also rebuilds the view-projection; a zero side keeps the previous matrices.
     */
    public void setSurfaceSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.updateViewProjection();
    }

    public void setCurrentTime(long time) {
        this.currentTime = time;
    }

    @Override
    public void close() {
        // Passing nulls closes all textures; any exception is dropped so the vertex buffer below
        // is still closed.
        try {
            this.loadResources(null, null);
        } catch (Exception ignored) {
        }
        if (null != this.vertexBuffer) {
            this.vertexBuffer.close();
            this.vertexBuffer = null;
        }
    }

    /**
     * Must run before setSticker and updateFaces, which write into the bindings created here. The
     * skinned pipeline reads 24-byte vertices (position at 0, texture coords at 8, bone index at
     * 16, bone weight at 20), a block 0 with uMVP at 0 and uMatrixImage at 64, and a block 1 of 16
     * bone matrices, 1024 bytes.
     */
    public void initPipelines() {
        ResourceResolver resolver = new ResourceResolver(this.assets);

        PipelineBuilder builder = new PipelineBuilder();
        builder.addSampler("SkeletalTexture2D.vsh");
        builder.addUniform("Texture2D.fsh");
        builder.addAttribute(0, GL_TEXTURE_2D, "sImage");
        {
            builder.addVertexShader("aPosition", 0, 2, GL_FLOAT, 24, 0);
            builder.addVertexShader("aTexCoords", 1, 2, GL_FLOAT, 24, 8);
            //bone id from [0, 15]
            builder.addVertexShader("aBoneIndexList", 2, 1, GL_FLOAT, 24, 16);
            //bone weight
            builder.addVertexShader("aBoneWeightList", 3, 1, GL_FLOAT, 24, 20);
        }
        builder.addFragmentShader(0, "uMVP", GL_FLOAT_MAT4, 1, 0);
        builder.addFragmentShader(0, "uMatrixImage", GL_FLOAT_MAT4, 1, 64);
        builder.addFragmentShader(1, "uBoneList", GL_FLOAT_MAT4, 16, 0);

        this.skinnedPipeline = builder.build(resolver);
        this.skinnedBinding = new PipelineBinding(this.skinnedPipeline);
        this.skinnedBinding.setSampler(0, Sampler.LINEAR_CLAMP);

        // The plain pipeline for foreground layers reads 16-byte vertices holding only position
        // and texture coords, and the same 128-byte block 0 layout that uploadBones fills per
        // layer.
        PipelineBuilder builder1 = new PipelineBuilder();
        builder1.addSampler("Texture2D.vsh");
        builder1.addUniform("Texture2D.fsh");
        builder1.addAttribute(0, GL_TEXTURE_2D, "sImage");
        {
            builder1.addVertexShader("aPosition", 0, 2, GL_FLOAT, 16, 0);
            builder1.addVertexShader("aTexCoords", 1, 2, GL_FLOAT, 16, 8);
        }
        builder1.addFragmentShader(0, "uMVP", GL_FLOAT_MAT4, 1, 0);
        builder1.addFragmentShader(0, "uMatrixImage", GL_FLOAT_MAT4, 1, 64);

        this.stickerPipeline = builder1.build(resolver);
        this.stickerBinding = new PipelineBinding(this.stickerPipeline);
        this.stickerBinding.setSampler(0, Sampler.LINEAR_CLAMP);
    }

    /**
     * Does nothing without a sticker. Blending with (ONE, ONE_MINUS_SRC_ALPHA) is the
     * premultiplied-alpha form. Face layers advance through their StickerLayerState and are drawn
     * once per tracked face; foreground layers are drawn once each, driven directly by
     * currentTime.
     */
    public void draw() {
        if (null == this.sticker) {
            return;
        }
        glViewport(0, 0, this.width, this.height);
        glEnable(GL_BLEND);
        glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);

        int layerCount = this.sticker.getLayerCount();
        for (int layerIndex = 0; layerIndex < layerCount; layerIndex++) {
            StickerLayer1 layer = this.sticker.getLayer(layerIndex);
            StickerLayerState layerState = this.layerStates.get(layerIndex);
            // State advances here, so a layer's clock moves only while draw runs.
            layerState.update(this.currentTime);
            if (!layerState.isActive()) {
                continue;
            }
            // The animator gives, for this elapsed time, the first vertex of the quad and the
            // texture to use; both index into the data loaded by loadResources.
            layer.animator.setCurrentPlayTime(layerState.getElapsed());
            int vertexIndex = (int) layer.animator.getAnimatedValue("vertexIndex");
            int textureIndex = (int) layer.animator.getAnimatedValue("textureIndex");
            for (int faceIndex = 0; faceIndex < this.faceCount; faceIndex++) {
                // faceIndex * 256 * Float.BYTES equals faceIndex * 1024, the start of that face's
                // bone slot as laid out by updateFaces; face 2, for example, uses offset 2048.
                this.skinnedBinding.setIntValue(1, faceIndex * 256 * Float.BYTES);
                this.skinnedBinding.setTexture(0, this.textures[textureIndex]);
                DrawPass.applyState(this.skinnedPipeline, this.skinnedBinding, this.vertexBuffer);
                // Each quad is 4 consecutive vertices starting at vertexIndex.
                glDrawArrays(this.skinnedPipeline.primitiveTopology, vertexIndex, 4);
            }
        }

        int foregroundLayerCount = this.sticker.getForegroundLayerCount();
        for (int layerIndex = 0; layerIndex < foregroundLayerCount; layerIndex++) {
            StickerLayer1 layer = this.sticker.getForegroundLayer(layerIndex);
            // Foreground layers skip per-layer state and play from the global time.
            layer.animator.setCurrentPlayTime(this.currentTime);
            int vertexIndex = (int) layer.animator.getAnimatedValue("vertexIndex");
            int textureIndex = (int) layer.animator.getAnimatedValue("textureIndex");

            // Selects this layer's 128-byte block written by uploadBones; layer 1, for example,
            // reads offset 128.
            this.stickerBinding.setIntValue(0, layerIndex * 128);
            this.stickerBinding.setTexture(0, this.textures[textureIndex]);
            DrawPass.applyState(this.stickerPipeline, this.stickerBinding, this.vertexBuffer);
            glDrawArrays(this.skinnedPipeline.primitiveTopology, vertexIndex, 4);
        }
        glDisable(GL_BLEND);
    }

    public boolean hasSticker() {
        return null != this.sticker;
    }

    /**
     * Derives the output size from the video size and rotation, sets it as the surface size (which
     * rebuilds the view-projection), and writes modelMatrix into mvpBuffer. Must run before
     * updateFaces, which reads mvpBuffer and rotationMatrix.
     */
    public void setDisplayTransform(int videoWidth, int videoHeight, int rotation, boolean mirrored) {
        this.mirrored = mirrored;
        Matrix.setIdentityM(this.modelMatrix, 0);
        int outputWidth;
        int outputHeight;
        // A quarter turn swaps the sides: a 1280x720 video at 90 gives a 720x1280 output.
        if ((90 == rotation) || (270 == rotation)) {
            outputWidth = videoHeight;
            outputHeight = videoWidth;
        } else {
            outputWidth = videoWidth;
            outputHeight = videoHeight;
        }
        this.setSurfaceSize(outputWidth, outputHeight);

        // These calls post-multiply, so a point goes through them in reverse: moved so the video
        // center is the origin, flipped on y (and on x when mirrored), scaled by 1.1, rotated by
        // -rotation about z, then moved to the output center.
        Matrix.translateM(this.modelMatrix, 0, outputWidth / 2, outputHeight / 2, 0.0f);
        Matrix.rotateM(this.modelMatrix, 0, -rotation, 0.f, 0.0f, 1.0f);
        Matrix.scaleM(this.modelMatrix, 0, 1.1f, 1.1f, 1.0f);
        if (mirrored) {
            Matrix.scaleM(this.modelMatrix, 0, -1.0f, -1.0f, 1.0f);
        } else {
            Matrix.scaleM(this.modelMatrix, 0, 1.0f, -1.0f, 1.0f);
        }
        Matrix.translateM(this.modelMatrix, 0, -videoWidth / 2, -videoHeight / 2, 0.0f);
        // The order is set before writing because an asFloatBuffer view takes the byte order in
        // force when it is created.
        this.mvpBuffer.order(ByteOrder.nativeOrder());
        this.mvpBuffer.asFloatBuffer().put(this.modelMatrix);

        // Same rotation and mirror without translation, scale or y flip, used to orient head poses
        // in updateFaces.
        Matrix.setIdentityM(this.rotationMatrix, 0);
        Matrix.rotateM(this.rotationMatrix, 0, -rotation, 0.f, 0.0f, 1.0f);
        if (mirrored) {
            Matrix.scaleM(this.rotationMatrix, 0, -1.0f, 1.0f, 1.0f);
        } else {
            Matrix.scaleM(this.rotationMatrix, 0, 1.0f, 1.0f, 1.0f);
        }
    }

    /**
     * Always closes the existing textures first. With vertex data, it re-uploads into the existing
     * buffer or creates one on first use; null keeps the current buffer. Each texture file gets
     * the entry at its own index, the one the animators use, and a file that fails to load gets an
     * empty Texture and a warning so later indexes do not shift.
     */
    private void loadResources(ByteBuffer vertexData, File[] textureList) throws Exception {
        if (null != this.textures) {
            for (Texture texture : this.textures) {
                texture.close();
            }
            this.textures = null;
        }
        if (null != vertexData) {
            if (null != this.vertexBuffer) {
                this.vertexBuffer.upload(vertexData, vertexData.remaining(), GL_DYNAMIC_DRAW);
            } else {
                this.vertexBuffer = this.bufferFactory.createBuffer(vertexData);
            }
        }
        if (null != textureList) {
            this.textures = new Texture[textureList.length];
            for (int index = 0; index < textureList.length; index++) {
                String path = textureList[index].getAbsolutePath();
                this.textures[index] = this.bufferFactory.loadTexture(path);
                if (null == this.textures[index]) {
                    this.textures[index] = new Texture();
                    Log.warnFormatted("Sticker", "failed to load sticker texture: %s", path);
                }
            }
        }
    }

    /**
     * A null resource drops the sticker and its textures but keeps the vertex buffer for reuse.
     * Otherwise it prepares the sticker, rebuilds layerStates one per layer so draw can index it,
     * uploads the foreground uniforms, and loads geometry and textures; initPipelines must already
     * have run.
     */
    public void setSticker(StickerRes1 res) throws Exception {
        if (null == res) {
            this.sticker = null;
            this.loadResources(null, null);
        } else {
            this.sticker = new Sticker1Interop(res, res.dir);
            this.sticker.prepare();
            int layerCount = this.sticker.getLayerCount();
            this.layerStates.clear();
            this.layerStates.ensureCapacity(layerCount);
            for (int index = 0; index < layerCount; index++) {
                StickerLayer1 layer = this.sticker.getLayer(index);
                this.layerStates.add(new StickerLayerState(layer));
            }
            this.uploadBones();
            this.loadResources(this.sticker.getVertexBuffer(), this.sticker.getTextureFiles());
        }
    }

    /**
     * Must follow initPipelines and setDisplayTransform. With zero faces only faceCount changes,
     * so draw skips face layers. Only the first face's action flags reach the layer states.
     */
    public void updateFaces(ResourceView geometry, FaceActionDetector0 actionDetector) {
        this.faceCount = geometry.getCount();
        if (this.faceCount <= 0) {
            return;
        }

        int action = actionDetector.getFlags(0);
        for (StickerLayerState layerState : this.layerStates) {
            layerState.onFaceAction(action);
        }

        // shared uniforms, then 1024 bytes of bone matrices per face
        int bufferSize = this.faceCount * 1024 + 128;
        // Reallocated only when too small; 2 faces, for example, need 2*1024 + 128 = 2176 bytes.
        // The shared view-projection and identity matrices are written only on reallocation, so
        // they keep the values current at that moment.
        if ((null == this.boneBuffer) || (this.boneBuffer.capacity() < bufferSize)) {
            this.boneBuffer = ByteBuffer.allocateDirect(bufferSize);
            boneBuffer.order(ByteOrder.nativeOrder());
            this.skinnedBinding.setBuffer(0, boneBuffer);
            this.skinnedBinding.putFloats(0, 0, this.viewProjectionMatrix);
            Matrix.setIdentityM(this.tempMatrix, 0);
            this.skinnedBinding.putFloats(0, 64, this.tempMatrix);

            ((Buffer) this.boneBuffer).position(128);

            // Bound after the position moves to 128, where the per-face bone slots begin.
            this.skinnedBinding.setBuffer(1, this.boneBuffer);
        }
        // Passes the mirror flag and mvpBuffer to transformFace for the whole geometry before each
        // face is rigged below.
        SkeletonInterop.transformFace(geometry, this.mirrored, this.mvpBuffer);

        for (int faceIndex = 0; faceIndex < this.faceCount; faceIndex++) {
            // Metric 0 is used as y, 1 as x and 2 as z; y is negated when building the rotation,
            // and mirroring flips the x axis.
            float y = FaceDataUtil.getFaceMetric0(geometry, faceIndex);
            float x = FaceDataUtil.getFaceMetric1(geometry, faceIndex);
            float z = FaceDataUtil.getFaceMetric2(geometry, faceIndex);

            Log.verboseFormatted("Sticker", "head pose %d: z=%.2f y=%.2f x=%.2f", faceIndex, z, y, x);
            GeometryUtil.eulerToMatrix(this.tempMatrix, 0, x, -y, z);
            if (this.mirrored) {
                Matrix.scaleM(this.tempMatrix, 0, -1.0f, 1.0f, 1.0f);
            }
            // headPose = rotationMatrix * face rotation, so the face's own rotation applies first
            // and the display rotation after it.
            Matrix.multiplyMM(this.headPoseMatrix, 0, this.rotationMatrix, 0, this.tempMatrix, 0);

            this.headPoseBuffer.order(ByteOrder.nativeOrder());
            this.headPoseBuffer.asFloatBuffer().put(this.headPoseMatrix);
            // Rigs this face only, from its own record into its own 1024-byte bone slot, with its
            // own head pose.
            ByteBuffer faceData = geometry.getClearedBuffer().duplicate();
            // duplicate gives separate positions over the same bytes, so the shared buffers' own
            // positions stay put. The face record is located by its byte offset measured from face
            // 0, and face 1's bones, for example, start at 128 + 1024 = 1152.
            faceData.position(geometry.getByteOffset(0, faceIndex) - geometry.getByteOffset(0, 0));
            ByteBuffer faceBones = this.boneBuffer.duplicate();
            faceBones.position(128 + faceIndex * 1024);
            SkeletonInterop.createFaceRig(faceData, faceBones, 1024, 1, true, this.headPoseBuffer);
        }
    }
}
