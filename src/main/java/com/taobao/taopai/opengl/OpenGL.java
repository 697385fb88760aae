/*
 * Reads one integer GL state value into the caller's array and returns its first element.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

public class OpenGL {
	public static int getInteger(int name, int[] value) {
		GLES20.glGetIntegerv(name, value, 0);
		return value[0];
	}
}
