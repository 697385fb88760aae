/*
 * Draws colored rectangles and textured quads into the current GL target, placed in pixels and
 * mapped to clip space. A current Transformation applies to every draw: save pushes a copy, and
 * restore pops it back and recycles the copy into a pool that obtainTransformation reuses. Each
 * draw builds an android.graphics.Matrix from that transform, the offset and the half-size,
 * converts it with toGlMatrix into a column-major 4x4 matrix, and feeds the GLContext's shared
 * rectangle vertex buffer. Call setSize before drawing, because the pixel-to-clip scale comes from
 * it.
 */
package com.taobao.gpuview.base.gl;

import android.graphics.Matrix;
import android.opengl.GLES20;
import android.view.animation.Transformation;

import com.taobao.gpuview.base.Size;
import com.taobao.gpuview.base.gl.descriptor.RectangleImageVerticesBufferDescriptor;
import com.taobao.gpuview.base.gl.descriptor.RectangleProgramDescriptor;
import com.taobao.gpuview.base.gl.descriptor.TransformOESTextureProgramDescriptor;
import com.taobao.gpuview.base.gl.descriptor.TransformTextureProgramDescriptor;
import com.taobao.gpuview.base.gl.program.GLProgram;
import com.taobao.gpuview.base.gl.texture.GL2DTextureSampler;
import com.taobao.gpuview.base.gl.texture.GLBlankTexture;
import com.taobao.gpuview.base.gl.texture.GLTexture;
import com.taobao.gpuview.base.gl.texture.GLTextureUnit;

import java.util.Stack;

public class GLCanvas {
    private final Transformation transformation;
    /**
     * A pool of spare Transformation objects: restore and pushTransform put objects in, and
     * obtainTransformation takes them out.
     */
    private final Stack<Transformation> transformStack;
    /**
     * Copies pushed by save and popped by restore, last in first out.
     */
    private final Stack<Transformation> savedTransforms;
    /**
     * Scratch matrix that each draw call rebuilds from the current transform; mvpMatrix and
     * tempMatrix are scratch outputs in the same way.
     */
    private final Matrix matrix;
    private final float[] mvpMatrix;
    private final float[] tempMatrix;
    private final float[] baseMatrix; // to reverse Y axis.
    private final GLContext context;
    /**
     * Pixel-to-clip factors, 2/width and 2/height. They stay 1 until setSize runs.
     */
    private float scaleX = 1, scaleY = 1;
    private long nativeHandle;
    private final Size<Integer> size = new Size<>(0, 0);
    private final GL2DTextureSampler sampler;

    public GLCanvas(GLContext context) {
        transformation = new Transformation();
        transformStack = new Stack<>();
        savedTransforms = new Stack<>();

        matrix = new Matrix();
        mvpMatrix = new float[16];
        tempMatrix = new float[16];
        baseMatrix = new float[16];

        // One texture unit is allocated per canvas and reused for every textured draw.
        sampler = new GL2DTextureSampler(GLTextureUnit.allocate());

        this.context = context;

        // The texture transform is translate(0.5, 0.5) times a 180° rotation about X. Combined
        // with the (−0.5, −0.5) shift in drawWithProgram, it maps (s, t) to (s, 1−t); for example,
        // t = 0.25 becomes 0.75.
        android.opengl.Matrix.setIdentityM(baseMatrix, 0);
        android.opengl.Matrix.translateM(baseMatrix, 0, 0.5f, 0.5f, 0);
        android.opengl.Matrix.rotateM(baseMatrix, 0, 180, 1, 0, 0);
    }

    /**
     * @param handle 设置原生句柄
     */
    public void setNativeHandle(long handle) {
        this.nativeHandle = handle;
    }

    /**
     * @return 原生句柄
     */
    public long getNativeHandle() {
        return nativeHandle;
    }

    public final Transformation getTransformation() {
        return transformation;
    }

    /**
     * @return 转换对象
     */
    public Transformation obtainTransformation() {
        // Reuses a pooled object, cleared back to identity, when the pool has one; otherwise it
        // allocates a new one.
        if (transformStack.isEmpty()) {
            return new Transformation();
        }
        Transformation transformation = transformStack.pop();
        transformation.clear();
        return transformation;
    }

    public final GLTexture getFrameTexture() {
        return context.getFrameBuffer().detachTexture();
    }

