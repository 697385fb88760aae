/*
 * Wraps GLES20 calls for creating textures and building shader programs on the current context.
 * createProgram compiles both shaders and links them. It deletes the shader objects in a finally
 * block whether or not linking succeeds. Compile or link failures throw OpenGLException carrying
 * the GL info log.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;
import android.support.annotation.Nullable;

public class GlUtil {
	public static Texture createTexture(int target) {
		final int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		final Texture texture = new Texture();
		texture.handle = ids[0];
		texture.target = target;
		return texture;
	}

	public static Texture createTexture() {
		return createTexture(GLES20.GL_TEXTURE_2D);
	}

	public static Texture allocateTexture(int width, int height, int format, int type) {
		final Texture texture = createTexture();

		GLES20.glBindTexture(texture.target, texture.handle);
		// Uses format as both the internal and the source format. Null data allocates storage with
		// undefined contents, and the texture is left bound.
		GLES20.glTexImage2D(texture.target, 0, format, width, height, 0, format, type, null);

		return texture;
	}

	public static int createProgram(String vertexSource, String fragmentSource, @Nullable String[] attributeNames, @Nullable int[][] attributeLocations) throws Exception {
		int vertexShader = 0;
		int fragmentShader = 0;
		// If vertex compilation throws, fragmentShader is still 0, and GL ignores deleting shader
		// 0. Deleting shaders that are attached to a linked program only flags them, so the
		// returned program still works.
		try {
			vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
			fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
			return linkProgram(vertexShader, fragmentShader, attributeNames, attributeLocations);
		} finally {
			GLES20.glDeleteShader(vertexShader);
			GLES20.glDeleteShader(fragmentShader);
		}
	}

	private static int linkProgram(int vertexShader, int fragmentShader, @Nullable String[] attributeNames, @Nullable int[][] attributeLocations) throws Exception {
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		// Bindings must be set before glLinkProgram to take effect. Each non-null name uses
		// attributeLocations[i][0], so attributeLocations needs at least as many rows as
		// attributeNames.
		if (null != attributeNames) {
			for (int i = 0; i < attributeNames.length; ++i) {
				if (null == attributeNames[i]) {
					continue;
				}
				GLES20.glBindAttribLocation(program, attributeLocations[i][0], attributeNames[i]);
			}
		}
		GLES20.glLinkProgram(program);

		final int[] value = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, value, 0);
		if (GLES20.GL_TRUE != value[0]) {
			// read the log before the program object is gone
			final String info = GLES20.glGetProgramInfoLog(program);
			GLES20.glDeleteProgram(program);
			throw new OpenGLException(info);
		}

		return program;
	}

	public static int compileShader(int type, String source) throws Exception {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);

		final int[] value = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, value, 0);
		if (GLES20.GL_TRUE != value[0]) {
			// read the log before the shader object is gone
			final String info = GLES20.glGetShaderInfoLog(shader);
			GLES20.glDeleteShader(shader);
			throw new OpenGLException(info);
		}

		return shader;
	}

	public static int toTextureUnit(int index) {
		// Indices 0 to 31 become GL_TEXTURE0 + index, so 3 becomes GL_TEXTURE3. Any other value,
		// such as GL_TEXTURE3 itself, is assumed to already be a unit and passes through
		// unchanged.
		if (0 <= index && index < 32) {
			return index + GLES20.GL_TEXTURE0;
		}
		return index;
	}
}
