/*
 * Draws one circle centred in the view: an outlined ring in the ring colour when unchecked, and a
 * filled disc in the fill colour when checked. The view measures as a square sized from radius,
 * stroke and padding. setRadius animates the radius to a new value and shows the view; one second
 * after the animation ends, a queued runnable hides it. Hiding goes through the overridden
 * setVisibility, which fades alpha out over 250 ms before GONE is applied. The handler, the queued
 * hide and the running fade-out let a later setRadius or VISIBLE call interrupt a hide that is on
 * its way.
 */
package com.taobao.taopai.business.image.edit.view;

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
import android.view.View;
import android.widget.Checkable;

import com.taobao.taopai.business.R;

public class RoundView extends View implements Checkable {
    /**
     * Delay in milliseconds between the end of a radius animation and the queued hide.
     */
    public static final long DELAYMILLIS = 1000;

    private Paint mPaint;

    private int mFillColor;
    private int mRingColor;
    private int mRadius;
    /**
     * Holds dp until the constructor multiplies it by density; after that it holds pixels and is
     * added to the radius when measuring.
     */
    private int mStrokeWidth = 2;

    private boolean mChecked;

    /**
     * Fade-out that is still running, or null.
     */
    private ObjectAnimator mFadeOutAnimator;

    /**
     * Runs the delayed hide on the main thread; setRadius removes any hide still queued here
     * before it starts a new animation.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            // Goes through the overridden setVisibility, so this hide is the 250 ms fade and not
            // an instant GONE.
            setVisibility(GONE);
        }
    };

    public RoundView(Context context) {
        this(context, null);
    }

    public RoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Defaults are dp converted to pixels: with density 2 the radius falls back to 15 px and
        // the stroke to 4 px.
        float density = context.getResources().getDisplayMetrics().density;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
        mFillColor = a.getColor(R.styleable.RoundView_round_fill_color, Color.parseColor("#FF5000"));
        mRingColor = a.getColor(R.styleable.RoundView_round_ring_color, Color.parseColor("#505050"));
        mRadius = a.getDimensionPixelOffset(R.styleable.RoundView_round_radius, (int) (7.5 * density));
        mStrokeWidth = a.getDimensionPixelOffset(R.styleable.RoundView_round_stroke, (int) ((mStrokeWidth) * density));
        a.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);

        // 默认ring paint
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mRingColor);
        // onDraw sets style and colour again on every frame, so this only matters before the first
        // draw.
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    /**
     * Hides View.getDefaultSize. EXACTLY takes the parent's size, while UNSPECIFIED and AT_MOST
     * both return the desired size, so an AT_MOST bound is not applied here.
     */
    public static int getDefaultSize(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                result = size;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * Sets visibility directly on View, skipping the fade and the early return in setVisibility
     * below.
     */
    public void callSuperVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public int getColor() {
        return mFillColor;
    }

    public int getFillColor() {
        return mFillColor;
    }

    /**
     * The outer extent of the drawn shape: radius plus the full stroke width, which is half the
     * desired size in onMeasure before padding.
     */
    public int getRadius() {
        return mRadius + mStrokeWidth;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mChecked) {
            // fill paint
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mFillColor);
        } else {
            // ring paint
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mRingColor);
        }
        // The centre ignores padding; in stroke style, half the stroke lies outside mRadius.
        float centerX = 1f * getWidth() / 2;
        float centerY = getHeight() * 1f / 2;
        canvas.drawCircle(centerX, centerY, mRadius, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: radius 15 and stroke 4 with no padding give 38 px in each direction.
        int desiredWidth = (mRadius + mStrokeWidth) * 2 + getPaddingLeft() + getPaddingRight();
        int desiredHeight = (mRadius + mStrokeWidth) * 2 + getPaddingTop() + getPaddingBottom();

        int width = getDefaultSize(desiredWidth, widthMeasureSpec);
        int height = getDefaultSize(desiredHeight, heightMeasureSpec);

        // Taking the larger side keeps the view square, so an EXACTLY request of 100 by 38
        // measures as 100 by 100.
        int d = Math.max(width, height);
        setMeasuredDimension(d, d);
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
    }

    public void setRadius(int radius) {
        // Skipped when the target equals the current radius, which during an animation is the last
        // animated value; the hide timer is then left as it is.
        if (mRadius != radius) {
            mHandler.removeCallbacks(mHideRunnable);

            // Also cancels a fade-out that is still running; see setVisibility.
            setVisibility(VISIBLE);

            ValueAnimator animator = ValueAnimator.ofInt(mRadius, radius);
            animator.setDuration(250);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes mRadius directly, so getRadius and the next measure see
                    // intermediate values; only a redraw is requested, not a new layout.
                    mRadius = (int) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // The hide is queued one second after the animation finishes, not after it
                    // starts.
                    mHandler.postDelayed(mHideRunnable, DELAYMILLIS);
                }
            });
            animator.start();
        }

    }

    @Override
    public void setVisibility(final int visibility) {
        // The field is cleared before cancel because cancel fires onAnimationEnd; the end listener
        // then sees a different animator and does not apply GONE.
        if (visibility == VISIBLE && mFadeOutAnimator != null) {
            ObjectAnimator fadeOut = mFadeOutAnimator;
            mFadeOutAnimator = null;
            fadeOut.cancel();
        } else if (visibility == getVisibility()) {
            return;
        }

        if (visibility == VISIBLE) {
            // A zero-duration animation snaps alpha back to 1, undoing a partial fade.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
            alphaAnimator.setDuration(0);
            alphaAnimator.start();

            callSuperVisibility(visibility);
        } else if (visibility == GONE) {
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
            alphaAnimator.setDuration(250);
            // Recorded before start so that a VISIBLE call during the fade can find it and cancel
            // it.
            mFadeOutAnimator = alphaAnimator;
            alphaAnimator.start();

            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Only the fade that is still recorded may hide the view; a cancelled fade
                    // ends with no effect.
                    if (animation == mFadeOutAnimator) {
                        mFadeOutAnimator = null;
                        callSuperVisibility(visibility);
                    }
                }
            });
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}
