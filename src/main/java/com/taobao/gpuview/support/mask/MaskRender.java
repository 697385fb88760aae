/*
 * Draws a full quad that combines a content texture with a mask texture, choosing per pixel by the
 * mask's color. The constructor builds two fixed matrices and posts init to the GL thread, which
 * builds the program and the quad's vertex buffer. render must run on the GL thread, and only
 * after that posted init has run. Each render clears the target, binds the quad's positions and
 * texture coordinates, points the two samplers at the given textures, uploads the rule's first RGB
 * range, and draws.
 */
package com.taobao.gpuview.support.mask;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.taobao.gpuview.base.gl.buffer.GLBuffer;
import com.taobao.gpuview.base.gl.descriptor.IGLImageProgramDescriptor;
import com.taobao.gpuview.base.gl.descriptor.RectangleImageVerticesBufferDescriptor;
import com.taobao.gpuview.base.gl.program.GLProgram;
import com.taobao.gpuview.base.gl.texture.GL2DTextureSampler;
import com.taobao.gpuview.base.gl.texture.GLTexture;
import com.taobao.gpuview.base.gl.texture.GLTextureUnit;
import com.taobao.gpuview.view.GLRootViewRenderer;

/**
 * 处理mask的渲染
 * 目前使用rgb的方式来遮罩，暂时定 1 种颜色
 */
public class MaskRender {

    public GLRootViewRenderer renderer;
    /**
     * Null until the posted init runs.
     */
    private GLProgram<MaskGLProgramDesc> program;
    private GLBuffer vertexBuffer;

    /**
     * Sent as uSTMatrix, so texture coordinates reach the fragment shader unchanged.
     */
    private float[] identityMatrix = new float[16];
    /**
     * Sent as uMVPMatrix to turn the quad upside down.
     */
    private float[] flipMatrix = new float[16];

    /**
     * Each sampler takes a texture unit from GLTextureUnit.allocate() when this object is built,
     * one for the content and one for the mask.
     */
    private final GL2DTextureSampler originSampler = new GL2DTextureSampler(GLTextureUnit.allocate());
    private final GL2DTextureSampler maskSampler = new GL2DTextureSampler(GLTextureUnit.allocate());


