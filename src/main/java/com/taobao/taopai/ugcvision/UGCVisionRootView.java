/*
 * Root view whose size can be changed at runtime. The draw hooks only delegate to the base class.
 */
package com.taobao.taopai.ugcvision;

import com.taobao.gpuview.base.Size;
import com.taobao.gpuview.view.GLRootView;
import com.taobao.gpuview.view.GLRootViewRenderer;

public final class UGCVisionRootView extends GLRootView {

	public UGCVisionRootView(GLRootViewRenderer renderer) {
		super(renderer);
	}

	@Override
	protected void onFrameDrawn() {
		super.onFrameDrawn();
	}

	@Override
	protected void onBeforeDraw() {
		super.onBeforeDraw();
	}

	public final void resize(int newWidth, int newHeight) {
		if (isReady()) {
			// Clearing the ready state first means the view is not treated as ready at its old
			// size while the new size is applied.
			clearReady();
		}
		setSize(new Size<Integer>(newWidth, newHeight));
	}
}
