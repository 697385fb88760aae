/*
 * Routes touches through a GestureDetector first. Double taps toggle the view's scale, confirmed
 * single taps become clicks, and long presses go to the listener. Events the detector does not
 * consume fall back to ImageView's handling.
 */
package com.taobao.android.miniimage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * The previewed image: a double tap zooms it to twice its size and back, a long press is reported
 * with its touch event.
 */
public class PreviewImageView extends ImageView {
    private static final float ZOOMED_SCALE = 2f;

    public interface OnPhotoViewLongClickLisenter {
        void onLongClick(View v, MotionEvent event);
    }

    private OnPhotoViewLongClickLisenter longClickListener;
    private final GestureDetector gestureDetector;

    public PreviewImageView(Context context) {
        this(context, null);
    }

    public PreviewImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Scaled means scaleX above 1, so a double tap at scale 1 goes to 2 and one at 2
                // goes back to 1; the view scales around its pivot, which is the center by
                // default.
                float scale = isScaled() ? 1f : ZOOMED_SCALE;
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Waiting for the confirmed tap keeps the first tap of a double tap from firing a
                // click.
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // With no listener set, a long press does nothing.
                if (longClickListener != null) {
                    longClickListener.onLongClick(PreviewImageView.this, e);
                }
            }
        });
    }

    public boolean isScaled() {
        return getScaleX() > 1f;
    }

    public void setOnPhotoViewLongClickLisenter(OnPhotoViewLongClickLisenter listener) {
        this.longClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The || short-circuit skips ImageView's handling whenever the detector has consumed the
        // event.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
