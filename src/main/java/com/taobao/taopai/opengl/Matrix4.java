package com.taobao.taopai.opengl;

import android.opengl.Matrix;
import android.support.annotation.NonNull;

public class Matrix4 {
	public static final float[] IDENTITY = new float[] {
		1,0,0,0,
		0,1,0,0,
		0,0,1,0,
		0,0,0,1,
	};

    /**
     * Overwrites the matrix with a scale and translation that maps the
     * frame (l, t, r, b) onto the frame (il, it, ir, ib).
     *
     * @param mat The matrix array
     * @param off The offset into the array where the matrix is stored
     */
	public static void setOrthoScaleTranslate(float[] mat, int off, float l, float t, float r, float b, float il, float it, float ir, float ib) {
        // Maps x from [l, r] to [il, ir]: x' = (ir - il)/(r - l) * x + (il*r - l*ir)/(r - l). For
        // example [0, 100] onto [-1, 1] gives scale 0.02 and offset -1. l == r or t == b divides
        // by zero.
        float domain_x = r - l;
        mat[off+0] = (ir - il) / domain_x;
        mat[off+1] = 0f;
        mat[off+2] = 0f;
        mat[off+3] = 0f;

        mat[off+4] = 0f;
        float domain_y = b - t;
        mat[off+5] = (ib - it) / domain_y;
        mat[off+6] = 0f;
        mat[off+7] = 0f;

        mat[off+8] = 0f;
        mat[off+9] = 0f;
        mat[off+10] = 1f;
        mat[off+11] = 0f;

        mat[off+12] = (il * r - l * ir) / domain_x;
        mat[off+13] = (it * b - t * ib) / domain_y;
        mat[off+14] = 0f;
        mat[off+15] = 1f;
    }

	/**
	 * Expands a row-major 3x3 (x, y, w) into a 4x4, keeping z unchanged and moving the third
	 * row and column to the w slot.
	 */
	public static void embed3x3(float[] out, int argOff, float[] in, int inArgOff) {
		out[argOff+0] = in[inArgOff+0];
		out[argOff+1] = in[inArgOff+3];
		out[argOff+2] = 0f;
		out[argOff+3] = in[inArgOff+6];
		out[argOff+4] = in[inArgOff+1];
		out[argOff+5] = in[inArgOff+4];
		out[argOff+6] = 0f;
		out[argOff+7] = in[inArgOff+7];
		out[argOff+8] = 0f;
		out[argOff+9] = 0f;
		out[argOff+10] = 1f;
		out[argOff+11] = 0f;
		out[argOff+12] = in[inArgOff+2];
		out[argOff+13] = in[inArgOff+5];
		out[argOff+14] = 0f;
		out[argOff+15] = in[inArgOff+8];
	}

	public static void rotateAboutCenter(@NonNull float[] m, int offset, float centerX, float centerY, int rotation) {
		// Normalizes into 0..359, for example -90 becomes 270; only quarter turns are applied and
		// 0 or other angles leave m unchanged.
		rotation %= 360;
		if (rotation < 0) {
			rotation += 360;
		}
		switch (rotation) {
		case 90:
		case 180:
		case 270:
			break;
		default:
			return;
		}

		// Post-multiplied, so the net transform is translate(c) * rotate * translate(-c), rotating
		// about (centerX, centerY).
		Matrix.translateM(m, offset, centerX, centerY, 0);
		Matrix.rotateM(m, offset, rotation, 0, 0, 1);
		Matrix.translateM(m, offset, -centerX, -centerY, 0);
	}
}
