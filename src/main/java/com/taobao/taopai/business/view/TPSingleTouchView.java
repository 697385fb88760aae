/*
 * Draws one bitmap scaled by imageScale and sizes itself to it plus one control size. It then
 * places itself around centerPoint by overriding layout. On a down, the delete and scale circles
 * win only while editable; any other touch drags. Moves past the touch slop shift the center or
 * change the scale, and each one requests a new layout. An up without movement fires the delete
 * listener or a click.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A text overlay of the video editor placed by its center. While editable it shows a frame, a
 * delete control at the top left and a scale control at the bottom right; one finger elsewhere
 * drags it, a tap clicks it. Its bounds hold the scaled bitmap plus half a control on each side.
 */
public class TPSingleTouchView extends View {

    public interface OnDeleteListener {
        void onDelete();
    }

    /**
     * setImageScale applies this floor, so pulling the scale control can't shrink the overlay
     * below a fifth of the bitmap's size.
     */
    private static final float MIN_SCALE = 0.2f;

    /**
     * The mode is set on ACTION_DOWN and reset to MODE_NONE on up or cancel. MODE_DELETE only
     * waits for an up without movement.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE = 2;
    private static final int MODE_DELETE = 3;

    private Bitmap bitmap;

    private float imageScale = 1f;

    private final PointF centerPoint = new PointF();

    private boolean editable;

    /**
     * Diameter of each control circle, 24 dp in pixels, e.g. 72 px at density 3. Half of it is the
     * margin around the bitmap on every side.
     */
    private final int controlSize;

    private final int touchSlop;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnDeleteListener onDeleteListener;

    private int mode = MODE_NONE;

    /**
     * Raw screen coordinates keep the deltas right while the view itself moves under the finger
     * during a drag.
     */
    private float downRawX;
    private float downRawY;
    private float lastRawX;
    private float lastRawY;
    private boolean moved;
    private float startDistance;

    public TPSingleTouchView(Context context) {
        this(context, null);
    }

    public TPSingleTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        controlSize = (int) (24 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        scalePaint.setColor(Color.WHITE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        requestLayout();
        invalidate();
    }

    public void setImageScale(float scale) {
        imageScale = Math.max(MIN_SCALE, scale);
        requestLayout();
        invalidate();
    }

    public void setCenterPoint(PointF point) {
        centerPoint.set(point);
        requestLayout();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        invalidate();
    }

    public boolean isEditable() {
        return editable;
    }

    public int getControlWidth() {
        return controlSize;
    }

    public int getControlHeight() {
        return controlSize;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        onDeleteListener = listener;
    }

    /**
     * The bitmap width after scaling, rounded. It is 0 with no bitmap, so an empty view measures
     * one control size square.
     */
    private int contentWidth() {
        return bitmap == null ? 0 : Math.round(bitmap.getWidth() * imageScale);
    }

    private int contentHeight() {
        return bitmap == null ? 0 : Math.round(bitmap.getHeight() * imageScale);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored. For example, a 200x100 bitmap at scale 1.5 with 72 px
        // controls measures 372x222.
        setMeasuredDimension(contentWidth() + controlSize, contentHeight() + controlSize);
    }

    /**
     * The parent's position is replaced by the one around centerPoint.
     */
    @Override
    public void layout(int l, int t, int r, int b) {
        // Keeps the width and height it is given but moves the box so its center lands on
        // centerPoint. For example, w=372 and center x=500 give left 314 and right 686.
        int w = r - l;
        int h = b - t;
        int left = Math.round(centerPoint.x - w / 2f);
        int top = Math.round(centerPoint.y - h / 2f);
        super.layout(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float half = controlSize / 2f;
        // The content sits half a control in from each edge, so the corner circles of radius half
        // fit inside the view.
        RectF dst = new RectF(half, half, half + contentWidth(), half + contentHeight());
        canvas.drawBitmap(bitmap, null, dst, null);
        if (editable) {
            canvas.drawRect(dst, framePaint);
            // Delete is drawn at the content's top left and scale at its bottom right, the same
            // points that onTouchEvent tests.
            canvas.drawCircle(dst.left, dst.top, half, deletePaint);
            canvas.drawCircle(dst.right, dst.bottom, half, scalePaint);
        }
    }

    private boolean isNear(float x, float y, float cx, float cy) {
        return Math.hypot(x - cx, y - cy) <= controlSize / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float half = controlSize / 2f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = lastRawX = event.getRawX();
                downRawY = lastRawY = event.getRawY();
                moved = false;
                // Delete is tested before scale, so the top left control wins if the two circles
                // overlap on a tiny bitmap.
                if (editable && isNear(event.getX(), event.getY(), half, half)) {
                    mode = MODE_DELETE;
                } else if (editable && isNear(event.getX(), event.getY(), half + contentWidth(), half + contentHeight())) {
                    mode = MODE_SCALE;
                    startDistance = (float) Math.hypot(contentWidth() / 2f, contentHeight() / 2f);
                } else {
                    mode = MODE_DRAG;
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - lastRawX;
                float dy = event.getRawY() - lastRawY;
                // Once the finger passes the touch slop from the down point, the gesture stays a
                // move for the rest of it. Until then nothing changes.
                if (!moved && Math.hypot(event.getRawX() - downRawX, event.getRawY() - downRawY) > touchSlop) {
                    moved = true;
                }
                if (!moved) {
                    return true;
                }
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                if (mode == MODE_DRAG && editable) {
                    centerPoint.offset(dx, dy);
                    requestLayout();
                } else if (mode == MODE_SCALE && startDistance > 0) {
                    // The scale follows the corner. The half-diagonal vector, shifted by the
                    // finger's delta, is divided by its old length, and that factor multiplies the
                    // scale. For example, a 300x150 content moved by (30, 15) goes from
                    // hypot(150,75) to hypot(180,90), a factor of 1.2.
                    float vx = contentWidth() / 2f + dx;
                    float vy = contentHeight() / 2f + dy;
                    setImageScale(imageScale * (float) Math.hypot(vx, vy) / (float) Math.hypot(contentWidth() / 2f, contentHeight() / 2f));
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                // Only an up without movement acts. On the delete control it calls the listener;
                // anywhere else it performs a click, which also fires any click listener.
                if (!moved) {
                    if (mode == MODE_DELETE) {
                        if (onDeleteListener != null) {
                            onDeleteListener.onDelete();
                        }
                    } else {
                        performClick();
                    }
                }
                mode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
            default:
                return false;
        }
    }
}
