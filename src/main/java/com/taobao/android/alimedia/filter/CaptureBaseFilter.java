/*
 * Base of the single-program passes. init compiles the program and looks up its locations once;
 * onSizeChange allocates an output texture and framebuffer of that size; onDraw renders the input
 * texture through the program into that framebuffer; destroy frees everything. Subclasses extend
 * loadProgram for extra uniform locations, onInit for first uploads, and onPrepareDraw and
 * onDrawFinished to bind and unbind extra state around the draw call. All of these need the GL
 * context current.
 */
package com.taobao.android.alimedia.filter;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.taobao.android.alimedia.face.IAMFace;
import com.taobao.android.alimedia.opengl.ShaderHelper;
import com.taobao.android.alimedia.util.GlCoordinateUtil;

import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * A filter pass: a program drawing the full-screen quad with the input texture into the framebuffer
 * framebuffers[0] (its own, holding the output texture, unless a caller puts another there).
 * Shaders use the attributes position and inputTextureCoordinate, the uniforms positionMatrix and
 * inputImageTexture.
 */
public class CaptureBaseFilter implements ICaptureFilter {
    /** Vertex shader of the passes that draw the quad through positionMatrix with the texture as it is. */
    protected static final String DEFAULT_VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "uniform mat4 positionMatrix;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = positionMatrix * position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    protected final String vertexShader;
    protected final String fragmentShader;
    protected Context context;

    protected int program;
    /**
     * These stay -1 until loadProgram, and glGet*Location also returns -1 for a name the shader
     * lacks; onPrepareDraw skips any attribute or matrix whose location is -1.
     */
    protected int positionLocation = -1;
    protected int texCoordLocation = -1;
    protected int inputTextureLocation = -1;
    protected int positionMatrixLocation = -1;

    protected int inputTextureId = -1;
    /**
     * The target the input texture is bound to; CaptureOESFilter switches it to the external OES
     * target.
     */
    protected int textureTarget = GLES20.GL_TEXTURE_2D;
    /**
     * Only stored here and not used in this class's drawing; CaptureOESFilter reads it.
     */
    protected float[] textureMatrix;
    /**
     * Set to identity by the constructor, so the quad is drawn as given unless a subclass changes
     * it.
     */
    protected final float[] positionMatrix = new float[16];
    protected final FloatBuffer cubeBuffer = GlCoordinateUtil.createCoordinateBuffer();
    protected final FloatBuffer defaultTexCoords = GlCoordinateUtil.createTexCoordBuffer();

    protected int width;
    protected int height;
    /**
     * The first id is the framebuffer drawn into; null means the filter is not sized, and onDraw
     * then does nothing.
     */
    protected int[] framebuffers;
    protected int framebufferId;
    /**
     * Stays -1 until onSizeChange creates the texture, and returns to -1 after destroy.
     */
    protected int outputTextureId = -1;

    private boolean initialized;

