/*
 * Grows a filled circle from the view center and then leaves the ripple color as the background.
 * startRipple arms the animation. onDraw advances it from elapsed wall time and reposts
 * refreshTask every RATE_TIME ms through canvasHandler until rippleDuration passes. canRipple
 * allows one ripple, and setVisibility(GONE) clears the background and re-arms it.
 */
package com.taobao.qui.cell;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taobao.qui.R;

public class CeRippleTextView extends TextView {
    private boolean canRipple = false;      //是否可以进行水波
    private boolean isRippling = false;

    private int rippleDuration = 200;        //水波动画时间
    private int rippleColor = 0;
    private Paint paint;
    /**
     * 刷新率
     */
    private static final int RATE_TIME = 5;
    private long rippleStartTime = 0;
    private long currentRippleTime = 0;

    private float radiusMax = 0;
    private float x = -1f, y = -1f;

    public CeRippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CeRippleTextView);
        this.rippleDuration = array.getInteger(R.styleable.CeRippleTextView_ripple_duration, 200);
        if (array.hasValue(R.styleable.CeRippleTextView_ripple_background_color)) {
            rippleColor = array.getColor(R.styleable.CeRippleTextView_ripple_background_color, 0);
            // Ripples are enabled only when the color attribute is present.
            canRipple = true;
        }
        array.recycle();

        //初始化水波
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(rippleColor);
    }

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending refreshTask and delayStartTask posts, so no frame or retry runs after
        // detach.
        canvasHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Text is drawn only when no ripple is running and canRipple is false. On the finishing
        // frame the circle is drawn at full radius, and setBackgroundColor triggers one more frame
        // that takes the !canRipple branch and resets the state.
        if (isRippling) {
            //开始水波滚动
            if (rippleStartTime == 0) {
                rippleStartTime = System.currentTimeMillis();
            }
            currentRippleTime = System.currentTimeMillis() - rippleStartTime;
            if (currentRippleTime >= rippleDuration) { //水波完成
                //不再使用水波效果
                if (!canRipple) {
                    rippleStartTime = 0;
                    currentRippleTime = 0;
                    isRippling = false;
                    super.onDraw(canvas);
                    return;
                }
                setBackgroundColor(rippleColor);
                canRipple = false;
            } else {
                canvasHandler.postDelayed(refreshTask, RATE_TIME);
            }

            //计算扩张圆半径
            float radius = radiusMax * ((float) currentRippleTime / rippleDuration);
            //从背景开始扩展
            canvas.drawCircle(x, y, radius, paint);
        } else if (!canRipple) {
            super.onDraw(canvas);
        }
    }

    public void setRippleColor(int color) {
        this.rippleColor = color;
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == GONE) {
            setBackgroundColor(0);
            // A nonzero color re-arms the ripple once the view is hidden.
            canRipple = (rippleColor != 0);
        }
        super.setVisibility(visibility);
    }

    /**
     * 开始水波动画
     */
    public void startRipple() {
        if (!isEnabled() || !canRipple || isRippling) {
            return;
        }
        // These are integer halves. A 100x40 view gives a center of (50, 20) and radiusMax =
        // sqrt(2500 + 400) + 10 ≈ 63.9, which reaches past the corners.
        x = getMeasuredWidth() / 2;
        y = getMeasuredHeight() / 2;

        // Widths under 4 px leave x at 1 or less.
        if (x > 1.0f) {
            radiusMax = (float) Math.sqrt(x * x + y * y) + 10;
            isRippling = true;
            invalidate();
        } else {
            //宽度尚未测量，稍后重试
            canvasHandler.postDelayed(delayStartTask, 1);
        }
    }
    private Runnable delayStartTask = new Runnable() {
        @Override
        public void run() {
            startRipple();
        }
    };

    /**
     * 用于定时刷新的Handler，在detach时清除回调
     */
    private Handler canvasHandler = new Handler();
}
