/*
 * Shows an image under a crop rect and lets the user drag and pinch it through one matrix that
 * maps image pixels to view pixels. Once the view has a size and a drawable, onImageLaidOut works
 * out the crop rect and resets the matrix so the image just covers it. Touch gestures then post
 * translations and scales onto that same matrix. When the fingers lift, setImageToWrapCropBounds
 * grows and shifts the image back over the rect. cropRect and currentImageMatrix are the shared
 * state, and getCroppedBitmap renders the image through the matrix into a bitmap of the rect, at
 * the image's own resolution.
 */
package com.taobao.taopai.business.image.edit.crop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.taobao.taopai.business.image.edit.crop.callback.CropBoundsChangeListener;

/**
 * The image under the crop frame. Dragging moves it and pinching scales it; after each gesture
 * (and each change of the frame) the image is moved and scaled so that it covers the whole frame.
 * A target aspect ratio of 0 takes the image's own ratio.
 */
public class GestureCropImageView extends AppCompatImageView {

    /**
     * Every gesture posts onto this matrix and then pushes it with setImageMatrix, which only
     * takes effect because the constructor sets the MATRIX scale type.
     */
    private final Matrix currentImageMatrix = new Matrix();
    /**
     * The crop frame in view coordinates. It stays empty until onImageLaidOut or setCropRect sets
     * it, and setImageToWrapCropBounds and getCroppedBitmap do nothing while it is empty.
     */
    private final RectF cropRect = new RectF();
    /**
     * Reused by getCurrentAngle and getCurrentScale so that reading the matrix allocates nothing.
     */
    private final float[] matrixValues = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    private float targetAspectRatio;
    private boolean rotateEnabled = true;
    private boolean scaleEnabled = true;
    /**
     * A zoom-in is refused once the scale would pass this many times the minimum scale computed in
     * postScale.
     */
    private float maxScaleMultiplier = 10f;
    private CropBoundsChangeListener cropBoundsChangeListener;
    /**
     * Set the first time onImageLaidOut gets past its checks, so onLayout fits the image at least
     * once even when the layout did not change.
     */
    private boolean laidOut;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without MATRIX the image view would ignore setImageMatrix and place the drawable by its
        // own scale type.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (scaleEnabled) {
                    // Scaling about the fingers' focus point keeps the spot under the fingers in
                    // place.
                    postScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the old position minus the new one, so they are
                // negated to move the image with the finger.
                postTranslate(-distanceX, -distanceY);
                return true;
            }
        });
    }

    /**
     * No attribute of the crop view is read yet; the defaults apply.
     */
    public void processStyledAttributes(TypedArray ta) {
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setCropBoundsChangeListener(CropBoundsChangeListener listener) {
        this.cropBoundsChangeListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Before the first layout the width is 0, and onLayout does the fitting instead.
        if (getWidth() > 0) {
            onImageLaidOut();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || !laidOut) {
            onImageLaidOut();
        }
    }

    /**
     * Sets the crop frame for the current view size and ratio, and fits the image into it.
     */
    public void onImageLaidOut() {
        Drawable drawable = getDrawable();
        // Stops a division by a zero image size below and the computing of a frame for a view with
        // no size.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        laidOut = true;
        float imageWidth = drawable.getIntrinsicWidth();
        float imageHeight = drawable.getIntrinsicHeight();
        // A ratio of 0 or less means the image's own ratio, e.g. a 4000x3000 image gives 1.33.
        float ratio = targetAspectRatio > 0 ? targetAspectRatio : imageWidth / imageHeight;
        calculateCropRect(ratio);
        currentImageMatrix.reset();
        // The larger ratio makes the image cover the frame on both axes. For a 1080x1080 frame and
        // a 4000x3000 image it is max(0.27, 0.36) = 0.36, so the width overflows the frame.
        float scale = Math.max(cropRect.width() / imageWidth, cropRect.height() / imageHeight);
        currentImageMatrix.postScale(scale, scale);
        // Centres the scaled image on the frame.
        currentImageMatrix.postTranslate(cropRect.centerX() - imageWidth * scale / 2,
                cropRect.centerY() - imageHeight * scale / 2);
        setImageMatrix(currentImageMatrix);
        if (cropBoundsChangeListener != null) {
            cropBoundsChangeListener.onCropAspectRatioChanged(ratio);
        }
    }

    /**
     * Fits the largest rect with width/height = ratio into the padded area, centred. Example:
     * 1080x1920 content and ratio 0.75 give width 1080 and height 1440, which fits, so the rect
     * spans y 240..1680.
     */
    private void calculateCropRect(float ratio) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cropWidth = width;
        float cropHeight = width / ratio;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * ratio;
        }
        float left = getPaddingLeft() + (width - cropWidth) / 2;
        float top = getPaddingTop() + (height - cropHeight) / 2;
        cropRect.set(left, top, left + cropWidth, top + cropHeight);
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        if (getDrawable() != null && getWidth() > 0) {
            // Only the frame and the listener are updated here; the image matrix stays as it was
            // until the next fit or gesture.
            calculateCropRect(targetAspectRatio > 0 ? targetAspectRatio : getImageRatio());
            if (cropBoundsChangeListener != null) {
                cropBoundsChangeListener.onCropAspectRatioChanged(targetAspectRatio > 0 ? targetAspectRatio : getImageRatio());
            }
        }
    }

    /**
     * Expects a drawable; its only caller checks getDrawable first.
     */
    private float getImageRatio() {
        Drawable drawable = getDrawable();
        return drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
    }

    public float getTargetAspectRatio() {
        return targetAspectRatio;
    }

    public void setCropRect(RectF rect) {
        cropRect.set(rect);
        setImageToWrapCropBounds();
    }

    /**
     * Returns the live rect, so a caller that changes it changes the frame.
     */
    public RectF getCropRect() {
        return cropRect;
    }

    public Matrix getCurrentImageMatrix() {
        return currentImageMatrix;
    }

    /**
     * The rotation in degrees, taken from the scale and skew entries. For a rotation the skew-x
     * entry holds minus the sine, so negating the atan2 gives back the angle given to postRotate;
     * a matrix with scale only gives 0.
     */
    public float getCurrentAngle() {
        currentImageMatrix.getValues(matrixValues);
        return (float) -(Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X]) * (180 / Math.PI));
    }

    /**
     * The length of the first column, which stays the uniform scale after a rotation. For example,
     * scale 0.5 turned 90 degrees has entries 0 and 0.5 and still gives 0.5.
     */
    public float getCurrentScale() {
        currentImageMatrix.getValues(matrixValues);
        return (float) Math.hypot(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSKEW_Y]);
    }

    public void postRotate(float degrees) {
        // Turns about the frame centre, so the image stays under the frame.
        currentImageMatrix.postRotate(degrees, cropRect.centerX(), cropRect.centerY());
        setImageMatrix(currentImageMatrix);
    }

    public void postScale(float factor) {
        postScale(factor, cropRect.centerX(), cropRect.centerY());
    }

    private void postScale(float factor, float px, float py) {
        Drawable drawable = getDrawable();
        if (drawable == null || factor <= 0) {
            return;
        }
        // Example: a 1080x1080 frame over a 4000x3000 image gives 1080/4000 = 0.27, so zooming in
        // stops past 2.7 with the default multiplier.
        float minScale = Math.max(cropRect.width(), cropRect.height())
                / Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        float target = getCurrentScale() * factor;
        // Only zoom-in is limited; shrinking below the frame is undone by setImageToWrapCropBounds
        // at the end of the gesture.
        if (factor > 1 && target > minScale * maxScaleMultiplier) {
            return;
        }
        currentImageMatrix.postScale(factor, factor, px, py);
        setImageMatrix(currentImageMatrix);
    }

    private void postTranslate(float dx, float dy) {
        currentImageMatrix.postTranslate(dx, dy);
        setImageMatrix(currentImageMatrix);
    }

    public void setImageToWrapCropBounds() {
        setImageToWrapCropBounds(true);
    }

    /**
     * Scales the image up until it covers the crop frame, then moves it so no edge of the frame
     * shows empty space. The move is applied at once whether or not animate is set.
     */
    public void setImageToWrapCropBounds(boolean animate) {
        Drawable drawable = getDrawable();
        if (drawable == null || cropRect.isEmpty()) {
            return;
        }
        // The image rect in view coordinates; after a rotation this is the axis-aligned box around
        // the image.
        RectF bounds = mappedImageBounds(drawable);
        // Above 1, the image is smaller than the frame on some axis. For example, bounds of
        // 800x600 over a 1080x1080 frame give max(1.35, 1.8) = 1.8.
        float scale = Math.max(cropRect.width() / bounds.width(), cropRect.height() / bounds.height());
        if (scale > 1f) {
            currentImageMatrix.postScale(scale, scale, cropRect.centerX(), cropRect.centerY());
            // Mapped again because the scale moved the edges.
            bounds = mappedImageBounds(drawable);
        }
        float dx = 0;
        float dy = 0;
        // Once the image is at least as large as the frame, only one side per axis can be open, so
        // else-if is enough. For example, bounds.left 50 with a frame left of 0 gives dx = -50.
        if (bounds.left > cropRect.left) {
            dx = cropRect.left - bounds.left;
        } else if (bounds.right < cropRect.right) {
            dx = cropRect.right - bounds.right;
        }
        if (bounds.top > cropRect.top) {
            dy = cropRect.top - bounds.top;
        } else if (bounds.bottom < cropRect.bottom) {
            dy = cropRect.bottom - bounds.bottom;
        }
        currentImageMatrix.postTranslate(dx, dy);
        setImageMatrix(currentImageMatrix);
    }

    private RectF mappedImageBounds(Drawable drawable) {
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        currentImageMatrix.mapRect(bounds);
        return bounds;
    }

    /**
     * The part of the image inside the crop frame, at the image's own resolution.
     */
    public Bitmap getCroppedBitmap() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || cropRect.isEmpty()) {
            return null;
        }
        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        // The output size is the frame size divided by the view scale, e.g. a 1080x1080 frame at
        // scale 0.36 gives 3000x3000 pixels.
        float scale = getCurrentScale();
        // Held at least 1, because createBitmap needs positive sizes.
        int width = Math.max(1, Math.round(cropRect.width() / scale));
        int height = Math.max(1, Math.round(cropRect.height() / scale));
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // Undoes the view scale and moves the frame's top-left corner to the origin, so drawing
        // with the view matrix puts exactly the frame's content on the output.
        canvas.scale(1 / scale, 1 / scale);
        canvas.translate(-cropRect.left, -cropRect.top);
        // The filter flag smooths the bitmap when it is resampled.
        canvas.drawBitmap(source, currentImageMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            // Without a drawable the gestures have nothing to move.
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Snaps the image back over the frame once the fingers lift or the gesture is
            // cancelled.
            setImageToWrapCropBounds();
        }
        // Consumes the whole stream so both detectors also see the move and up events.
        return true;
    }
}