    public CaptureBaseFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
        Matrix.setIdentityM(positionMatrix, 0);
    }

    public CaptureBaseFilter(Context context, String vertexShader, String fragmentShader) {
        this(vertexShader, fragmentShader);
        this.context = context;
    }

    @Override
    public void init() {
        // Repeated calls do nothing, so onSizeChange and other callers can call init freely.
        if (initialized) {
            return;
        }
        loadProgram();
        // loadProgram runs first, so onInit can already use program and the looked-up locations.
        initialized = true;
        onInit();
    }

    protected void loadProgram() {
        program = ShaderHelper.createProgram(vertexShader, fragmentShader);
        positionLocation = GLES20.glGetAttribLocation(program, "position");
        texCoordLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        inputTextureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture");
        positionMatrixLocation = GLES20.glGetUniformLocation(program, "positionMatrix");
    }

    protected void onInit() {
    }

    public boolean getInitialized() {
        return initialized;
    }

    @Override
    public void onSizeChange(int width, int height) {
        // Makes sure the program exists before the first framebuffer is made.
        init();
        // For example, calling onSizeChange(720, 1280) twice makes the second call return early;
        // (1080, 1920) then frees the old texture and framebuffer and creates new ones.
        if (this.width == width && this.height == height && framebuffers != null) {
            return;
        }
        this.width = width;
        this.height = height;
        releaseFramebuffer();
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        outputTextureId = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTextureId);
        // Null data allocates storage only; the pass fills the texture when it draws.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        // Clamping plus non-mipmapped linear filtering keep a non-power-of-two texture complete in
        // OpenGL ES 2.0, so sizes like 720x1280 sample correctly.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glGenFramebuffers(1, ids, 0);
        framebufferId = ids[0];
        framebuffers = new int[]{framebufferId};
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                outputTextureId, 0);
        // Unbinding here keeps later GL calls from writing into this texture or framebuffer by
        // accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    private void releaseFramebuffer() {
        if (framebufferId != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
            framebufferId = 0;
        }
        // The framebuffer id is checked against 0 and the texture id against above 0, so a filter
        // that was never sized deletes nothing.
        if (outputTextureId > 0) {
            GLES20.glDeleteTextures(1, new int[]{outputTextureId}, 0);
            outputTextureId = -1;
        }
        framebuffers = null;
    }

    @Override
    public void setTextureMatrix(float[] matrix) {
        this.textureMatrix = matrix;
    }

    @Override
    public void updateKeyPoints(ArrayList<? extends IAMFace> faces) {
    }

    @Override
    public void onDraw(int textureId, FloatBuffer texCoords) {
        // With no program or no framebuffer the draw is skipped, and getTextureId keeps returning
        // the previous output or -1.
        if (!initialized || framebuffers == null) {
            return;
        }
        inputTextureId = textureId;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        // The viewport matches this pass's output texture, not the screen.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        // Null texCoords fall back to the default texture coordinates.
        onPrepareDraw(texCoords != null ? texCoords : defaultTexCoords);
        onAfterDraw();
        onDrawFinished();
        // The default framebuffer is bound again after every pass.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** Binds the quad, the texture coordinates and the input texture (unit 0). */
    protected void onPrepareDraw(FloatBuffer texCoords) {
        if (positionLocation != -1) {
            // glVertexAttribPointer reads from the buffer's current position, so the buffer is
            // rewound first; each vertex is 2 floats.
            cubeBuffer.position(0);
            GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
            GLES20.glEnableVertexAttribArray(positionLocation);
        }
        if (texCoordLocation != -1) {
            texCoords.position(0);
            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoords);
            GLES20.glEnableVertexAttribArray(texCoordLocation);
        }
        if (positionMatrixLocation != -1) {
            GLES20.glUniformMatrix4fv(positionMatrixLocation, 1, false, positionMatrix, 0);
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, inputTextureId);
        // The sampler is pointed at unit 0, the unit made active just above.
        GLES20.glUniform1i(inputTextureLocation, 0);
    }

    /** Draws the quad. */
    protected void onAfterDraw() {
        // Four vertices drawn as a triangle strip form the two triangles of the full quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    protected void onDrawFinished() {
        // The arrays are disabled so the next program drawn does not keep reading these attribute
        // pointers.
        if (positionLocation != -1) {
            GLES20.glDisableVertexAttribArray(positionLocation);
        }
        if (texCoordLocation != -1) {
            GLES20.glDisableVertexAttribArray(texCoordLocation);
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, 0);
    }

    @Override
    public int getTextureId() {
        return outputTextureId;
    }

    protected void setFloatUniform(int location, float value) {
        // Uniforms apply to the program in use, so it is selected first; this makes the method
        // callable outside onDraw on the GL thread.
        GLES20.glUseProgram(program);
        GLES20.glUniform1f(location, value);
    }

    @Override
    public void destroy() {
        if (!initialized) {
            return;
        }
        // Clearing initialized lets a later init build the program again, and zeroing width and
        // height makes the next onSizeChange allocate even for the same size.
        initialized = false;
        releaseFramebuffer();
        GLES20.glDeleteProgram(program);
        program = 0;
        width = 0;
        height = 0;
        // The subclass hook runs last, after the program and framebuffer are gone.
        onDestroy();
    }

    public void onDestroy() {
    }
}
