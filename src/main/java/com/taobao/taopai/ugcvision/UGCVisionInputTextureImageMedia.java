/*
 * Image media that returns its texture field and reports availability from a ready flag that
 * starts false. The constructor sets the media's matrix to identity translated by 0.5 on x and y.
 */
package com.taobao.taopai.ugcvision;

import android.opengl.Matrix;

import com.taobao.gpuview.base.ImageMedia;
import com.taobao.gpuview.base.Size;
import com.taobao.gpuview.base.gl.texture.GLBlankTexture;
import com.taobao.gpuview.base.gl.texture.GLOESTexture;
import com.taobao.gpuview.base.gl.texture.GLTexture;

public class UGCVisionInputTextureImageMedia extends ImageMedia {

	private boolean ready = false;
	private GLTexture texture;

	public UGCVisionInputTextureImageMedia() {

		GLBlankTexture blankTexture = new GLBlankTexture(new Size<Integer>(0, 0));
		GLTexture oesTexture = new GLOESTexture();

		android.opengl.Matrix.setIdentityM(matrix, 0);
		// Translation is applied after identity, so the matrix shifts coordinates by (0.5, 0.5)
		// with no scaling.
		android.opengl.Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0.0f);
	}

	@Override
	public GLTexture getTexture() {
		return texture;
	}

	@Override
	public boolean isAvailable() {
		return ready;
	}

}
