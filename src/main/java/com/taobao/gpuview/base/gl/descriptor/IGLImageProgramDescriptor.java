/*
 * Adds the sampler uniform name and the texture-coordinate attribute name that textured programs
 * need.
 */
package com.taobao.gpuview.base.gl.descriptor;

public interface IGLImageProgramDescriptor extends IGLProgramDescriptor {
    String getTextureUniformName();

    String getTextureCoordAttribName();
}
