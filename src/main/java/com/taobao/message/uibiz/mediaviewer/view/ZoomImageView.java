/*
 * Zooms the picture by scaling the view itself: a double tap toggles between 1x and 2x, a pinch
 * multiplies the current scale by the detector's factor, and every new scale goes through setZoom,
 * which clamps it to 1x to 3x and keeps both axes equal. Each touch event goes first to the scale
 * detector and then to the gesture detector. Taps, long presses and the start of a pinch are
 * passed on only if a listener is set. scaleImage puts the view back to fit-centre at 1x.
 */
package com.taobao.message.uibiz.mediaviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * The viewer's picture: pinch and double tap zoom it (1x to 3x), a tap, a double tap, a long press
 * and the start of a pinch go to the OnImageTouchListener.
 */
public class ZoomImageView extends TUrlImageView {
    /**
     * Upper bound used by setZoom; the lower bound is 1x, so the picture is never shown smaller
     * than its unscaled size.
     */
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private OnImageTouchListener onImageTouchListener;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onImageTouchListener != null) {
                    onImageTouchListener.onSingleTouch();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any scale above 1x, such as 1.4 after a pinch, goes back to 1x, and exactly 1x
                // goes to 2x; scaleX stands for both axes because setZoom keeps them equal.
                setZoom(getScaleX() > 1f ? 1f : DOUBLE_TAP_SCALE);
                if (onImageTouchListener != null) {
                    onImageTouchListener.onDoubleTap();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (onImageTouchListener != null) {
                    onImageTouchListener.onLongTouch(ZoomImageView.this);
                }
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (onImageTouchListener != null) {
                    onImageTouchListener.onScaleBegin();
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous onScale event, so the scale is a running
                // product: 1.5x times a factor of 2.5 gives 3.75, which is clamped to 3.
                setZoom(getScaleX() * detector.getScaleFactor());
                return true;
            }
        });
    }

    private void setZoom(float scale) {
        scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        setScaleX(scale);
        setScaleY(scale);
    }

    public void setOnImageTouchListener(OnImageTouchListener onImageTouchListener) {
        this.onImageTouchListener = onImageTouchListener;
    }

    /**
     * Shows the whole picture again (a page is rebound to another item).
     */
    public void scaleImage() {
        setScaleType(ScaleType.FIT_CENTER);
        setZoom(1f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the whole gesture coming to
        // this view even when neither detector reacts.
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
