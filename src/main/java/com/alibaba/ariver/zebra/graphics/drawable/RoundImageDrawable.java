/*
 * Draws a bitmap stretched to the drawable's bounds and clipped to a rounded rectangle, with an
 * optional colored border and background color. The constructor builds a single Paint,
 * BitmapShader, Matrix and RectF, and draw() reuses them on every call, resetting the shader,
 * color and style as it goes. The builder-style setters only store values, which draw() reads the
 * next time it runs.
 */
package com.alibaba.ariver.zebra.graphics.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 圆角边框图片Drawable
 *
 */
public class RoundImageDrawable extends Drawable {

    public static final int COLOR_TRANSPARENT = Color.TRANSPARENT;
    public static final int COLOR_DEFAULT = Color.WHITE;

    private Paint mPaint;
    private Bitmap mBitmap;
    private BitmapShader mBitmapShader;
    private Matrix mBitmapMatrix;
    private RectF mRoundRect;

    /**
     * Defaults are a transparent background and a white border; a border width of 0 or less skips
     * the border branch in draw().
     */
    private int mBackgroundColor = COLOR_TRANSPARENT;
    private int mBorderColor = COLOR_DEFAULT;
    private int mBorderWidth;
    private int mBorderRadius;

    public RoundImageDrawable(Bitmap bitmap) {
        mBitmap = bitmap;
        // CLAMP repeats edge pixels, but the per-draw scale matrix maps the bitmap exactly onto
        // the bounds, so no clamping shows.
        mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapMatrix = new Matrix();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mRoundRect = new RectF();
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect drawableRect = getBounds();
        float drawableWidth = drawableRect.width();
        float drawableHeight = drawableRect.height();
        // Returning early avoids drawing into an empty area.
        if (drawableWidth == 0 || drawableHeight == 0) {
            return ;
        }
        // The bitmap is scaled on each axis separately, without keeping its aspect ratio. For
        // example, a 100x50 bitmap in 200x200 bounds gets a scale of 2 by 4.
        float bitmapScaleX = drawableWidth / mBitmap.getWidth();
        float bitmapScaleY = drawableHeight / mBitmap.getHeight();
        mBitmapMatrix.setScale(bitmapScaleX, bitmapScaleY);
        mBitmapShader.setLocalMatrix(mBitmapMatrix);
        mRoundRect.set(drawableRect);
        // 清除上次绘制留下的图片shader,保证边框和背景按颜色绘制
        mPaint.setShader(null);

        float radius = mBorderRadius;
        if (mBorderWidth > 0) {
            // 描边
            float roundBorderRadius = radius;
            mPaint.setColor(mBorderColor);
            // With an opaque background, the whole outer shape is filled with the border color,
            // and the inner fill drawn later covers all but the ring.
            if (mBackgroundColor != COLOR_TRANSPARENT) {
                // 背景色不为透明,直接绘制外层圆角矩形
                canvas.drawRoundRect(mRoundRect, roundBorderRadius, roundBorderRadius, mPaint);
            } else {
                // 背景色为透明,描边需要绘制出描边区域
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(mBorderWidth);
                // The stroke is centered on its path, so the path is inset by half the width to
                // keep the ring inside the bounds. For example, width 4 and radius 10 give an
                // inset of 2 and a stroke radius of 8.
                float strokeOffset = mBorderWidth * 0.5f;
                roundBorderRadius = mBorderRadius - strokeOffset;
                if (!(roundBorderRadius > 0)) {
                    roundBorderRadius = 0;
                }
                mRoundRect.set(strokeOffset, strokeOffset, drawableWidth - strokeOffset,
                        drawableHeight - strokeOffset);
                canvas.drawRoundRect(mRoundRect, roundBorderRadius, roundBorderRadius, mPaint);
                mPaint.setStyle(Paint.Style.FILL);
            }
            // 绘制内层圆角矩形
            float roundContentRadius = mBorderRadius - mBorderWidth;
            // The inner radius shrinks by the border width and is clamped at 0. Radius 10 and
            // width 4 give 6, while width 12 gives square corners.
            if (!(roundContentRadius > 0)) {
                roundContentRadius = 0;
            }
            mRoundRect.set(mBorderWidth, mBorderWidth, drawableWidth - mBorderWidth,
                    drawableHeight - mBorderWidth);
            if (mBackgroundColor != COLOR_TRANSPARENT) {
                // 绘制背景色
                mPaint.setColor(mBackgroundColor);
                canvas.drawRoundRect(mRoundRect, roundContentRadius, roundContentRadius, mPaint);
            }
            // 绘制图片
            mPaint.setShader(mBitmapShader);
            canvas.drawRoundRect(mRoundRect, roundContentRadius, roundContentRadius, mPaint);
        } else {
            // Without a border, both the background and the image fill the full bounds with the
            // unmodified radius.
            if (mBackgroundColor != COLOR_TRANSPARENT) {
                mPaint.setColor(mBackgroundColor);
                canvas.drawRoundRect(mRoundRect, radius, radius, mPaint);
            }
           
            mPaint.setShader(mBitmapShader);
            canvas.drawRoundRect(mRoundRect, radius, radius, mPaint);
        }
    }

    @Override
    public int getOpacity() {
        // This is always TRANSLUCENT because the rounded corners leave pixels undrawn.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // The one shared paint carries the alpha, so it affects the border, background and image
        // alike.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    public RoundImageDrawable setBackgroundColor(int backgroundColor) {
        // The setters do not invalidate the drawable, so new values appear only on the next
        // draw().
        mBackgroundColor = backgroundColor;
        return this;
    }

    public RoundImageDrawable setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        return this;
    }

    public RoundImageDrawable setBorderRadius(int borderRadius) {
        mBorderRadius = borderRadius;
        return this;
    }

    public RoundImageDrawable setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        return this;
    }
}
