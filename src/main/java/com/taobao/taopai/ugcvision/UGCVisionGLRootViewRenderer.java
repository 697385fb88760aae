/*
 * Draws a GLRootView into a texture handle supplied by the caller on each frame. The handle is
 * wrapped in a reusable blank texture. The base class's init, redraw-request and release hooks are
 * left empty, so drawing happens only when renderFrame is called.
 */
package com.taobao.taopai.ugcvision;

import com.taobao.gpuview.base.gl.GLContext;
import com.taobao.gpuview.base.gl.texture.GLBlankTexture;
import com.taobao.gpuview.view.GLRootViewRenderer;

public class UGCVisionGLRootViewRenderer extends GLRootViewRenderer {

	private GLBlankTexture blankTexture;

	public UGCVisionGLRootViewRenderer(GLContext glContext) {
		super(glContext);
		blankTexture = new GLBlankTexture(0, 0);
	}

	@Override
	protected void onInit() {

	}

	@Override
	protected void requestRedraw() {

	}

	/**
	 * The canvas targets the given texture handle for the duration of one root-view draw at the
	 * given timestamp; begin and end must bracket the draw.
	 */
	public final void renderFrame(int handleTexture, long timestamp) {
		blankTexture.setHandle(handleTexture);
		canvas.begin(blankTexture);
		rootView.drawFrame(timestamp);
		canvas.end();
	}

	@Override
	protected void onRelease() {

	}
}
