/*
 * Gives a GL program's name, its shader sources, and the vertex attribute and transform uniform
 * names.
 */
package com.taobao.gpuview.base.gl.descriptor;

public interface IGLProgramDescriptor {
    String getName();

    String getFragmentShaderCode();
    String getVertexShaderCode();

    String getVerticesTransformUniformName();
    String getVerticesAttribName();
}
