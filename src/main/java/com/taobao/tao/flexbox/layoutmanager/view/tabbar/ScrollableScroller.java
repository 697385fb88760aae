package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * This class encapsulates fling scrolling. Once the computed duration has
 * passed, the scrolling is automatically moved to its final stage and
 * computeScrollOffset() will return false after that to indicate that
 * scrolling is over.
 */
public class ScrollableScroller {
    /**
     * Deceleration in pixels per second squared; it is used only by getCurrVelocity outside
     * FLING_MODE, never by the spline fling.
     */
    private float mDeceleration;
    private final float mPpi;

	/**
	 * Viscous curve over input scaled by VISCOUS_FLUID_SCALE: a linear-minus-exponential segment
	 * below 1, then an exponential approach that starts at 1/e so both segments join at scaled x
	 * == 1.
	 */
	private static float viscousFluid(float x)
	{
		x *= VISCOUS_FLUID_SCALE;
		if (x < 1.0f) {
			x -= (1.0f - (float)Math.exp(-x));
		} else {
			float start = 0.36787945f;// 1/e == exp(-1)
			x = 1.0f - (float)Math.exp(1.0f - x);
			x = start + x * (1.0f - start);
		}
		return x;
	}
	static class FluidInterpolator implements Interpolator
	{
		private static final float normalization;
		private static final float normalizationOffset;

	    static {
	        // Normalize so that the interpolation ends at 1
	    	normalization = 1.0f / viscousFluid(1.0f);
	    	// Offset against float rounding; with normalization as above it is close to zero.
	    	normalizationOffset = 1.0f - normalization * viscousFluid(1.0f);
	    }
		@Override
		public float getInterpolation(float input) {
            final float interpolated = normalization * viscousFluid(input);
            // Input 0 gives 0 and skips the offset, so the curve starts exactly at 0.
            if (interpolated > 0) {
                return interpolated + normalizationOffset;
            }
            return interpolated;
		}
	}
    private final Interpolator mInterpolator;
    private int mMode;
    private int mStartX;
    private int mStartY;
    private int mFinalX;
    private int mFinalY;
    private int mMinX;
    private int mMaxX;
    private int mMinY;
    private int mMaxY;
    private int mCurrX;
    private int mCurrY;
    private long mStartTime;
    private int mDuration;
    private float mDurationReciprocal;
    private float mDeltaX;
    private float mDeltaY;
    private boolean mFinished = true;
    private float mCurrVelocity;
    private float mDistance;
    private float mFlingFriction = ViewConfiguration.getScrollFriction();
    private int mSplineDistance;
    private float mDeceleration2 ;
	private boolean mFlywheel;
	// Friction used for the deceleration of the spline fling
	private static final float FLYWHEEL_DECAY = 0.84f;
    /**
     * ln(0.78)/ln(0.9) is about 2.358, so DECELERATION_RATE - 1 is about 1.358.
     */
    private static float DECELERATION_RATE = (float) (Math.log(0.78) / Math.log(0.9));
    private static final float VISCOUS_FLUID_SCALE = 8.0f;
    private static final float INFLEXION = 0.35f;
	/**
	 * Spline position at 101 evenly spaced times in [0, 1]; computeScrollOffset interpolates
	 * linearly between neighbours.
	 */
	private final static float[] shape = new float[101];
    static {
        // x_min is not reset per sample; alpha only grows, so the previous lower bound stays valid
        // and shortens each bisection.
        float x_min = 0.0f;
        float y_min = 0.0f;
        float P1 = 0.175f;
        float P2 = 0.35000002f;
        float P3 = 0.5f;
        float P4 = 1.0f;
        for (int i = 0; i < 100; i++) {
            float alpha = (float) i / 100;
            float x_max = 1.0f;
            float x, tx, coef;
            while (true) {
                x = x_min + (x_max - x_min) / 2.0f;
                coef = 3.0f * x * (1.0f - x);
                tx = coef * ((1.0f - x) * P1 + x * P2) + x * x * x;
                // Bisection stops within 1E-5 of alpha.
                if (Math.abs(tx - alpha) < 1E-5) break;
                if (tx > alpha) x_max = x;
                else x_min = x;
            }
            shape[i] = coef * ((1.0f - x) * P3 + x * P4) + x * x * x;
            float y_max = 1.0f;
            float y, dy;
            while (true) {
                y = y_min + (y_max - y_min) / 2.0f;
                coef = 3.0f * y * (1.0f - y);
                dy = coef * ((1.0f - y) * P3 + y * P4) + y * y * y;
                if (Math.abs(dy - alpha) < 1E-5) break;
                if (dy > alpha) y_max = y;
                else y_min = y;
            }
        }
        // The table must end exactly at 1 so a finished fling lands on its target.
        shape[100] = 1.0f;
    }

