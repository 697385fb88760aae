/*
 * Static GL helpers: error and location checks that log and throw GLException, direct native-order
 * float buffers for vertex data, and shader compile and program link. Compile and link failures
 * are logged and reported as a 0 return, while errors from glGetError are thrown. The static
 * shouldCheckGLError switch, when false, makes checkGlError return at once for every caller.
 */
package com.alibaba.triver.embed.camera.egl;

import android.opengl.GLES20;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class GlUtil {

    private static final String TAG = "GlUtil";

    private static boolean shouldCheckGLError = true;

    private GlUtil() {}

    static void checkGlError(String op) throws GLException {
        if (!shouldCheckGLError) {
            return;
        }

        // glGetError returns and clears one error flag per call; e.g. GL_INVALID_OPERATION yields
        // the message "op: glError 0x502".
        int error = GLES20.glGetError();

        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            RVLogger.e(TAG, msg);
            throw new GLException(msg);
        }
    }


    static void checkLocation(int location, String label) throws GLException {
        // GL location queries return -1 when the name is not found in the linked program, hence
        // the negative test.
        if (location < 0) {
            String msg = "Unable to locate '" + label + "' in program";
            RVLogger.e(TAG, msg);
            throw new GLException(msg);
        }
    }


    static FloatBuffer createFloatBuffer(float[] coords) {
        // Allocate a direct ByteBuffer, using 4 bytes per float, and copy coords into it.
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
        // Native byte order is needed because GL reads this memory directly; e.g. 8 floats take 32
        // bytes.
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        ((Buffer) fb).position(0);
        // put leaves the position at the end, so it is reset to 0 before returning, letting GL
        // read from the first float.
        return fb;
    }

    static int createProgram(String vertexSource, String fragmentSource) throws GlUtil.GLException {

        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);

        // A failed compile yields 0, which is passed straight back, so callers test for 0 rather
        // than catch.
        if (vertexShader == 0) {
            return 0;
        }

        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);

        if (pixelShader == 0) {
            return 0;
        }

        int program = GLES20.glCreateProgram();

        checkGlError("glCreateProgram");

        if (program == 0) {
            RVLogger.e(TAG, "Could not create program");
        }

        GLES20.glAttachShader(program, vertexShader);

        checkGlError("glAttachShader");

        GLES20.glAttachShader(program, pixelShader);

        checkGlError("glAttachShader");

        GLES20.glLinkProgram(program);

        int[] linkStatus = new int[1];

        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);

        // A failed link logs the info log, deletes the program and returns 0.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            RVLogger.e(TAG, "Could not link program: ");
            RVLogger.e(TAG, GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }

        return program;
    }


    private static int loadShader(int shaderType, String source) throws GLException {

        int shader = GLES20.glCreateShader(shaderType);

        checkGlError("glCreateShader type=" + shaderType);

        GLES20.glShaderSource(shader, source);

        GLES20.glCompileShader(shader);

        int[] compiled = new int[1];

        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);

        // The info log is read before glDeleteShader because it belongs to the shader object.
        if (compiled[0] == 0) {
            RVLogger.e(TAG, "Could not compile shader " + shaderType + ":");
            RVLogger.e(TAG, " " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }

        return shader;
    }

    static class GLException extends Exception {

        GLException(String msg) {
            super(msg);
        }
    }

    static void setShouldCheckGLError(boolean shouldCheckGLError) {
        GlUtil.shouldCheckGLError = shouldCheckGLError;
    }
}
