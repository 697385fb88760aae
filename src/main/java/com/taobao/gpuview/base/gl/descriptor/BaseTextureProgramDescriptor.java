/*
 * Supplies the GLSL source and the attribute and uniform names for drawing a 2D texture. The
 * vertex shader scales and offsets texture coordinates, and the fragment shader samples a
 * sampler2D at the result. The name getters must match identifiers declared in the shader strings,
 * because callers look up locations by these names, so any change has to be made on both sides.
 */
package com.taobao.gpuview.base.gl.descriptor;

public class BaseTextureProgramDescriptor implements IGLImageProgramDescriptor {
    /**
     * Holds the fully qualified class name, which getName returns.
     */
    public static final String CLASS_NAME = BaseTextureProgramDescriptor.class.getName();
    @Override
    public String getName() {
        return CLASS_NAME;
    }

    @Override
    public String getFragmentShaderCode() {
        // Each GLSL line is followed by a padding literal that ends in a newline, so the source
        // keeps one statement per line.
        return "precision mediump float;" +
                "                                                          \n" +
                "uniform sampler2D u_texture;" +
                "                                                      \n" +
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

    @Override
    public String getVertexShaderCode() {
        // u_tcd_trans packs the scale in xy and the offset in zw. With (0.5, 0.5, 0.25, 0.25),
        // a_texcoord (1, 1) becomes (0.75, 0.75). Negating the clip-space y flips the output
        // vertically.
        return "uniform mat4 u_matrix;" +
                "                                                            \n" +
                "uniform vec4 u_tcd_trans;" +
                "                                                         \n" +
                "attribute vec4 a_position;" +
                "                                                        \n" +
                "attribute vec2 a_texcoord;" +
                "                                                        \n" +
                "varying vec2 v_tcd;" +
                "                                                               \n" +
                "void main() {" +
                "                                                                     \n" +
                "   v_tcd = a_texcoord * u_tcd_trans.xy;" +
                "                                           \n" +
                "   v_tcd = v_tcd + u_tcd_trans.zw;" +
                "                                                \n" +
                "   gl_Position = u_matrix * a_position;" +
                "                                           \n" +
                "   gl_Position.y = -gl_Position.y;" +
                "                                                \n" +
                "}";
    }

    @Override
    public String getVerticesAttribName() {
        // Must match the attribute declared in getVertexShaderCode.
        return "a_position";
    }

    @Override
    public String getVerticesTransformUniformName() {
        return "u_matrix";
    }

    @Override
    public String getTextureUniformName() {
        return "u_texture";
    }

    @Override
    public String getTextureCoordAttribName() {
        return "a_texcoord";
    }
}
