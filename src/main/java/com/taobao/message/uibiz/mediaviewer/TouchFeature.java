/*
 * Zooms and pans an ImageView through one image matrix. setHost makes the feature the view's touch
 * listener, and the first touch on a drawable fits and centres the image. Pinches go to a
 * ScaleGestureDetector, and single-finger moves translate the image while it is zoomed. The matrix
 * and the scale field are shared by both gestures.
 */
package com.taobao.message.uibiz.mediaviewer;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.taobao.uikit.feature.features.AbsFeature;

/**
 * Lets the user look closer at an image: two fingers zoom it (1x to 4x around the fingers), one
 * finger moves a zoomed image.
 */
public class TouchFeature extends AbsFeature<ImageView> implements View.OnTouchListener {
    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    /**
     * Zoom relative to the fitted image, held between 1 and MAX_SCALE.
     */
    private float scale = 1f;
    private float lastX;
    private float lastY;
    /**
     * The fit needs the view's size and its drawable, so it waits for the first touch.
     */
    private boolean started;

    public TouchFeature(ImageView imageView) {
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamping and then recomputing the factor keeps the matrix in step with scale. At
                // 3.5x, a pinch factor of 1.5 would give 5.25, which is held at 4, so the matrix
                // scales by 4 / 3.5, about 1.14.
                float next = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = next / scale;
                scale = next;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Back at 1x the matrix is rebuilt as fitted and centred, dropping any offset left
                // by scaling around the fingers.
                if (scale == 1f) {
                    startMatrix();
                }
                apply();
                return true;
            }
        });
    }

    @Override
    public void setHost(ImageView host) {
        super.setHost(host);
        if (host != null) {
            host.setOnTouchListener(this);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a drawable the touch is not consumed; with one, the true below consumes every
        // touch.
        if (mHost == null || mHost.getDrawable() == null) {
            return false;
        }
        if (!started) {
            startMatrix();
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && scale > 1f) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    apply();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag continues from a finger still down: index 1 if the lifted finger was 0,
                // else 0, so the image does not jump.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            default:
                break;
        }
        return true;
    }

    /** The image fitted into the view and centred, as at 1x. */
    private void startMatrix() {
        Drawable drawable = mHost.getDrawable();
        float viewWidth = mHost.getWidth();
        float viewHeight = mHost.getHeight();
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        matrix.reset();
        // A zero or unknown size, as before layout, leaves the identity matrix. For example, a
        // 540x540 image in a 1080x1920 view fits at 2 and moves down (1920 - 1080) / 2 = 420.
        if (width > 0 && height > 0 && viewWidth > 0 && viewHeight > 0) {
            float fit = Math.min(viewWidth / width, viewHeight / height);
            matrix.postScale(fit, fit);
            matrix.postTranslate((viewWidth - width * fit) / 2f, (viewHeight - height * fit) / 2f);
        }
        scale = 1f;
        started = true;
        apply();
    }

    private void apply() {
        // setImageMatrix only takes effect with the MATRIX scale type.
        mHost.setScaleType(ImageView.ScaleType.MATRIX);
        mHost.setImageMatrix(matrix);
    }
}
