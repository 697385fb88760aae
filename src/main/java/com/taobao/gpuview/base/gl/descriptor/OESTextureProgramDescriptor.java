/*
 * Reuses the base texture vertex shader and names, but samples an external texture through
 * samplerExternalOES, as GL_TEXTURE_EXTERNAL_OES textures such as GLOESTexture need.
 */
package com.taobao.gpuview.base.gl.descriptor;

public class OESTextureProgramDescriptor extends BaseTextureProgramDescriptor {
    /**
     * Differs from the parent's name, so getName tells the two programs apart.
     */
    public static final String OES_CLASS_NAME = OESTextureProgramDescriptor.class.getName();

    @Override
    public String getName() {
        return OES_CLASS_NAME;
    }

    @Override
    public String getFragmentShaderCode() {
        // GLSL requires the #extension directive to come before any other token, so it must stay
        // the first line of the source.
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
