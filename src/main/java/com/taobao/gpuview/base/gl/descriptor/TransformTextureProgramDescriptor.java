/*
 * Supplies a textured program whose texture coordinates go through a full 4x4 matrix instead of
 * the base descriptor's scale-and-offset vector. The vertex shader maps a_position by u_ver_trans
 * and a_texcoord by u_tex_trans, then negates the clip-space y. The fragment shader samples a
 * sampler2D at the result. getTexTransUniformName is outside the interfaces, so setting the
 * texture matrix needs this concrete type.
 */
package com.taobao.gpuview.base.gl.descriptor;

public class TransformTextureProgramDescriptor implements IGLImageProgramDescriptor {
    public static final String CLASS_NAME = TransformTextureProgramDescriptor.class.getName();

    @Override
    public String getName() {
        return CLASS_NAME;
    }

    @Override
    public String getFragmentShaderCode() {
        // Identical to the base texture fragment shader; only the vertex stage differs.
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
        // The coordinate is extended with z = 1 and w = 1, so the matrix's third and fourth
        // columns both add in. With an identity matrix whose fourth column holds (0.1, 0.2),
        // a_texcoord (0.5, 0.5) becomes (0.6, 0.7).
        return "uniform mat4 u_tex_trans;" +
               "                                                         \n" +
               "uniform mat4 u_ver_trans;" +
               "                                                         \n" +
               "attribute vec4 a_position;" +
               "                                                        \n" +
               "attribute vec2 a_texcoord;" +
               "                                                        \n" +
               "varying vec2 v_tcd;" +
               "                                                               \n" +
               "void main() {" +
               "                                                                     \n" +
               "   v_tcd = (u_tex_trans * vec4(a_texcoord, 1.0, 1.0)).xy;" +
               "                         \n" +
               "   gl_Position = u_ver_trans * a_position;" +
               "                                        \n" +
               "   gl_Position.y = -gl_Position.y;" +
               "                                                \n" +
               "}";
    }

    @Override
    public String getVerticesTransformUniformName() {
        return "u_ver_trans";
    }

    @Override
    public String getVerticesAttribName() {
        return "a_position";
    }

    @Override
    public String getTextureUniformName() {
        return "u_texture";
    }

    @Override
    public String getTextureCoordAttribName() {
        return "a_texcoord";
    }

    /**
     * Must match the mat4 name declared in getVertexShaderCode.
     */
    public String getTexTransUniformName() {
        return "u_tex_trans";
    }
}