    /**
     * Create a Scroller with the specified interpolator. If the interpolator is
     * null, the default (viscous) interpolator will be used.
     */
    public ScrollableScroller(Context context, Interpolator interpolator,boolean flywheel) {
        if (interpolator == null) {
            mInterpolator = new FluidInterpolator();
        } else {
            mInterpolator = interpolator;
        }
        // Must run before computeDeceleration, which reads mPpi.
        mPpi = context.getResources().getDisplayMetrics().density * 160.0f;
        mDeceleration = computeDeceleration(ViewConfiguration.getScrollFriction());
        mFlywheel = flywheel;
        // FLYWHEEL_DECAY is passed in as the friction; setFriction never changes this value.
        mDeceleration2 = computeDeceleration(FLYWHEEL_DECAY);
    }


    /**
     * set friction
     *
     * @param friction
     */
    public final void setFriction(float friction) {
        mDeceleration = computeDeceleration(friction);
        mFlingFriction = friction;
    }

    private float computeDeceleration(float friction) {
        return 386.0878f           // g (m/s^2) * inch/meter
            * mPpi                 // pixels per inch
            * friction;
    }

    /**
     * Returns the current Y offset.
     *
     * @return the current Y offset
     */
    public final int getCurrY() {
        return mCurrY;
    }

    /**
     * Returns the current velocity.
     *
     * @return The original velocity less the deceleration. Result may be
     * negative.
     */
    public float getCurrVelocity() {
        return mMode == 1 ? mCurrVelocity : mDistance - mDeceleration * timePassed() / 2000.0f;
    }

  
    /**
     * Returns the final Y offset as determined by the scroller.
     *
     * @return the final Y offset
     */
    public final int getFinalY() {
        return mFinalY;
    }


    /**
     * Call this when you want to know the new location.  If it returns true,
     * the animation is not yet finished.
     */
    public boolean computeScrollOffset() {
        // Once finished, stays false until fling restarts.
        if (mFinished) {
            return false;
        }

        int timePassed = (int)(AnimationUtils.currentAnimationTimeMillis() - mStartTime);

        if (timePassed < mDuration) {
            switch (mMode) {
            case SCROLL_MODE: {
            	float timePassedRatio = timePassed * mDurationReciprocal;
                float distanceCoef = mInterpolator.getInterpolation(timePassedRatio);
                mCurrX = mStartX + Math.round(distanceCoef * mDeltaX);
                mCurrY = mStartY + Math.round(distanceCoef * mDeltaY);
                break;
            }

            case FLING_MODE: {
                // timePassed < mDuration here, so t < 1 and index is 0..99; the index < 100 check
                // still guards against float rounding.
                final float t = (float) timePassed / mDuration;
                final int index = (int) (100 * t);
                float distanceCoef = 1.f;
                float velocityCoef = 0.f;
                if (index < 100) {
                    final float t_inf = (float) index / 100;
                    final float t_sup = (float) (index + 1) / 100;
                    final float d_inf = shape[index];
                    final float d_sup = shape[index + 1];
                    // Slope of the curve between samples; e.g. t = 0.253 gives index 25 and
                    // distanceCoef = shape[25] + 0.003 * velocityCoef.
                    velocityCoef = (d_sup - d_inf) / (t_sup - t_inf);
                    distanceCoef = d_inf + (t - t_inf) * velocityCoef;
                }

                // Dividing by milliseconds and multiplying by 1000 gives pixels per second; it is
                // never negative, because mSplineDistance is not.
                mCurrVelocity = velocityCoef * mSplineDistance / mDuration * 1000f;

                mCurrX = mStartX + Math.round(distanceCoef * (mFinalX - mStartX));
                // Pin to mMinX <= mCurrX <= mMaxX
                mCurrX = Math.min(mCurrX, mMaxX);
                mCurrX = Math.max(mCurrX, mMinX);

                mCurrY = mStartY + Math.round(distanceCoef * (mFinalY - mStartY));
                // Pin to mMinY <= mCurrY <= mMaxY
                mCurrY = Math.min(mCurrY, mMaxY);
                mCurrY = Math.max(mCurrY, mMinY);

                // A fling pinned at a bound can end here, before its duration has passed.
                if (mCurrX == mFinalX && mCurrY == mFinalY) {
                    mFinished = true;
                }
                break;
            }

            default:
                break;
            }
        }
        else {
            // The finishing call still returns true so the caller applies the final position once.
            mCurrX = mFinalX;
            mCurrY = mFinalY;
            mFinished = true;
        }
        return true;
    }


