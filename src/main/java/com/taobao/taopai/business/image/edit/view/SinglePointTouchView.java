/*
 * Draws one bitmap inside a square view centred on mCenterPoint and handles single-finger editing
 * of it. onMeasure sizes the square from the bitmap's diagonal at the current scale plus room for
 * the handle, so the sticker fits at any rotation, and onLayout then puts the view's centre on
 * mCenterPoint. A touch down is tested first against the corner handle and then against the
 * sticker, in unrotated coordinates, to choose rotate-and-scale, drag or neither. Move events
 * update the centre, or the scale and angle, and each change re-centres the square. The label
 * listener can watch and clamp drags.
 */
package com.taobao.taopai.business.image.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.taopai.business.image.edit.tag.ILabelListener;

/**
 * A sticker on the image: one finger drags it, or, on the corner handle, turns and scales it
 * about its center. mCenterPoint is the center in the parent's coordinates, mCurrentSacle the
 * scale and mDegree the rotation; the view is a square around the center that holds the sticker
 * at any angle.
 */
public class SinglePointTouchView extends View {

    public interface OnRegionDetectListener {
        void onDetectInArea();

        void onDetectOutArea();
    }

    /**
     * The lowest scale that setSacle and the handle gesture allow.
     */
    private static final float MIN_SCALE = 0.3f;

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ROTATE = 2;

    /**
     * setImageBitmap replaces this point, while moveBy changes it in place.
     */
    public Point mCenterPoint = new Point();

    /**
     * Applied about the sticker's centre; it also sets the view size through getSide.
     */
    public float mCurrentSacle = 1f;

    /**
     * Degrees, positive clockwise as Canvas.rotate takes them.
     */
    public float mDegree = 0f;

    private Bitmap mBitmap;

    private boolean mEditable;

    /**
     * The radius of the handle circle, 12dp; the same amount is added on each side of the square
     * so the handle at a corner is not clipped.
     */
    private final float mHandleRadius;

    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnRegionDetectListener mRegionDetectListener;

    private ILabelListener mLabelListener;

    private int mMode = MODE_NONE;

    /**
     * Raw screen coordinates of the last applied move; raw values are used because the view itself
     * moves during a drag.
     */
    private float mLastRawX;
    private float mLastRawY;
    /**
     * The touch vector from the centre at the down event on the handle, its length and angle, and
     * the scale and angle at that moment; the rotate gesture works relative to these.
     */
    private float mStartX;
    private float mStartY;
    private float mStartDistance;
    private float mStartAngle;
    private float mStartScale;
    private float mStartDegree;

    public SinglePointTouchView(Context context) {
        this(context, null);
    }

