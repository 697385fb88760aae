/*
 * Keeps the matrix-based vertex shader and the names from TransformTextureProgramDescriptor, but
 * samples through samplerExternalOES for textures bound to GL_TEXTURE_EXTERNAL_OES.
 */
package com.taobao.gpuview.base.gl.descriptor;

public class TransformOESTextureProgramDescriptor extends TransformTextureProgramDescriptor {
    /**
     * Has its own name, so getName distinguishes it from the parent and from
     * OESTextureProgramDescriptor.
     */
    public static final String TRANSFORM_OES_CLASS_NAME = TransformOESTextureProgramDescriptor.class.getName();

    @Override
    public String getName() {
        return TRANSFORM_OES_CLASS_NAME;
    }

    @Override
    public String getFragmentShaderCode() {
        // The #extension line must come before every other GLSL token. Without it,
        // samplerExternalOES is not a known type and compilation fails.
        return "#extension GL_OES_EGL_image_external : require " +
               "                                   \n" +
               "precision mediump float;" +
               "                                                          \n" +
               "uniform samplerExternalOES u_texture;" +
               "                                             \n" +
               "varying vec2 v_tcd;" +
               "                                                               \n" +
               "                                                                                  \n" +
               "void main() {" +
               "                                                                     \n" +
               "    gl_FragColor = texture2D(u_texture, v_tcd);" +
               "                                   \n" +
               "}" +
               "                                                                                 \n";
    }
}