    public final void restore() {
        // Pops the latest save, copies it into the current transform and returns the copy to the
        // pool. A restore with no matching save throws EmptyStackException from Stack.pop.
        Transformation transformation = savedTransforms.pop();
        this.transformation.set(transformation);
        pushTransform(transformation);
    }

    /**
     * 将当前转换保存到栈中
     * @return 转换对象
     */
    public final Transformation save() {
        // Stores a copy, so later edits to the current transform do not alter the saved state. The
        // return value is the live current transform, not the copy.
        Transformation t = obtainTransformation();
        t.set(transformation);
        savedTransforms.push(t);
        return transformation;
    }

    /**
     * @param size 大小对象
     */
    public void setSize(Size<Integer> size) {
        this.size.width = size.width;
        this.size.height = size.height;
        // Float division maps pixels onto the 2-unit clip range; a width of 800 gives scaleX
        // 0.0025. A width of 0 gives an infinite factor.
        scaleX = 2f / size.width;
        scaleY = 2f / size.height;
    }

    /**
     * @return 返回的大小对象
     */
    public final Size<Integer> getSize() {
        return size;
    }

    /**
     * Adds a Transformation to the pool that obtainTransformation draws from.
     */
    public final void pushTransform(Transformation transform) {
        transformStack.push(transform);
    }

    /**
     * @param matrix 4x4 矩阵
     */
    public final void getBaseMatrix(float[] matrix) {
        // Copies 16 floats, so the array must hold at least 16. The caller gets its own copy to
        // change.
        System.arraycopy(baseMatrix, 0, matrix, 0, 16);
    }

    public final void attachBlankTexture(GLBlankTexture blankTexture) {
        context.getFrameBuffer().attachTexture(blankTexture);
    }

    /**
     * 绘制矩形轮廓或填充矩形
     * @param left 左边
     * @param top 顶部
     * @param width 宽度
     * @param height 高度
     * @param borderWidth 边框宽度
     * @param color color
     * @param fill 是否填充
     */
    public final void drawRectangleOutline(int left, int top, int width, int height, int borderWidth, Color color, boolean fill) {
        GLProgram program = context.getProgram(RectangleProgramDescriptor.CLASS_NAME);
        RectangleProgramDescriptor descriptor = (RectangleProgramDescriptor) program.descriptor;

        program.use();

        int verticesAttrib = program.getAttribLocation(descriptor.getVerticesAttribName());
        GLES20.glEnableVertexAttribArray(verticesAttrib);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, context.getBuffer(RectangleImageVerticesBufferDescriptor.BUFFER_NAME).getHandle());
        GLES20.glVertexAttribPointer(verticesAttrib, 3, GLES20.GL_FLOAT, false, 0, 0);

        // Order of steps: the canvas transform, then the offset to (left, top), then the half-size
        // scale. Because toGlMatrix pre-translates by (1, 1), a vertex at (−1, −1) lands at (left,
        // top) and one at (1, 1) lands at (left+width, top+height).
        matrix.set(transformation.getMatrix());
        matrix.preTranslate(left, top);
        // Float division keeps odd pixels here: a width of 5 scales by 2.5.
        matrix.preScale(width / 2f, height / 2f);

        toGlMatrix(matrix, mvpMatrix, scaleX, scaleY);

        GLES20.glUniformMatrix4fv(program.getUniformLocation(descriptor.getVerticesTransformUniformName()), 1, false, mvpMatrix, 0);

        GLES20.glUniform4f(program.getUniformLocation(descriptor.getColorUniformName()), color.red, color.green, color.blue, color.alpha);

        // Line width only affects GL_LINE_LOOP, so borderWidth has no effect when fill is true.
        GLES20.glLineWidth(borderWidth);

        GLES20.glDrawArrays(fill ? GLES20.GL_TRIANGLE_FAN : GLES20.GL_LINE_LOOP, 0, 4);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * @param texture 显示纹理
     * @param left 左边
     * @param top 顶部
     * @param width 宽度
     * @param height 高度
     */
    public final void drawTexture(GLTexture texture, int left, int top, int width, int height) {
        drawTextureMatrix(texture, left, top, width, height, baseMatrix);
    }