    public SinglePointTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mHandleRadius = 12 * density;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(density);
        mFramePaint.setColor(Color.WHITE);
        mHandlePaint.setColor(Color.WHITE);
    }

    public void setImageBitmap(Bitmap bitmap, Point centerPoint) {
        mBitmap = bitmap;
        // Copied, so later changes to the caller's point do not move the sticker.
        mCenterPoint = new Point(centerPoint);
        // The size depends on the bitmap, so the view has to be measured again.
        requestLayout();
        invalidate();
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
        invalidate();
    }

    public boolean getEditable() {
        return mEditable;
    }

    public void setSacle(float scale) {
        mCurrentSacle = Math.max(MIN_SCALE, scale);
        requestLayout();
        invalidate();
    }

    /**
     * A passing visual scale on top of the sticker's own (the shrink shown over the delete area).
     */
    public void setScale(float scale) {
        // A view-level scale, separate from mCurrentSacle and left out of getSide.
        setScaleX(scale);
        setScaleY(scale);
    }

    public Bitmap getImageBitmap() {
        return mBitmap;
    }

    /**
     * Where the sticker bitmap is drawn within this view (rotation and scale about its center).
     */
    public Matrix getImageMatrix() {
        Matrix matrix = new Matrix();
        if (mBitmap == null) {
            return matrix;
        }
        // The same steps as onDraw, in matrix order: centre the bitmap on the origin, scale,
        // rotate, then move it to the middle of the square.
        float half = getSide() / 2f;
        matrix.postTranslate(-mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f);
        matrix.postScale(mCurrentSacle, mCurrentSacle);
        matrix.postRotate(mDegree);
        matrix.postTranslate(half, half);
        return matrix;
    }

    /**
     * The top-left corner of this view in its parent.
     */
    public Point getLeftTopCoordinate() {
        int side = getSide();
        return new Point(mCenterPoint.x - side / 2, mCenterPoint.y - side / 2);
    }

    public void setDegree(float degree) {
        // The square fits any angle, so no new layout is needed.
        mDegree = degree;
        invalidate();
    }

    public void setOnRegionDetectListener(OnRegionDetectListener listener) {
        mRegionDetectListener = listener;
    }

    public void setILabelListener(ILabelListener listener) {
        mLabelListener = listener;
    }

    private int getSide() {
        if (mBitmap == null) {
            return 0;
        }
        // Example: a 300x400 bitmap at scale 1 has a diagonal of 500; with a 12dp handle at
        // density 2 the side is 500 + 48 = 548.
        double diagonal = Math.hypot(mBitmap.getWidth(), mBitmap.getHeight()) * mCurrentSacle;
        return (int) Math.ceil(diagonal + 2 * mHandleRadius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int side = getSide();
        // The parent's specs are ignored; the view is always the computed square.
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // setX and setY move the view by translation, putting its centre on mCenterPoint whatever
        // position the parent gave it.
        placeAtCenter();
    }

    private void placeAtCenter() {
        int side = getSide();
        setX(mCenterPoint.x - side / 2f);
        setY(mCenterPoint.y - side / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        float half = getSide() / 2f;
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        canvas.save();
        // Canvas steps act on the bitmap in reverse order: it is centred on the origin, scaled,
        // rotated, then moved to the middle.
        canvas.translate(half, half);
        canvas.rotate(mDegree);
        canvas.scale(mCurrentSacle, mCurrentSacle);
        canvas.drawBitmap(mBitmap, -w / 2, -h / 2, null);
        canvas.restore();
        if (mEditable) {
            canvas.save();
            canvas.translate(half, half);
            canvas.rotate(mDegree);
            float hw = w * mCurrentSacle / 2;
            float hh = h * mCurrentSacle / 2;
            canvas.drawRect(-hw, -hh, hw, hh, mFramePaint);
            // The handle sits at the bottom-right corner of the rotated frame, the same spot
            // isOnHandle tests.
            canvas.drawCircle(hw, hh, mHandleRadius, mHandlePaint);
            canvas.restore();
        }
    }

    /**
     * The point (x, y) of this view turned back by mDegree about the center, relative to it.
     */
    private float[] toStickerSpace(float x, float y) {
        float half = getSide() / 2f;
        // Turning by -mDegree undoes the sticker's rotation, so the hit tests can use an
        // axis-aligned rect. At 90 degrees, a touch 50 below the centre maps to 50 right of it,
        // where the unrotated sticker's right side is.
        double rad = Math.toRadians(-mDegree);
        float dx = x - half;
        float dy = y - half;
        return new float[]{
                (float) (dx * Math.cos(rad) - dy * Math.sin(rad)),
                (float) (dx * Math.sin(rad) + dy * Math.cos(rad))};
    }

    private boolean isOnHandle(float x, float y) {
        float[] p = toStickerSpace(x, y);
        float hw = mBitmap.getWidth() * mCurrentSacle / 2;
        float hh = mBitmap.getHeight() * mCurrentSacle / 2;
        // The hit area is 1.5 times the drawn radius.
        return Math.hypot(p[0] - hw, p[1] - hh) <= mHandleRadius * 1.5f;
    }

    private boolean isInSticker(float x, float y) {
        float[] p = toStickerSpace(x, y);
        float hw = mBitmap.getWidth() * mCurrentSacle / 2;
        float hh = mBitmap.getHeight() * mCurrentSacle / 2;
        return Math.abs(p[0]) <= hw && Math.abs(p[1]) <= hh;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                float y = event.getY();
                mLastRawX = event.getRawX();
                mLastRawY = event.getRawY();
                // The handle responds only while the sticker is editable, and it is tested first,
                // so a touch on it rotates instead of dragging.
                if (mEditable && isOnHandle(x, y)) {
                    mMode = MODE_ROTATE;
                    float half = getSide() / 2f;
                    mStartX = x - half;
                    mStartY = y - half;
                    mStartDistance = (float) Math.hypot(mStartX, mStartY);
                    // The angle of the start vector in degrees; the rotation follows the change of
                    // this angle.
                    mStartAngle = (float) Math.toDegrees(Math.atan2(y - half, x - half));
                    mStartScale = mCurrentSacle;
                    mStartDegree = mDegree;
                    return true;
                }
                if (isInSticker(x, y)) {
                    mMode = MODE_DRAG;
                    if (mRegionDetectListener != null) {
                        mRegionDetectListener.onDetectInArea();
                    }
                    return true;
                }
                mMode = MODE_NONE;
                if (mRegionDetectListener != null) {
                    mRegionDetectListener.onDetectOutArea();
                }
                // Not consuming the down event means the rest of this gesture is not sent here.
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mMode == MODE_DRAG) {
                    // Cut to whole pixels, and only the applied part is added to the last
                    // position, so fractions carry over into later moves instead of being lost.
                    int dx = (int) (event.getRawX() - mLastRawX);
                    int dy = (int) (event.getRawY() - mLastRawY);
                    mLastRawX += dx;
                    mLastRawY += dy;
                    moveBy(dx, dy);
                } else if (mMode == MODE_ROTATE) {
                    // The center stays where it is; the touch is taken relative to it: the
                    // vector at the down event plus the finger's way since then.
                    float x = event.getRawX() - mLastRawX + mStartX;
                    float y = event.getRawY() - mLastRawY + mStartY;
                    float distance = (float) Math.hypot(x, y);
                    float angle = (float) Math.toDegrees(Math.atan2(y, x));
                    // Guards against dividing by zero when the down event landed exactly on the
                    // centre.
                    if (mStartDistance > 0) {
                        // The scale follows the change in distance from the centre, e.g. a start
                        // distance of 200 at scale 1 with the finger now 300 away gives 1.5.
                        mCurrentSacle = Math.max(MIN_SCALE, mStartScale * distance / mStartDistance);
                    }
                    // Example: a start angle of 45, the finger now at 90 and a start degree of 10
                    // give 55.
                    mDegree = mStartDegree + angle - mStartAngle;
                    // The side follows the scale, so the view is measured again and onLayout
                    // re-centres it.
                    requestLayout();
                    invalidate();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a drag is reported to the listener; a rotate ends silently.
                if (mMode == MODE_DRAG && mLabelListener != null) {
                    mLabelListener.onLabelMoveRelease(this);
                }
                mMode = MODE_NONE;
                return true;
            default:
                return false;
        }
    }

    private void moveBy(int dx, int dy) {
        if (mLabelListener != null) {
            // The listener gets the unclamped delta before the position is clamped.
            mLabelListener.onLabelMove(this, dx, dy);
        }
        int side = getSide();
        // Works on the view's top-left so the listener can clamp it against the parent, then turns
        // the result back into the centre.
        int left = mCenterPoint.x - side / 2 + dx;
        int top = mCenterPoint.y - side / 2 + dy;
        if (mLabelListener != null) {
            left = mLabelListener.onClampLeft(this, left);
            top = mLabelListener.onClampTop(this, top);
        }
        mCenterPoint.set(left + side / 2, top + side / 2);
        placeAtCenter();
    }
}