    /**
     * Start scrolling based on a fling gesture. The distance travelled will
     * depend on the initial velocity of the fling.
     *
     * @param startX Starting point of the scroll (X)
     * @param startY Starting point of the scroll (Y)
     * @param velocityX Initial velocity of the fling (X) measured in pixels per
     *            second.
     * @param velocityY Initial velocity of the fling (Y) measured in pixels per
     *            second
     * @param minX Minimum X value. The scroller will not scroll past this
     *            point.
     * @param maxX Maximum X value. The scroller will not scroll past this
     *            point.
     * @param minY Minimum Y value. The scroller will not scroll past this
     *            point.
     * @param maxY Maximum Y value. The scroller will not scroll past this
     *            point.
     */
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        // Continue a scroll or fling in progress
        if (mFlywheel && !mFinished) {
            // Continuing a fling adds the old velocity only when both axis signs agree with the
            // new one.
            float currentVelocity = getCurrVelocity();

            float dx = (float) (mFinalX - mStartX);
            float dy = (float) (mFinalY - mStartY);
            float hyp = (float) Math.hypot(dx, dy);

            // If the previous fling had zero length, hyp is 0 and these become NaN; signum(NaN)
            // never compares equal, so no old velocity is added.
            float ndx = dx / hyp;
            float ndy = dy / hyp;

            float oldVelocityX = ndx * currentVelocity;
            float oldVelocityY = ndy * currentVelocity;

            if (Math.signum(velocityX) == Math.signum(oldVelocityX) && Math.signum(velocityY) == Math.signum(oldVelocityY)) {
                velocityX += oldVelocityX;
                velocityY += oldVelocityY;
            }
        }

        mMode = FLING_MODE;
        mFinished = false;
            
		float velocity = (float) Math.hypot(velocityX, velocityY);

        mDistance = velocity;
        // Zero velocity makes the log -infinity, so duration and distance are both 0 and the next
        // computeScrollOffset jumps to the end.
        mDuration = getSplineFlingDuration(velocity);
        mStartTime = AnimationUtils.currentAnimationTimeMillis();
        mStartX = startX;
        mStartY = startY;

        // Avoids 0/0; with zero velocity totalDistance is 0 anyway.
        float coeffX = velocity == 0 ? 1.0f : (float)velocityX / velocity;
        float coeffY = velocity == 0 ? 1.0f : (float)velocityY / velocity;

        double totalDistance = getSplineFlingDistance(velocity);
        // velocity comes from hypot and is never negative, so this is the magnitude (or 0).
        mSplineDistance = (int) (totalDistance * Math.signum(velocity));

        mMinX = minX;
        mMaxX = maxX;
        mMinY = minY;
        mMaxY = maxY;

        mFinalX = startX + (int) Math.round(totalDistance * coeffX);
        // Pin to mMinX <= mFinalX <= mMaxX
        mFinalX = Math.min(mFinalX, mMaxX);
        // min is applied before max, so if minX > maxX the result is minX; the same holds for Y.
        mFinalX = Math.max(mFinalX, mMinX);

        mFinalY = startY + (int) Math.round(totalDistance * coeffY);
        // Pin to mMinY <= mFinalY <= mMaxY
        mFinalY = Math.min(mFinalY, mMaxY);
        mFinalY = Math.max(mFinalY, mMinY);
    }


    private double splineFlingLog(float velocity) {
        return Math.log(INFLEXION * Math.abs(velocity) / (mFlingFriction * mDeceleration2));
    }

  int getSplineFlingDuration(float velocity) {
    double l = splineFlingLog(velocity);
    double decelMinusOne = DECELERATION_RATE - 1.0;
    // Duration in ms grows as velocity^(1/1.358), about velocity^0.736: doubling the velocity
    // makes the fling about 1.67 times longer.
    return (int) (1000.0 * Math.exp(l / decelMinusOne));
}
    private double getSplineFlingDistance(float velocity) {
        double l = splineFlingLog(velocity);
        double decelMinusOne = DECELERATION_RATE - 1.0;

        // Distance grows as velocity^(2.358/1.358), about velocity^1.736: doubling the velocity
        // covers about 3.33 times the distance. setFriction changes it through mFlingFriction.
        return mFlingFriction * mDeceleration2 * Math.exp(DECELERATION_RATE / decelMinusOne * l);
    }
 
    /**
     * Stops the animation. Aborting the animation causes the scroller to move
     * to the final x and y position.
     *
     */
    public void abortAnimation() {
        // Snaps to the target; the next computeScrollOffset returns false.
        mCurrX = mFinalX;
        mCurrY = mFinalY;
        mFinished = true;
    }

    /**
     * Returns the time elapsed since the beginning of the scrolling.
     *
     * @return The elapsed time in milliseconds.
     */
    public int timePassed() {
        // Measured from the start of the last fling.
        return (int)(AnimationUtils.currentAnimationTimeMillis() - mStartTime);
    }
    /**
     * getCurrVelocity compares against the literal 1, which must stay equal to FLING_MODE.
     */
    private final static int FLING_MODE = 1,SCROLL_MODE = 0;
}
