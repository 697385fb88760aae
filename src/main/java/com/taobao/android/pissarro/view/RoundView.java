/*
 * Draws a circle that is filled when checked and a ring when not, sized from XML attributes in
 * density-scaled pixels. setRadius animates the radius, shows the view, and schedules it to hide
 * one second after the animation ends. setVisibility turns a GONE request into a 250 ms alpha fade
 * and applies GONE at its end, while a VISIBLE request cancels that fade. Measurement yields a
 * square sized to fit the circle plus stroke, and getRadius reports that outer radius to callers.
 */
package com.taobao.android.pissarro.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Checkable;

import com.taobao.android.pissarro.R;
public class RoundView extends View implements Checkable{

    private int mRadius;

    /**
     * Starts as 2 and is used as a dp count for the default stroke in the constructor; after that
     * it holds pixels.
     */
    private int mStrokeWidth = 2;

    private int mFillColor;

    private int mRingColor;

    private Paint mPaint;

    private boolean mChecked;

    /**
     * Main-thread handler that schedules the delayed hide.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    /**
     * Delay between the end of a radius animation and the hide.
     */
    public static final long DELAYMILLIS = 1_000L;

    // Fade-out that is still running, or null.
    private ObjectAnimator mFadeOutAnimator;

    /**
     * Unlike View's version, only EXACTLY replaces the desired size; UNSPECIFIED and AT_MOST
     * return it as is, even above an AT_MOST limit.
     */
    public static int getDefaultSize(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                break;

            case MeasureSpec.AT_MOST:
                break;

            case MeasureSpec.EXACTLY:
                // Child must be this size
                result = specSize;
                break;

            default:
                result = size;
                break;
        }
        return result;
    }

    public RoundView(Context context)
    {
        this(context, null);
    }

    public RoundView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RoundView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
        mFillColor = typedArray.getColor(R.styleable.RoundView_round_fill_color, Color.parseColor("#FF5000"));
        mRingColor = typedArray.getColor(R.styleable.RoundView_round_ring_color, Color.parseColor("#505050"));
        // Defaults are a 7.5 dp radius and a 2 dp stroke, e.g. 15 px and 4 px at density 2; the
        // pixel offset conversion truncates.
        mRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundView_round_radius, (int) (density * 7.5));
        mStrokeWidth = typedArray.getDimensionPixelOffset(R.styleable.RoundView_round_stroke, (int) (density * mStrokeWidth));
        typedArray.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mRingColor);
        mPaint.setStrokeWidth(mStrokeWidth);

    }

    public int getColor() {
        return mFillColor;
    }

    public int getFillColor()
    {
        return mFillColor;
    }

    @Override
    public void setChecked(final boolean checked)
    {
        if(mChecked != checked)
        {
            mChecked = checked;
            invalidate();
        }
    }

    @Override
    public boolean isChecked()
    {
        return mChecked;
    }

    @Override
    public void toggle()
    {
        setChecked(!mChecked);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The shared paint is reset on every draw because its style and color depend on the
        // checked state.
        if(mChecked)
        {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mFillColor);
        }
        else
        {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mRingColor);
        }

        float cx = getWidth() * 1.0f / 2;
        float cy = getHeight() * 1.0f / 2;
        canvas.drawCircle(cx, cy, mRadius, mPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // E.g. radius 15 and stroke 4 give 38; with 5 px padding per side the wanted size is 48
        // each way.
        int diameter = (mRadius + mStrokeWidth) * 2;

        int desiredWidth = getPaddingLeft() + diameter + getPaddingRight();
        int desiredHeight = diameter + getPaddingTop() + getPaddingBottom();

        int width = getDefaultSize(desiredWidth, widthMeasureSpec);
        int height = getDefaultSize(desiredHeight, heightMeasureSpec);

        // The larger side wins, so the view is always square.
        int finalSize = Math.max(width, height);
        setMeasuredDimension(finalSize, finalSize);
    }

    public void setRadius(int radius) {
        if(mRadius != radius) {
            // Cancels a pending hide so the view stays up while the new radius animates.
            mHandler.removeCallbacks(mHideRunnable);
            setVisibility(VISIBLE);

            ValueAnimator animator = ValueAnimator.ofInt(mRadius, radius);
            animator.setDuration(250);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mRadius = (Integer) animation.getAnimatedValue();
                    postInvalidate();
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Each completed radius change restarts the one-second countdown to GONE.
                    mHandler.postDelayed(mHideRunnable, DELAYMILLIS);
                }
            });
            animator.start();
        }
    }

    public int getRadius() {
        // Outer radius, including the stroke.
        return mRadius + mStrokeWidth;
    }

    @Override
    public void setVisibility(final int visibility) {
        // A show during the fade-out cancels the fade; other repeat calls with the current
        // visibility are ignored.
        if(visibility == VISIBLE && mFadeOutAnimator != null) {
            // Cleared before cancel, because cancel ends the animator and its end listener would
            // otherwise apply GONE.
            ObjectAnimator fadeOut = mFadeOutAnimator;
            mFadeOutAnimator = null;
            fadeOut.cancel();
        } else if(visibility == getVisibility())
            return;

        if(visibility == VISIBLE) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
            // Zero duration sets alpha to 1 at once, undoing any partial fade.
            animator.setDuration(0);
            animator.start();
            callSuperVisibility(visibility);
        } else if (visibility == GONE) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
            animator.setDuration(250);
            // Tracked so a later VISIBLE can cancel it. A repeated GONE during the fade passes the
            // check above, since the view is still VISIBLE, and starts a new fade that replaces
            // this one.
            mFadeOutAnimator = animator;
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Only the latest fade applies GONE; a cancelled or replaced one does nothing.
                    if(animation == mFadeOutAnimator) {
                        mFadeOutAnimator = null;
                        callSuperVisibility(visibility);
                    }
                }
            });
        }

    }

    /**
     * Sets visibility directly, without the fade handling above.
     */
    public void callSuperVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
