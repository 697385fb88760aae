/*
 * Compiles GLES 2.0 shaders and links them into a program handle. createProgram is the public
 * path: it compiles the vertex and fragment sources with compileShader, attaches both, links, and
 * turns any failure into a logged message plus a RuntimeException. It needs a current GL context
 * on the calling thread, as every GLES20 call does.
 */
package com.taobao.android.alimedia.opengl;

import android.opengl.GLES20;

import com.taobao.android.alimedia.log.KLog;

public class ShaderHelper {
    /**
     * Returns 0 when glCreateShader fails or compilation fails. On a compile failure it logs the
     * shader type and info log, then deletes the handle so nothing leaks.
     */
    private static int compileShader(int type, String shaderCode) {
        int shaderHandle = GLES20.glCreateShader(type);

        if (shaderHandle != 0) {
            // Pass in the shader source.
            GLES20.glShaderSource(shaderHandle, shaderCode);

            // Compile the shader.
            GLES20.glCompileShader(shaderHandle);

            // Get the compilation status.
            final int[] compileStatus = new int[1];
            // The result is written into element 0 of the one-slot array; 0 means GL_FALSE.
            GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

            // If the compilation failed, delete the shader.
            if (compileStatus[0] == 0) {
                KLog.error("ShaderHelper", "Could not compile shader(TYPE=" + type + "):");
                KLog.error("ShaderHelper", GLES20.glGetShaderInfoLog(shaderHandle));
                GLES20.glDeleteShader(shaderHandle);
                shaderHandle = 0;
            }
        }
        return shaderHandle;
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        final int vertexShaderHandle = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        final int fragmentShaderHandle = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int programHandle = GLES20.glCreateProgram();
        if (0 != programHandle) {
            GLES20.glAttachShader(programHandle, vertexShaderHandle);
            // Deleting a shader that is attached only flags it in GL. It is freed once detached or
            // once the program is deleted, so the program can still link with it.
            GLES20.glDeleteShader(vertexShaderHandle);
            GLES20.glAttachShader(programHandle, fragmentShaderHandle);
            GLES20.glDeleteShader(fragmentShaderHandle);
            GLES20.glLinkProgram(programHandle);

            final int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);

            // A link failure is logged with the program info log, and the program is deleted
            // before the handle is zeroed.
            if (linkStatus[0] == 0) {
                KLog.error("ShaderHelper", "Error compiling program:");
                KLog.error("ShaderHelper", GLES20.glGetProgramInfoLog(programHandle));
                GLES20.glDeleteProgram(programHandle);
                programHandle = 0;
            }
        }
        // Both a 0 from glCreateProgram and a failed link reach here, so callers never receive a 0
        // handle.
        if (programHandle == 0) {
            throw new RuntimeException("Error creating program.");
        }
        return programHandle;
    }
}