    public MaskRender(GLRootViewRenderer renderer) {
        this.renderer = renderer;

        Matrix.setIdentityM(identityMatrix, 0);
        Matrix.setIdentityM(flipMatrix, 0);

        // A 180 degree turn about the x axis maps (x, y, z) to (x, -y, -z), e.g. the corner (1, 1,
        // 0) ends up at (1, -1, 0).
        Matrix.rotateM(flipMatrix, 0, 180, 1, 0, 0);

        // GL objects need the GL context, so their creation is deferred to the GL thread.
        renderer.postToGL(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    private void init() {
        program = new GLProgram<>(new MaskGLProgramDesc());

        vertexBuffer = new GLBuffer(
                new RectangleImageVerticesBufferDescriptor());

        renderer.getAttacher().attachToGL(program, vertexBuffer);
    }

    /**
     * rule is applied only when it is an RGBMaskRule; otherwise the range uniforms keep their
     * previous values (zero if never set).
     */
    public void render(GLTexture originTexture, GLTexture maskTexture, AMaskRule rule) {
        // program is null until init has run, so calling render earlier fails here.
        GLProgram<MaskGLProgramDesc> program = this.program;
        MaskGLProgramDesc desc = program.descriptor;

        program.use();

        // Clears the current target to opaque black before the quad is drawn.
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        int aPositionHandle = this.program.getAttribLocation(desc.getVerticesAttribName());
        int aTextureHandle = this.program.getAttribLocation(desc.getTextureCoordAttribName());

        // Both attributes read from this one bound buffer.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer.getHandle());

        GLES20.glEnableVertexAttribArray(aPositionHandle);
        GLES20.glEnableVertexAttribArray(aTextureHandle);

        // Positions: 3 floats per vertex, tightly packed, from the start of the buffer.
        GLES20.glVertexAttribPointer(aPositionHandle, 3, GLES20.GL_FLOAT,
                false, 0, 0);
        // Texture coordinates start at byte 12 * 4 = 48, right after 4 vertices of 3 position
        // floats each, with 2 floats per vertex.
        GLES20.glVertexAttribPointer(aTextureHandle, 2, GLES20.GL_FLOAT, false, 0,
                12 * 4);

        GL2DTextureSampler s1 = originSampler;
        // Ties uOriginTexture to this sampler's texture unit; the mask sampler below does the same
        // for uMaskTexture.
        s1.setTexture(originTexture, this.program.getUniformLocation(desc.getOriginTextureUniformName()));
        s1.bind();

        GL2DTextureSampler s2 = maskSampler;
        s2.setTexture(maskTexture, this.program.getUniformLocation(desc.getMaskTextureUniformName()));
        s2.bind();

        // Only the first range is uploaded, since the shader has a single set of range uniforms;
        // get(0) throws IndexOutOfBoundsException when the rule has no ranges.
        if(rule instanceof RGBMaskRule){
            RGBMaskRule.ColorRange color1 = ((RGBMaskRule) rule).getColorRanges().get(0);
            // Each range array is (min, max) and fills a vec2 whose x is the min and y the max.
            GLES20.glUniform2fv(this.program.getUniformLocation("color1RedRange"), 1, color1.redRange, 0);
            GLES20.glUniform2fv(this.program.getUniformLocation("color1GreenRange"), 1, color1.greenRange, 0);
            GLES20.glUniform2fv(this.program.getUniformLocation("color1BlueRange"), 1, color1.blueRange, 0);
        }

        GLES20.glUniformMatrix4fv(this.program.getUniformLocation(desc.getVerticesTransformUniformName()), 1,
                false, flipMatrix, 0);
        GLES20.glUniformMatrix4fv(this.program.getUniformLocation(desc.getSTMatrixUniformName()), 1,
                false, identityMatrix, 0);

        // Four vertices drawn as a triangle fan form the rectangle.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
    }

    /**
     * Supplies the shader sources and the attribute and uniform names that render looks up.
     */
    public class MaskGLProgramDesc implements IGLImageProgramDescriptor {

        @Override
        public String getName() {
            return MaskGLProgramDesc.class.getSimpleName();
        }

        public String getMaskTextureUniformName(){
            return "uMaskTexture";
        }

        public String getOriginTextureUniformName(){
            return "uOriginTexture";
        }


        @Override
        public String getFragmentShaderCode() {
            // Per pixel: inside color1's RGB box the content shows unchanged; otherwise mask
            // pixels with b >= 0.94 and g < 0.40, or r >= 0.83 and g < 0.196, are mixed half and
            // half with the content; any other pixel shows the mask color. Example: with every
            // range (0.9, 1), a mask pixel (1, 1, 1) shows the content, while (0.9, 0.1, 0.1)
            // fails the box, fails the blue test, passes the red test and yields (content + mask)
            // / 2.
            return "#extension GL_OES_EGL_image_external : require\n" +
                    "\n" +
                    "precision mediump float;\n" +
                    "\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "\n" +
                    "uniform sampler2D uOriginTexture;\n" +
                    "\n" +
                    "uniform sampler2D uMaskTexture;\n" +
                    "\n" +
                    "//uniform samplerExternalOES sTexture2;\n" +
                    "\n" +
                    "//min ~ max\n" +
                    "uniform vec2 color1RedRange;\n" +
                    "\n" +
                    "uniform vec2 color1GreenRange;\n" +
                    "\n" +
                    "uniform vec2 color1BlueRange;\n" +
                    "\n" +
                    "void main() {\n" +
                    "    vec4 originColor = texture2D(uOriginTexture, vTextureCoord);\n" +
                    "    vec4 maskColor = texture2D(uMaskTexture, vTextureCoord);\n" +
                    "\n" +
                    "    if(maskColor.r >= color1RedRange.x &&\n" +
                    "    maskColor.r <= color1RedRange.y &&\n" +
                    "    maskColor.g >= color1GreenRange.x &&\n" +
                    "    maskColor.g <= color1GreenRange.y &&\n" +
                    "    maskColor.b >= color1BlueRange.x &&\n" +
                    "    maskColor.b <= color1BlueRange.y){\n" +
                    "        gl_FragColor = originColor;\n" +
                    "    } else if(maskColor.b >= 0.94 && maskColor.g < 0.40){\n" +
                    "        gl_FragColor = mix(originColor, maskColor, 0.5);\n" +
                    "    } else if(maskColor.r >= 0.83 && maskColor.g < 0.196){\n" +
                    "        gl_FragColor = mix(originColor, maskColor, 0.5);\n" +
                    "    } else {\n" +
                    "        gl_FragColor = maskColor;\n" +
                    "    }\n" +
                    "}";
        }

        public String getSTMatrixUniformName() {
            return "uSTMatrix";
        }


        /**
         * render does not use this name; it binds the two samplers by their own uniform names.
         */
        @Override
        public String getTextureUniformName() {
            return "";
        }

        @Override
        public String getTextureCoordAttribName() {
            return "aTextureCoord";
        }

        @Override
        public String getVertexShaderCode() {
            // Positions go through uMVPMatrix and texture coordinates through uSTMatrix, keeping
            // only xy for the fragment shader.
            return "uniform mat4 uMVPMatrix;\n" +
                    "uniform mat4 uSTMatrix;\n" +
                    "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "\n" +
                    "void main() {\n" +
                    "    gl_Position = uMVPMatrix * aPosition;\n" +
                    "    vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
                    "}";
        }

        @Override
        public String getVerticesTransformUniformName() {
            return "uMVPMatrix";
        }

        @Override
        public String getVerticesAttribName() {
            return "aPosition";
        }

    }

}
