/*
 * A circular countdown button. A gray ring is overlaid by a white arc for progress / maxProgress.
 * Inside sit a filled circle and the remaining time, shown as "00:ss". When fewer than 500
 * progress units remain, two animators run: a white overlay fades in over 500 ms, then a tick is
 * drawn over 300 ms. setProgress(0) resets both animations. Geometry for the ring and tick is
 * computed once in a posted task after layout, so early draws use an empty ring rectangle and skip
 * the tick.
 */
package com.taobao.taopai.business.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.taobao.taopai.business.R;

public class TaopaiCircleProgressView extends View {
    private static final String TAG = "CircleProgressBar";
    private final Context mContext;
    private final Paint mPaint;
    private float mMaxProgress = 100;
    private float mProgress = 0;
    private String mTime = "00:00";
    /**
     * Ring width in pixels, not scaled by density.
     */
    private int mCircleLineStrokeWidth = 8; // 画圆所使用的画笔宽度
    private final int mTxtStrokeWidth = 2; // 画字体所使用的画笔宽度
    private final RectF mRectF;
    private PathMeasure tickPathMeasure;
    /**
     * Alpha of the white overlay, 0 to 255. It is driven by mAlphaAnimator, whose listener does
     * not invalidate, so it appears on the next redraw.
     */
    int mFinishCircleAlpha = 0;

