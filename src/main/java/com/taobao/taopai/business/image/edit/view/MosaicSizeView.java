/*
 * A row of size choices inflated from a layout, with a filled circle drawn over the selected child
 * that slides to whichever child is tapped. Each click reports the child's index, takes its radius
 * and animates the circle's centre from its current spot to the child's centre. The first draw
 * places the circle on the default child (index 1) and builds a connecting path. mPreviousPoint
 * then follows the circle, so each animation starts where the last one left off.
 */
package com.taobao.taopai.business.image.edit.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.taopai.business.R;

public class MosaicSizeView extends LinearLayout {
    private OnCheckChangedListener mOnCheckChangedListener;
    private RoundView mHighLightView;
    private Path mPath;
    private Paint mLinePaint;
    private int mDefaultIndex;
    private float mRadius;
    private Point mPreviousPoint;
    private Point mCurrentPoint = new Point();
    private Paint mPaint;
    public MosaicSizeView(Context context) {
        this(context, null);
    }

    public MosaicSizeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MosaicSizeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Lets the circle, which is drawn after the children, extend past child bounds.
        setClipChildren(false);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.parseColor("#FF5000"));

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        // The line paint is transparent, so the connecting path adds no visible pixels with this
        // color.
        mLinePaint.setColor(Color.TRANSPARENT);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeWidth(2f * density);

        LayoutInflater.from(getContext()).inflate(R.layout.taopai_size_selector, this);
        int childCount = getChildCount();
        // Every inflated child is cast to RoundView on click, so the layout must hold only
        // RoundView children.
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setHighLight((RoundView) v);
                }
            });
        }
        setDefaultHighLight(1);
    }

    private int getChildViewIndex(View v) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == v) {
                return i;
            }
        }
        // An unknown view maps to index 0.
        return 0;
    }

    private void setDefaultHighLight(int mSelectedIndex) {
        mDefaultIndex = mSelectedIndex;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int height = getHeight();
        int midY = height / 2;
        // Positions are only known after layout, so the circle's start is set on the first draw
        // rather than in the constructor.
        if (mPreviousPoint == null) {
            mPreviousPoint = new Point();
            View child = getChildAt(mDefaultIndex);
            mPreviousPoint.x = child.getLeft() + child.getWidth() / 2;
            mPreviousPoint.y = child.getTop() + child.getHeight() / 2;

            mCurrentPoint.set(mPreviousPoint.x, mPreviousPoint.y);

            mRadius = ((RoundView) child).getRadius();
        }
        if (mPath == null) {
            mPath = new Path();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (i == 0) {
                    // The first child's width is used as its right edge, which treats it as
                    // starting at x=0. The 2px pulls the start inside its right padding.
                    mPath.moveTo(child.getWidth() - child.getPaddingRight() - 2, midY);
                } else {
                    // Each later child draws from the previous right edge to its own left content
                    // edge, then jumps across its content width, so only the gaps between children
                    // are stroked.
                    mPath.lineTo(child.getLeft() + child.getPaddingLeft(), midY);
                    mPath.rMoveTo(child.getWidth() - child.getPaddingRight() - child.getPaddingLeft(), 0);
                }
            }
        }
        super.dispatchDraw(canvas);
        canvas.save();
        canvas.drawPath(mPath, mLinePaint);
        // Drawn after super.dispatchDraw, so the circle sits on top of the children.
        canvas.drawCircle(mCurrentPoint.x, mCurrentPoint.y, mRadius, mPaint);
        canvas.restore();
    }

    public void setHighLight(RoundView child) {
        // mHighLightView starts null, so the first tap, even on the default child, still fires the
        // listener and animation.
        if (child != mHighLightView) {
            mHighLightView = child;
            if (mOnCheckChangedListener != null) {
                mOnCheckChangedListener.onCheckChanged(getChildViewIndex(child));
            }
            mRadius = child.getRadius();

            Point currentPoint = new Point();
            currentPoint.x = child.getLeft() + child.getWidth() / 2;
            currentPoint.y = child.getTop() + child.getHeight() / 2;

            ValueAnimator animator = ValueAnimator.ofObject(new TypeEvaluator<Point>() {
                @Override
                public Point evaluate(float fraction, Point pointStart, Point pointEnd) {
                    Point newPoint = new Point();
                    // Linear interpolation. Going from x=100 to x=300, fraction 0.5 gives 200.
                    newPoint.x = (int) (pointStart.x + (pointEnd.x - pointStart.x) * fraction);
                    newPoint.y = (int) (pointStart.y + (pointEnd.y - pointStart.y) * fraction);
                    return newPoint;
                }
            }, mPreviousPoint, currentPoint);
            animator.setDuration(250);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Point point = (Point) animation.getAnimatedValue();
                    mCurrentPoint.set(point.x, point.y);
                    postInvalidate();
                    // The start point is updated on every frame, so a tap mid-animation begins
                    // from the circle's current position.
                    mPreviousPoint.set(mCurrentPoint.x, mCurrentPoint.y);
                }
            });
            animator.start();
        }
    }

    public void setOnCheckChangedListener(OnCheckChangedListener onCheckChangedListener) {
        mOnCheckChangedListener = onCheckChangedListener;
        // The listener is called immediately with the default index, so it must not be null.
        onCheckChangedListener.onCheckChanged(mDefaultIndex);
    }

    public interface OnCheckChangedListener {
        void onCheckChanged(int index);
    }
}
