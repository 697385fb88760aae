/*
 * Draws a row of inflated size choices with one filled dot that slides to whichever child is
 * tapped and takes that child's outer radius. Each child is treated as a RoundView, and a click
 * calls setHighLight. That method tells the listener the child's index and animates the dot from
 * its last drawn point to the child's center. dispatchDraw places the dot on the default child the
 * first time it runs, after layout, and builds a connecting path once. The dot is painted after
 * the children, so it sits on top of them.
 */
package com.taobao.android.pissarro.view;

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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.android.pissarro.R;
public class MosaicSizeView extends LinearLayout
{

    private float mRadius;

    /**
     * Start point for the next slide; it is null until the first draw and is then kept equal to
     * the dot's drawn position.
     */
    private Point mPreviousPoint;

    /**
     * Center where the dot is painted on each draw.
     */
    private Point mCurrentPoint = new Point();

    private OnCheckChangedListener mOnCheckChangedListener;

    /**
     * Last child passed to setHighLight; it starts null, so the first tap fires the listener even
     * when it hits the default child.
     */
    private RoundView mHighLightView;

    private Paint mPaint;
    private Paint mLinePaint;

    private Path mPath;

    public MosaicSizeView(Context context)
    {
        this(context, null);
    }

    public MosaicSizeView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MosaicSizeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;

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
        mLinePaint.setColor(Color.TRANSPARENT);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeWidth(density * 2);

        // Children come from the inflated layout; the loop below wires every one of them, and the
        // casts elsewhere need each to be a RoundView.
        LayoutInflater.from(getContext()).inflate(R.layout.pissarro_size_selector, this);

        int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    setHighLight((RoundView)v);
                }
            });
        }

        // Only the index is recorded here; the dot is placed on that child during the first
        // dispatchDraw, because child positions are not known until layout.
        setDefaultHighLight(1);

    }

    private int mDefaultIndex;

    private int getChildViewIndex(View childView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == childView) {
                return i;
            }
        }

        // A view that is not a child gets 0, the same as the first child.
        return 0;
    }

    private void setDefaultHighLight(int defaultIndex){
        mDefaultIndex = defaultIndex;
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {

        int height = getHeight();
        int centerY = height / 2;

        // Runs once, after layout has given the default child its bounds; mRadius becomes that
        // child's radius plus stroke.
        if (mPreviousPoint == null) {
            mPreviousPoint = new Point();
            View child = getChildAt(mDefaultIndex);
            mPreviousPoint.x = child.getLeft() + child.getWidth() / 2;
            mPreviousPoint.y = child.getTop() + child.getHeight() / 2;
            mCurrentPoint.set(mPreviousPoint.x, mPreviousPoint.y);
            mRadius = ((RoundView)child).getRadius();
        }

        // Built once from the current child sizes. Example: a first child 40 px wide with 10 px
        // right padding starts the path at x=28, and each later child adds a line to its padded
        // left edge and then skips across its content before the next segment.
        if (mPath == null) {
            mPath = new Path();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (i == 0) {
                    mPath.moveTo(child.getWidth() - child.getPaddingRight() - 2, centerY);
                } else {
                    mPath.lineTo(child.getLeft() + child.getPaddingLeft(), centerY);
                    mPath.rMoveTo(child.getWidth() - child.getPaddingRight() - child.getPaddingLeft(), 0);
                }
            }
        }

        // Children are drawn first, so the path and dot drawn next cover them.
        super.dispatchDraw(canvas);

        canvas.save();

        canvas.drawPath(mPath, mLinePaint);

        canvas.drawCircle(mCurrentPoint.x, mCurrentPoint.y, mRadius, mPaint);

        canvas.restore();

    }

    public void setHighLight(final RoundView highLightView)
    {
        if(highLightView != mHighLightView)
        {

            mHighLightView = highLightView;

            if(mOnCheckChangedListener != null)
            {
                mOnCheckChangedListener.onCheckChanged(getChildViewIndex(highLightView));
            }

            // The radius changes at once; only the position is animated.
            mRadius = highLightView.getRadius();

            Point targetPoint = new Point();
            targetPoint.x = highLightView.getLeft() + highLightView.getWidth() / 2;
            targetPoint.y = highLightView.getTop() + highLightView.getHeight() / 2;

            // Linear interpolation truncated to ints, e.g. start x=20 and end x=120 at fraction
            // 0.5 give 70.
            ValueAnimator animator = ValueAnimator.ofObject(new TypeEvaluator<Point>() {
                @Override
                public Point evaluate(float fraction, Point startValue, Point endValue)
                {

                    Point target = new Point();
                    target.x = (int) (startValue.x + (endValue.x - startValue.x) * fraction);
                    target.y = (int) (startValue.y + (endValue.y - startValue.y) * fraction);
                    return target;
                }
            }, mPreviousPoint, targetPoint);
            animator.setDuration(250);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {

                    Point point = (Point) animation.getAnimatedValue();
                    mCurrentPoint.set(point.x, point.y);
                    postInvalidate();
                    // Keeping the previous point on the drawn position lets a tap during the slide
                    // start from where the dot is.
                    mPreviousPoint.set(mCurrentPoint.x, mCurrentPoint.y);
                }
            });
            animator.start();
        }
    }

    public void setOnCheckChangedListener(OnCheckChangedListener onCheckChangedListener)
    {
        mOnCheckChangedListener = onCheckChangedListener;
        // The listener is called at once with the default index, so it must not be null.
        mOnCheckChangedListener.onCheckChanged(mDefaultIndex);
    }

    public interface OnCheckChangedListener {
        void onCheckChanged(int index);
    }
}