    public TaopaiCircleProgressView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mRectF = new RectF();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);    //设置画笔为抗锯齿

        // Posted so getWidth and getHeight are available after layout. Note that width and height
        // are made equal for the ring, but the tick path uses getWidth on both axes.
        post(new Runnable() {
            @Override
            public void run() {
                int width = getWidth();
                int height = getHeight();

                if (width != height) {
                    int min = Math.min(width, height);
                    width = min;
                    height = min;
                }


                Path tickPath = new Path();//创建Path
                // With width 160, the tick runs from (50, 80) to (70, 100) to (110, 60).
                tickPath.moveTo(getWidth() * 5 / 16, getWidth() / 2);//移到起点
                tickPath.lineTo(getWidth() * 7 / 16, getWidth() * 5 / 8);
                tickPath.lineTo(getWidth() * 11 / 16, getWidth() * 3 / 8);
                tickPathMeasure = new PathMeasure(tickPath, false);

                //左,上,右,下
                mRectF.left = mCircleLineStrokeWidth / 2;
                mRectF.top = mCircleLineStrokeWidth / 2;
                mRectF.right = width - mCircleLineStrokeWidth / 2;
                mRectF.bottom = height - mCircleLineStrokeWidth / 2;
            }
        });
    }

    public void setMaxProgress(float maxProgress) {
        this.mMaxProgress = maxProgress;
    }

    /**
     * Progress uses the same units as max; the time label treats both as milliseconds.
     */
    public void setProgress(float progress) {
        this.mProgress = progress;
        // Zero resets the overlay, the tick and the animator reference, so finishing again later
        // replays the finish animation.
        if (progress == 0) {
            mFinishCircleAlpha = 0;
            tickPrecent = 0;
            mAlphaAnimator = null;
        }
        // The null check runs the finish animation only once per cycle. With max 15000, it starts
        // at progress 14501 or higher.
        if (mMaxProgress - mProgress < 500 && mAlphaAnimator == null) {
            initAnim();
        }
        invalidate();
    }

    float tickPrecent = 0.0f;
    ValueAnimator mAlphaAnimator;
    ValueAnimator tickvalueAnimator;

    private void initAnim() {
        mAlphaAnimator = ValueAnimator.ofInt(0, 255);
        mAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFinishCircleAlpha = (int) animation.getAnimatedValue();
            }
        });
        mAlphaAnimator.setDuration(500);
        mAlphaAnimator.setInterpolator(new LinearInterpolator());
        mAlphaAnimator.start();


        // The tick animator starts after the 500 ms fade and invalidates on every frame, which
        // also repaints the overlay alpha.
        tickvalueAnimator = ValueAnimator.ofInt(0, 100);
        tickvalueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                tickPrecent = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        tickvalueAnimator.setDuration(300);
        tickvalueAnimator.setStartDelay(500);
        tickvalueAnimator.setInterpolator(new LinearInterpolator());
        tickvalueAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Animators are paused and their listeners are dropped, so they stop triggering redraws of
        // a detached view.
        if (mAlphaAnimator != null) {
            mAlphaAnimator.pause();
            mAlphaAnimator.removeAllUpdateListeners();
            mAlphaAnimator = null;
        }
        if (tickvalueAnimator != null) {
            tickvalueAnimator.pause();
            tickvalueAnimator.removeAllUpdateListeners();
            tickvalueAnimator = null;
        }
    }

    public void setTime(String time) {
        this.mTime = time;
    }

    public void setColor(int color) {
        if (mPaint != null)
            this.mPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 开始画圆环(空心圆)
        mPaint.setStrokeWidth(mCircleLineStrokeWidth); //设置圆环宽度
        mPaint.setStyle(Paint.Style.STROKE);  //设置空心
        int finishedStrokeColor = Color.GRAY;
        mPaint.setColor(finishedStrokeColor);
        // The gray ring covers the full circle from the top; the white arc starts at -90 degrees,
        // which is 12 o'clock, and sweeps clockwise. Half progress sweeps 180 degrees.
        canvas.drawArc(mRectF, -90, (float) (360 * 1.0), false, mPaint); //画完整圆环

        int unfinishedStrokeColor = Color.WHITE;
        mPaint.setColor(unfinishedStrokeColor);
        canvas.drawArc(mRectF, -90, 360 * (mProgress / mMaxProgress), false, mPaint); //根据进度画圆弧


        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ContextCompat.getColor(mContext, R.color.taopai_android_FF80000));
        // The inner disc's radius leaves a gap of two stroke widths inside the view edge.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - (float) mCircleLineStrokeWidth * 2, mPaint);
        // 开始画文字
        mPaint.setStrokeWidth(mTxtStrokeWidth); //设置画笔宽度
        int textHeight = getHeight() / 5;
        mPaint.setTextSize(textHeight);  //设置文字大小
        mPaint.setStyle(Paint.Style.FILL);//设置实体类型

        int txtColor = Color.WHITE;
        mPaint.setColor(txtColor);

        // Remaining whole seconds are padded to two digits. For max 15000: progress 3000 gives 12,
        // shown as "00:12", and progress 10000 gives 5, shown as "00:05". This overwrites any
        // value passed to setTime.
        String time = "00:" + ((int) ((mMaxProgress - mProgress) / 1000) / 10 > 0 ? (int) ((mMaxProgress - mProgress) / 1000) : "0" + (int) ((mMaxProgress - mProgress) / 1000));
        this.mTime = time;

        int txtWidth = (int) (getWidth() / 2 - mPaint.measureText(mTime) / 2);
        // Subtracting half of descent + ascent centres the text vertically on the baseline.
        int txtHeight = (int) (getHeight() / 2 - ((mPaint.descent() + mPaint.ascent()) / 2));
        canvas.drawText(mTime, txtWidth, txtHeight, mPaint);


        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha(mFinishCircleAlpha);
        // The full-size white overlay covers the ring and text as its alpha rises.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(ContextCompat.getColor(mContext, R.color.taopai_android_FF80000));
        mPaint.setStrokeWidth(getDensity(mContext) * 3);
        // Before the posted layout task runs, there is no tick path, so drawing stops after the
        // overlay.
        if (tickPathMeasure == null) return;

        Path path = new Path();
        tickPathMeasure.getSegment(0, tickPrecent / 100 * tickPathMeasure.getLength(), path, true);   // 按动画进度截取对勾路径的 0 --- len 这一段
        // A zero-length relative line is appended; without it, segments from getSegment may draw
        // nothing on some older platform releases.
        path.rLineTo(0, 0);
        canvas.drawPath(path, mPaint);
    }


    private static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Starting from zero, non-exact modes measure as padding alone, capped by the limit under
        // AT_MOST.
        int width = 0;
        int height = 0;

        int measureWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (measureWidth == MeasureSpec.EXACTLY) {
            width = specWidth;
        } else {
            width = getPaddingLeft() + getPaddingRight() + width;
            if (measureWidth == MeasureSpec.AT_MOST) {
                width = Math.min(width, specWidth);
            }
        }
        if (measureHeight == MeasureSpec.EXACTLY) {
            height = specHeight;
        } else {
            height = getPaddingTop() + getPaddingBottom() + height;
            if (measureHeight == MeasureSpec.AT_MOST) {
                height = Math.min(height, specHeight);
            }
        }
        setMeasuredDimension(width, height);
    }
}
