/*
 * Builds a GL program from a descriptor's shader sources on attach, and deletes the program and
 * its shaders on detach. onAttach compiles the fragment shader and then the vertex shader, creates
 * and links the program, and passes any failure text to Utils.fail. After a successful attach,
 * use() makes the program current and the location getters resolve the descriptor's names.
 */
package com.taobao.gpuview.base.gl.program;

import android.opengl.GLES20;

import com.taobao.gpuview.Utils;
import com.taobao.gpuview.base.gl.GLObject;
import com.taobao.gpuview.base.gl.descriptor.IGLProgramDescriptor;

public class GLProgram<T extends IGLProgramDescriptor> extends GLObject {
    private int vertexShader;
    private int fragmentShader;

    public final T descriptor;

    public GLProgram(T descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * Returns -1 when the name is not an active attribute of the linked program.
     */
    public final int getAttribLocation(String name) {
        return GLES20.glGetAttribLocation(handle[0], name);
    }

    @Override
    protected final boolean onAttach() {
        fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, descriptor.getFragmentShaderCode());
        vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, descriptor.getVertexShaderCode());
        handle[0] = GLES20.glCreateProgram();
        if (handle[0] == 0) {
            Utils.fail("Failed to create program." + descriptor.getFragmentShaderCode() + "$" + descriptor.getVertexShaderCode());
        }
        GLES20.glAttachShader(handle[0], vertexShader);
        GLES20.glAttachShader(handle[0], fragmentShader);
        GLES20.glLinkProgram(handle[0]);

        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(handle[0], GLES20.GL_LINK_STATUS, linkStatus, 0);
        // GL_TRUE is 1, so any other status means the link failed.
        if (linkStatus[0] != 1) {
            String msg = GLES20.glGetProgramInfoLog(handle[0]);
            detach();
            Utils.fail(msg);
        }
        return true;
    }

    @Override
    protected final void onDetach() {
        GLES20.glDeleteShader(fragmentShader);
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteProgram(handle[0]);
    }

    public final void use() {
        GLES20.glUseProgram(handle[0]);
    }

    private static int compileShader(int type, String code) {
        int shader = GLES20.glCreateShader(type);
        // When glCreateShader returns 0, the source is never compiled and 0 is returned to
        // onAttach.
        if (shader != 0) {
            GLES20.glShaderSource(shader, code);
            GLES20.glCompileShader(shader);
            int[] status = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] == 0) {
                String msg = GLES20.glGetShaderInfoLog(shader);
                GLES20.glDeleteShader(shader);
                Utils.fail((type == GLES20.GL_VERTEX_SHADER ? "Vertex" : "Fragment") + " program error:" + msg);
            }
        }

        return shader;
    }

    /**
     * Returns -1 for names that are not active uniforms, and it needs a linked program to resolve
     * anything.
     */
    public final int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(handle[0], name);
    }
}
