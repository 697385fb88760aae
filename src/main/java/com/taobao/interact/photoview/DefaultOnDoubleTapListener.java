package com.taobao.interact.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class DefaultOnDoubleTapListener implements GestureDetector.OnDoubleTapListener {

	private PhotoViewAttacher attacher;

	public DefaultOnDoubleTapListener(PhotoViewAttacher attacher) {
		setAttacher(attacher);
	}

	/**
	 * Allows to change the associated PhotoViewAttacher attached with it,
	 * instead of passing through a constructor.
	 * 
	 * @param newAttacher
	 *            - New PhotoViewAttacher to be associated
	 */
	public void setAttacher(PhotoViewAttacher newAttacher) {
		this.attacher = newAttacher;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (attacher == null) {
			return false;
		}
		try {
			float scale = attacher.getScale();
			float x = e.getX();
			float y = e.getY();
			// Double taps cycle the zoom: below medium goes to medium, from medium up to maximum
			// goes to maximum, and at or beyond maximum resets to minimum.
			if (scale < attacher.getMediumScale()) {
				attacher.setScale(attacher.getMediumScale(), x, y, true);
			} else if (scale >= attacher.getMediumScale() && scale < attacher.getMaximumScale()) {
				attacher.setScale(attacher.getMaximumScale(), x, y, true);
			} else {
				attacher.setScale(attacher.getMinimumScale(), x, y, true);
			}
		} catch (ArrayIndexOutOfBoundsException e1) {
			// Ignored; the tap still counts as handled
		}

		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		// Wait for the confirmed onDoubleTap() instead
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (attacher == null) {
			return false;
		}
		ImageView imageView = attacher.getImageView();
		if (null != attacher.getOnPhotoTapListener()) {
			final RectF displayRect = attacher.getDisplayRect();
			if (null != displayRect) {
				final float x = e.getX(), y = e.getY();
				// Check to see if the user tapped on the photo
				if (displayRect.contains(x, y)) {

					// The tap is normalised to 0..1 within the shown image; for example, with left
					// 100, width 400 and a tap at x 300, the result is 0.5.
					float xResult = (x - displayRect.left) / displayRect.width();
					float yResult = (y - displayRect.top) / displayRect.height();

					attacher.getOnPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
					return true;
				}
			}
		}
		// Taps outside the image, or taps made with no photo listener, fall through to here with
		// raw view coordinates and still return false.
		if (null != attacher.getOnViewTapListener()) {
			attacher.getOnViewTapListener().onViewTap(imageView, e.getX(), e.getY());
		}

		return false;
	}

}
