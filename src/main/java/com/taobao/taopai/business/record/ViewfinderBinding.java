/*
 * Places four curtain layers in the host view's LayerDrawable background so they cover everything
 * outside a content box given as insets. Each curtain is found by its layer id and skipped when
 * missing. A background that is not a LayerDrawable makes the call do nothing.
 */
package com.taobao.taopai.business.record;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.view.ContentAreaLayoutBinding;
import com.taobao.taopai.util.DrawableCompat1;

public class ViewfinderBinding implements ContentAreaLayoutBinding.OnInsetChangeListener {

	private final View hostView;

	public ViewfinderBinding(View view){
		hostView = view;
	}

	/**
	 * Set the region of the content box
	 *
	 * @param boxInsetLeft   left pixel boxOffset
	 * @param boxInsetTop    top pixel boxOffset
	 * @param boxInsetRight  right pixel boxOffset
	 * @param boxInsetBottom bottom pixel boxOffset
	 */
	@Override
	public void onInsetChange(View view, int boxInsetLeft, int boxInsetTop, int boxInsetRight, int boxInsetBottom) {
		Drawable bg = hostView.getBackground();
		if (!(bg instanceof LayerDrawable)) {
			return;
		}

		LayerDrawable ld = (LayerDrawable) bg;
		// mutate gives this view its own drawable state, so the inset changes do not reach other
		// views that share the same background.
		ld.mutate();

		final int w = hostView.getWidth();
		final int h = hostView.getHeight();

		int left = DrawableCompat1.findLayerIndex(ld, R.id.curtain_left);
		if (0 <= left) {
			// The left curtain is inset from the right by w minus boxInsetLeft, so it covers x
			// from 0 to boxInsetLeft. For example, w 1080 and boxInsetLeft 60 give a right inset
			// of 1020 and a curtain 60 px wide.
			ld.setLayerInset(left, 0, 0, w - boxInsetLeft, 0);
		}

		int right = DrawableCompat1.findLayerIndex(ld, R.id.curtain_right);
		if (0 <= right) {
			// The right curtain starts at w minus boxInsetRight, so it covers the last
			// boxInsetRight pixels. The top and bottom curtains follow the same pattern with the
			// height.
			ld.setLayerInset(right, w - boxInsetRight, 0, 0, 0);
		}


		int top = DrawableCompat1.findLayerIndex(ld, R.id.curtain_top);
		if (0 <= top) {
			ld.setLayerInset(top, 0, 0, 0, h - boxInsetTop);
		}

		int bottom = DrawableCompat1.findLayerIndex(ld, R.id.curtain_bottom);
		if (0 <= bottom) {
			ld.setLayerInset(bottom, 0, h - boxInsetBottom, 0, 0);
		}

		DrawableCompat1.resetBounds(ld);

		// setBackground returns early when given the drawable it already holds. Clearing it first
		// makes the view take the changed drawable again.
		hostView.setBackground(null);
		hostView.setBackground(ld);
	}
}
