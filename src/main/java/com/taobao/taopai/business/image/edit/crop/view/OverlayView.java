/*
 * Draws the crop frame over the image and, in freestyle mode, lets a corner be dragged to resize
 * it. setTargetAspectRatio, and a layout that changes the bounds, fit the largest centred rect of
 * that ratio into the padded area and hand the listener a copy. onDraw dims everything outside the
 * rect using an even-odd path and outlines the rect. A corner drag edits cropViewRect in place and
 * redraws, and the listener hears of it only when the finger lifts. With a ratio of 0 or less no
 * frame is set and nothing is drawn.
 */
package com.taobao.taopai.business.image.edit.crop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.taopai.business.image.edit.crop.callback.OverlayViewChangeListener;

/**
 * The crop frame drawn over the image: the outside is dimmed and the frame outlined. In freestyle
 * mode (1) a corner of the frame can be dragged to resize it; mode 0 keeps the frame fixed.
 */
public class OverlayView extends View {

    public static final int FREESTYLE_CROP_MODE_DISABLE = 0;
    public static final int FREESTYLE_CROP_MODE_ENABLE = 1;

    /**
     * The frame in this view's coordinates. It stays empty until setupCropBounds runs, and both
     * drawing and touch handling skip it while it is empty.
     */
    private final RectF cropViewRect = new RectF();
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outside = new Path();
    /**
     * Corner hit radius, 24dp.
     */
    private final float touchRadius;
    /**
     * The smallest width and height a drag may leave, 48dp.
     */
    private final float minFrameSize;

    private int freestyleCropMode = FREESTYLE_CROP_MODE_DISABLE;
    private float targetAspectRatio;
    private GestureCropImageView imageView;
    private OverlayViewChangeListener overlayViewChangeListener;
    /**
     * The corner index from cornerAt, kept from the down event to the up event; -1 when no drag is
     * under way.
     */
    private int touchedCorner = -1;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minFrameSize = 48 * density;
        // Semi-transparent black for the dimmed area outside the frame.
        dimPaint.setColor(0x8C000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
    }

    /**
     * No attribute of the crop view is read yet; the defaults apply.
     */
    public void processStyledAttributes(TypedArray ta) {
    }

    public void setImageView(GestureCropImageView imageView) {
        this.imageView = imageView;
    }

    public void setFreestyleCropMode(int mode) {
        this.freestyleCropMode = mode;
    }

    public void setOverlayViewChangeListener(OverlayViewChangeListener listener) {
        this.overlayViewChangeListener = listener;
    }

    public float getTargetAspectRatio() {
        return targetAspectRatio;
    }

    /**
     * Sets the frame to the largest rect of this ratio (width / height) centred in the view.
     */
    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        // Before layout the width is 0, and onLayout sets the frame later.
        if (getWidth() > 0) {
            setupCropBounds();
        }
    }

    public RectF getCropViewRect() {
        return cropViewRect;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only when the bounds changed, so a frame resized by dragging survives layout passes
        // that keep the size.
        if (changed && targetAspectRatio > 0) {
            setupCropBounds();
        }
    }

    private void setupCropBounds() {
        if (targetAspectRatio <= 0) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cropWidth = width;
        // Example: 800x800 content with ratio 16/9 gives height 450, which fits, so the rect spans
        // y 175..625.
        float cropHeight = width / targetAspectRatio;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * targetAspectRatio;
        }
        float left = getPaddingLeft() + (width - cropWidth) / 2;
        float top = getPaddingTop() + (height - cropHeight) / 2;
        cropViewRect.set(left, top, left + cropWidth, top + cropHeight);
        notifyCropRect();
        invalidate();
    }

    private void notifyCropRect() {
        if (overlayViewChangeListener != null) {
            // A copy is passed, so the listener cannot change the frame through it.
            overlayViewChangeListener.onCropRectUpdated(new RectF(cropViewRect));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropViewRect.isEmpty()) {
            return;
        }
        outside.reset();
        // With even-odd fill the inner rect cancels the outer one, so only the area outside the
        // frame is dimmed.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(cropViewRect, Path.Direction.CW);
        canvas.drawPath(outside, dimPaint);
        canvas.drawRect(cropViewRect, framePaint);
    }

    /** 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, -1 none. */
    private int cornerAt(float x, float y) {
        float[] xs = {cropViewRect.left, cropViewRect.right, cropViewRect.right, cropViewRect.left};
        float[] ys = {cropViewRect.top, cropViewRect.top, cropViewRect.bottom, cropViewRect.bottom};
        for (int i = 0; i < 4; i++) {
            // The first corner within touchRadius wins, so on a frame smaller than twice the
            // radius the lower index is taken.
            if (Math.hypot(x - xs[i], y - ys[i]) <= touchRadius) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the later events of that gesture are not
        // sent here.
        if (freestyleCropMode != FREESTYLE_CROP_MODE_ENABLE || cropViewRect.isEmpty()) {
            return false;
        }
        // The touch point is held inside the padded area, so an edge can never be dragged outside
        // the view.
        float x = Math.max(getPaddingLeft(), Math.min(event.getX(), getWidth() - getPaddingRight()));
        float y = Math.max(getPaddingTop(), Math.min(event.getY(), getHeight() - getPaddingBottom()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The hit test uses the raw touch point, not the clamped one.
                touchedCorner = cornerAt(event.getX(), event.getY());
                return touchedCorner != -1;
            case MotionEvent.ACTION_MOVE:
                if (touchedCorner == -1) {
                    return false;
                }
                // Corners 0 and 3 move the left edge and 1 and 2 the right edge; the min and max
                // keep at least minFrameSize between opposite edges. For example, with the right
                // edge at 500 and minFrameSize 144, the left edge can go no further right than
                // 356.
                if (touchedCorner == 0 || touchedCorner == 3) {
                    cropViewRect.left = Math.min(x, cropViewRect.right - minFrameSize);
                } else {
                    cropViewRect.right = Math.max(x, cropViewRect.left + minFrameSize);
                }
                if (touchedCorner == 0 || touchedCorner == 1) {
                    cropViewRect.top = Math.min(y, cropViewRect.bottom - minFrameSize);
                } else {
                    cropViewRect.bottom = Math.max(y, cropViewRect.top + minFrameSize);
                }
                // The listener is not told during the drag; only the up or cancel event reports
                // the new rect.
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchedCorner != -1) {
                    touchedCorner = -1;
                    notifyCropRect();
                    return true;
                }
                return false;
        }
        return false;
    }
}
