/*
 * Supplies a program that fills geometry with one uniform color. The vertex shader transforms
 * a_position by u_ver_trans, negates y, and forwards u_color through the v_color varying, which
 * the fragment shader writes unchanged. The returned names match the identifiers in the shader
 * strings, so a change to one side must be made on both.
 */
package com.taobao.gpuview.base.gl.descriptor;

public class RectangleProgramDescriptor implements IGLProgramDescriptor {
    public static final String CLASS_NAME = RectangleProgramDescriptor.class.getName();
    @Override
    public String getName() {
        return CLASS_NAME;
    }

    @Override
    public String getFragmentShaderCode() {
        return "precision mediump float;" +
                "                                                          \n" +
                "varying vec4 v_color;" +
                "                                                             \n" +
                "                                                                                  \n" +
                "void main() {" +
                "                                                                     \n" +
                "    gl_FragColor = v_color;" +
                "                                                       \n" +
                "}" +
                "                                                                                 \n";
    }

    @Override
    public String getVertexShaderCode() {
        // Every vertex gets the same u_color, so the interpolated v_color is constant across each
        // primitive.
        return "attribute vec4 a_position;" +
                "                                                        \n" +
                "uniform mat4 u_ver_trans;" +
                "                                                         \n" +
                "uniform vec4 u_color;" +
                "                                                             \n" +
                "varying vec4 v_color;" +
                "                                                             \n" +
                "void main() {" +
                "                                                                     \n" +
                "   gl_Position = u_ver_trans * a_position;" +
                "                                        \n" +
                "   v_color = u_color;" +
                "                                                             \n" +
                "   gl_Position.y = -gl_Position.y;" +
                "                                                \n" +
                "}" +
                "                                                                                 \n";
    }

    @Override
    public String getVerticesTransformUniformName() {
        // Callers look this up to set the matrix that is applied to a_position.
        return "u_ver_trans";
    }

    @Override
    public String getVerticesAttribName() {
        return "a_position";
    }

    /**
     * This getter is not part of IGLProgramDescriptor, so callers need this concrete type to reach
     * the color uniform.
     */
    public String getColorUniformName() {
        return "u_color";
    }
}