    /**
     * @param texture 显示纹理
     * @param left 左边
     * @param top 顶部
     * @param width 宽度
     * @param height 高度
     * @param textureMatrix 纹理矩阵
     */
    public final void drawTextureMatrix(GLTexture texture, int left, int top, int width, int height, float[] textureMatrix) {
        // GL_TEXTURE_2D textures use the 2D program with the −0.5 shift. Any other target goes to
        // the OES program, which receives the matrix unchanged.
        if (texture.getTarget() == GLES20.GL_TEXTURE_2D) {
            drawWithProgram(context.getProgram(TransformTextureProgramDescriptor.CLASS_NAME), texture, left, top, width, height, textureMatrix, false);
        } else {
            drawWithProgram(context.getProgram(TransformOESTextureProgramDescriptor.TRANSFORM_OES_CLASS_NAME), texture, left, top, width, height, textureMatrix, true);
        }
    }

    private <T extends TransformTextureProgramDescriptor> void drawWithProgram(GLProgram<T> program, GLTexture texture, int left, int top, int width, int height, float[] textureMatrix, boolean transposeTexture) {
        T descriptor = program.descriptor;

        program.use();

        int verticesAttrib = program.getAttribLocation(descriptor.getVerticesAttribName());
        int textureCoordAttrib = program.getAttribLocation(descriptor.getTextureCoordAttribName());

        GLES20.glEnableVertexAttribArray(verticesAttrib);
        GLES20.glEnableVertexAttribArray(textureCoordAttrib);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, context.getBuffer(RectangleImageVerticesBufferDescriptor.BUFFER_NAME).getHandle());

        // The buffer holds 4 vertices × 3 floats of positions followed by texture coordinates, so
        // the coordinates start at byte 12 * 4 = 48. A stride of 0 means tightly packed.
        int stride = 0;
        GLES20.glVertexAttribPointer(verticesAttrib, 3, GLES20.GL_FLOAT, false, stride, 0);
        GLES20.glVertexAttribPointer(textureCoordAttrib, 2, GLES20.GL_FLOAT, false, stride, 12 * 4);

        GL2DTextureSampler sampler = this.sampler;
        // The one shared sampler is pointed at this texture and uniform on every draw.
        sampler.setTexture(texture, program.getUniformLocation(descriptor.getTextureUniformName()));
        sampler.bind();

        matrix.set(transformation.getMatrix());
        matrix.preTranslate(left, top);
        matrix.preScale(width / 2f, height / 2f);

        toGlMatrix(matrix, mvpMatrix, scaleX, scaleY);

        // When the flag is true, the caller's matrix is uploaded as is. Otherwise it is first
        // shifted by (−0.5, −0.5) into tempMatrix, so a matrix built like baseMatrix turns about
        // the texture centre.
        if (transposeTexture) {
            GLES20.glUniformMatrix4fv(program.getUniformLocation(descriptor.getTexTransUniformName()), 1, false, textureMatrix, 0);
        } else {
            android.opengl.Matrix.translateM(tempMatrix, 0, textureMatrix, 0, -0.5f, -0.5f, 0);
            GLES20.glUniformMatrix4fv(program.getUniformLocation(descriptor.getTexTransUniformName()), 1, false, tempMatrix, 0);
        }

        GLES20.glUniformMatrix4fv(program.getUniformLocation(descriptor.getVerticesTransformUniformName()), 1, false, mvpMatrix, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
    }

    // 将 3x3 的 android Matrix 转换为 GL 使用的列主序 4x4 矩阵
    private static void toGlMatrix(Matrix matrix, float[] out, float baseScaleX, float baseScaleY) {
        // The (1, 1) pre-translate shifts vertices before the draw transform. The post scale and
        // the (−1, −1) move map pixels to clip space: with width 800, pixel x 0 maps to −1 and
        // pixel 800 maps to 0.0025·800 − 1 = 1.
        matrix.preTranslate(1, 1);
        matrix.postScale(baseScaleX, baseScaleY);
        matrix.postTranslate(-1, -1);
        matrix.getValues(out);
        // getValues writes out[0..8] row by row. These moves put each value in its column-major
        // slot: the translation goes to out[12] and out[13], and the perspective terms to out[3],
        // out[7] and out[15]. Order matters because each slot is read before it is overwritten;
        // for example, out[5] moves to out[13] before out[4] moves into out[5].
        out[15] = out[8];
        out[13] = out[5];
        out[5] = out[4];
        out[4] = out[1];
        out[12] = out[2];
        out[1] = out[3];
        out[3] = out[6];
        // Clears the slots that would mix z with x and y, and sets out[10] to 1 so z passes
        // through unchanged.
        out[6] = out[2] = out[8] = out[9] = 0;
        out[10] = 1.0f;
    }
}
