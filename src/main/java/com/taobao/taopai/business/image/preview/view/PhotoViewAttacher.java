/*
 * Makes an ImageView zoomable by composing two matrices. baseMatrix fits the drawable into the
 * padded view by the chosen scale type, suppMatrix holds the user's zoom and pan, and their
 * product is set as the image matrix. Each touch event feeds a scale detector, a drag and fling
 * detector and a tap detector. Every change to suppMatrix from a gesture passes through
 * checkAndApply, which shifts the image so it stays centred or fills to the edges. update() resets
 * suppMatrix and refits, and a fling runs as a posted runnable that the next finger down cancels.
 */
package com.taobao.taopai.business.image.preview.view;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.taobao.taopai.business.image.preview.view.gestures.EclairGestureDetector;
import com.taobao.taopai.business.image.preview.view.gestures.GestureDetector;
import com.taobao.taopai.business.image.preview.view.gestures.OnGestureListener;
import com.taobao.taopai.business.image.preview.view.scroller.GingerScroller;
import com.taobao.taopai.business.image.preview.view.scroller.IcsScroller;

import com.taobao.android.pissarro.photoview.scroller.ScrollerProxy;

/**
 * Makes an ImageView zoomable: the drawable is fitted into the view by the requested scale type,
 * then drags, flings, pinches and double taps move and scale it on top of that fit. A single tap
 * goes to the view tap listener.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

    /**
     * Scales are those of suppMatrix alone, so 1.0 is the fitted image. A pinch may shrink it to
     * half of MIN_SCALE, and it snaps back on release.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3.0f;

    public interface OnViewTapListener {
        /**
         * A single tap on the view; x and y are in view coordinates.
         */
        void onViewTap(View view, float x, float y);
    }

    private final ImageView imageView;
    /**
     * Reports drags and flings to this object's onDrag and onFling.
     */
    private final GestureDetector dragDetector;
    private final ScaleGestureDetector scaleDetector;
    private final android.view.GestureDetector tapDetector;

    /** Fits the drawable into the view; the user's zoom and pan sit on top of it. */
    private final Matrix baseMatrix = new Matrix();
    /**
     * The user's zoom and pan, applied after the fit in view coordinates. update() resets it.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch result of getDrawMatrix, rebuilt on each call, so a caller must not keep it across
     * calls.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Reused by getDisplayRect, so each call overwrites the rect returned by the previous one.
     */
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];

    /**
     * This is the fit of the unzoomed image. setScaleType never lets it become MATRIX.
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private OnViewTapListener viewTapListener;
    /**
     * The fling in progress, if any; the next ACTION_DOWN cancels it.
     */
    private FlingRunnable currentFling;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // Touches reach the attacher through this listener, which replaces any touch listener set
        // on the view earlier.
        imageView.setOnTouchListener(this);
        // The view must draw through setImageMatrix for the composed matrix to take effect.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);

        dragDetector = new EclairGestureDetector(imageView.getContext());
        dragDetector.setOnGestureListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // The factor is the step since the previous scale event, so onScale
                        // multiplies it onto suppMatrix.
                        PhotoViewAttacher.this.onScale(detector.getScaleFactor(),
                                detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        tapDetector = new android.view.GestureDetector(imageView.getContext(),
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (viewTapListener != null) {
                            viewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
                        }
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // Double taps step the zoom: fit -> medium -> maximum -> fit.
                        float scale = getScale();
                        // Worked cases: at 1.0 the target is 1.75; at 1.75 it is 3.0, because 1.75
                        // is not below MID_SCALE; at 2.0 it is also 3.0; at 3.0 it returns to 1.0.
                        float target = scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE;
                        // Scaling about the tap point keeps that spot under the finger, apart from
                        // the shift checkAndApply then applies.
                        setScale(target, e.getX(), e.getY());
                        return true;
                    }
                });
        // The view may still be zero-sized here, leaving baseMatrix as the identity until a later
        // frame change calls update again.
        update();
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        // MATRIX is how the attacher draws, so it cannot be the fit asked for.
        if (scaleType != null && scaleType != ImageView.ScaleType.MATRIX && scaleType != this.scaleType) {
            // Choosing the current type again is ignored, so the zoom is not reset for nothing.
            this.scaleType = scaleType;
            update();
        }
    }

    /**
     * Refits the drawable to the view, dropping the user's zoom: called when the drawable or the
     * view size changes.
     */
    public void update() {
        // suppMatrix is cleared first so that the applied matrix is the pure fit.
        suppMatrix.reset();
        updateBaseMatrix(imageView.getDrawable());
        applyMatrix();
    }

    public float getScale() {
        // The scale is the length of suppMatrix's first column, so it also holds under rotation.
        // For example, postScale(2, 2) alone gives scaleX 2 and skewY 0, and the result is 2.
        suppMatrix.getValues(matrixValues);
        return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]
                + matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
    }

    private void setScale(float scale, float focusX, float focusY) {
        // The ratio turns an absolute target into a step, for example from 1.75 to 3.0 the factor
        // is about 1.714.
        float factor = scale / getScale();
        suppMatrix.postScale(factor, factor, focusX, focusY);
        checkAndApply();
    }

    private void updateBaseMatrix(Drawable drawable) {
        baseMatrix.reset();
        // Padding is excluded. With no drawable or no room, baseMatrix stays the identity.
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        // Drawables without an intrinsic size report -1 and are left unfitted.
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            return;
        }
        // For example, a 1000x500 drawable in a 500x500 view under CENTER is scaled by 0.5 and
        // moved down 125 so it sits in the middle.
        RectF source = new RectF(0, 0, drawableWidth, drawableHeight);
        RectF target = new RectF(0, 0, viewWidth, viewHeight);
        switch (scaleType) {
            case FIT_START:
                baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.START);
                break;
            case FIT_END:
                baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.END);
                break;
            case FIT_XY:
                baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.FILL);
                break;
            default:
                // FIT_CENTER, and the centring types, which show the image whole and centred.
                baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
                break;
        }
    }

    private Matrix getDrawMatrix() {
        // postConcat puts suppMatrix after baseMatrix, so zoom and pan act on the already fitted
        // image in view coordinates.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private RectF getDisplayRect(Matrix matrix) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // The drawable's intrinsic bounds are mapped by the matrix, giving where the image lands
        // inside the padded area.
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(displayRect);
        return displayRect;
    }

    /**
     * Keeps the image on screen: an image smaller than the view is centred on that axis, a larger
     * one may not leave a gap at either edge.
     */
    private void checkAndApply() {
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect != null) {
            int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
            int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            float dx = 0;
            float dy = 0;
            // Example in a 500 px wide area: a 300 px image with left 50 gets dx 50 so its left
            // edge is at 100. An 800 px image with left 20 gets dx -20, and one with left -400 and
            // right 400 gets dx 100.
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            // The correction goes onto suppMatrix after the gesture's own change, so the next draw
            // already respects the edges.
            suppMatrix.postTranslate(dx, dy);
        }
        // This still runs without a drawable, so the view gets the current matrix anyway.
        applyMatrix();
    }

    private void applyMatrix() {
        imageView.setImageMatrix(getDrawMatrix());
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        ViewParent parent = v.getParent();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The image takes the gesture first; a drag that reaches an edge hands it back to the
            // pager.
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            // A new touch stops the moving image so the finger takes hold of it where it is.
            if (currentFling != null) {
                currentFling.cancel();
                currentFling = null;
            }
        }
        // Without a drawable the event is not consumed.
        if (imageView.getDrawable() == null) {
            return false;
        }
        // The scale detector goes first, so its isInProgress is current when the drag detector
        // calls onDrag.
        scaleDetector.onTouchEvent(ev);
        dragDetector.onTouchEvent(ev);
        tapDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // After a pinch below the fit, lifting the finger restores scale 1.0 about the view's
        // centre.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getScale() < MIN_SCALE) {
            setScale(MIN_SCALE, v.getWidth() / 2f, v.getHeight() / 2f);
        }
        // Returning true consumes the event, so the view's own onTouchEvent does not run.
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Pans are ignored while a pinch is running, so two fingers only scale.
        if (scaleDetector.isInProgress()) {
            return;
        }
        // The raw move is applied, then clamped, so at an edge the image does not move past the
        // limit.
        suppMatrix.postTranslate(dx, dy);
        checkAndApply();
        RectF rect = getDisplayRect(getDrawMatrix());
        ViewParent parent = imageView.getParent();
        if (rect != null && parent != null) {
            // At the left or right edge in the direction of the drag the pager may take over.
            boolean atLeftEdge = rect.left >= -1f && dx >= 1f;
            // The 1 px slack absorbs rounding. An image narrower than the view is centred with
            // left above -1, so any horizontal drag of at least 1 px hands the gesture back.
            boolean atRightEdge = rect.right <= imageView.getWidth() + 1f && dx <= -1f;
            if (atLeftEdge || atRightEdge) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        currentFling = new FlingRunnable();
        // The velocities are truncated to whole pixels per second for the scroller.
        currentFling.fling((int) velocityX, (int) velocityY);
        // The first step runs on the UI thread after this event is handled.
        imageView.post(currentFling);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Zooming in is allowed only below MAX_SCALE and zooming out only above 0.5. At 3.2, a
        // factor of 1.1 is ignored and 0.9 is applied; at 2.9, a factor of 1.2 still applies and
        // gives 3.48.
        if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE / 2 || scaleFactor > 1f)) {
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndApply();
        }
    }

    /**
     * Moves the zoomed image on after a fling until the scroller stops; the velocities come
     * negated from the drag detector.
     */
    private class FlingRunnable implements Runnable {
        /**
         * The scroller implementation is chosen by API level, with 14 or higher taking the ICS
         * one.
         */
        private final ScrollerProxy scroller = android.os.Build.VERSION.SDK_INT >= 14
                ? new IcsScroller(imageView.getContext()) : new GingerScroller(imageView.getContext());
        private int currentX;
        private int currentY;

        void fling(int velocityX, int velocityY) {
            RectF rect = getDisplayRect(getDrawMatrix());
            if (rect == null) {
                return;
            }
            int viewWidth = imageView.getWidth();
            int viewHeight = imageView.getHeight();
            // Scroller positions are how far the view has moved into the image. For example, a
            // 1500 px wide image in a 1000 px view with left -200 starts at 200 with a range of 0
            // to 500.
            int startX = Math.round(-rect.left);
            int startY = Math.round(-rect.top);
            int maxX = Math.max(0, Math.round(rect.width() - viewWidth));
            int maxY = Math.max(0, Math.round(rect.height() - viewHeight));
            currentX = startX;
            currentY = startY;
            // When the image fits on both axes there is nothing to scroll, so no fling is started.
            if (maxX > 0 || maxY > 0) {
                scroller.fling(startX, startY, velocityX, velocityY, 0, maxX, 0, maxY, 0, 0);
            }
        }

        void cancel() {
            scroller.forceFinished(true);
        }

        @Override
        public void run() {
            // A finished or exhausted scroller ends the loop, because nothing is reposted.
            if (scroller.isFinished() || !scroller.computeScrollOffset()) {
                return;
            }
            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();
            // The scroll offset grows as the image moves left, so the image moves by old minus
            // new; from 200 to 230 that is -30.
            suppMatrix.postTranslate(currentX - newX, currentY - newY);
            checkAndApply();
            currentX = newX;
            currentY = newY;
            // Each step schedules the next one for the next animation frame.
            imageView.postOnAnimation(this);
        }
    }
}
