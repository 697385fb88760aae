/*
 * Draws a horizontal progress bar. The back color fills cacheRect, then the front color is drawn
 * over the same shape clipped to clipRect, whose width is percent of cacheRect's width.
 * onBoundsChange sets cacheRect from the bounds, optionally shrunk vertically by scaleY with the
 * radius forced to half the height, and then recomputes clipRect. setPercent recomputes clipRect
 * and redraws. setScaleY only takes effect on the next bounds change.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgstore;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/*package*/ class ProgressDrawable extends Drawable{
    private Paint paint = new Paint();
    private int backColor;
    private int frontColor;
    private float radius = 0f;
    private float percent = 0f;
    /**
     * Holds the filled part of the bar; recomputed when the percent or the bounds change.
     */
    private Rect clipRect = new Rect();//缓存一个矩形
    private RectF cacheRect = new RectF();
    /**
     * Fraction of the bounds height kept, centred vertically; zero or less disables scaling.
     */
    private float scaleY = -1;

    public ProgressDrawable(int backColor,int frontColor){
        this.backColor = backColor;
        this.frontColor = frontColor;
    }

    public ProgressDrawable(int backColor,int frontColor,float rconers){
        this.backColor = backColor;
        this.frontColor = frontColor;
        this.radius = rconers;
    }

    public void setRadius(float radius){
        this.radius = radius;
    }
    public void setScaleY(float scaleY){
        this.scaleY = scaleY;
    }

    public void setPercent(float percent){
        // Values outside 0..100 are dropped and the previous percent is kept.
        if(percent < 0||percent > 100){
            return;
        }

        if(this.percent != percent){
            this.percent = percent;
            // Computed from cacheRect; onBoundsChange recomputes it after a resize.
            updateClipRect();
            invalidateSelf();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if(scaleY > 0){
            doScale(bounds);
        }else {
            cacheRect.set(bounds);
        }
        updateClipRect();
    }

    private void updateClipRect(){
        // For example, width 200 at percent 30 gives l = 60, so the fill spans left to left + 60.
        // Coordinates are truncated to int.
        float l = cacheRect.width() * percent / 100;
        clipRect.set((int)cacheRect.left,(int)cacheRect.top,(int)(cacheRect.left + l),(int)(cacheRect.bottom));
    }

    private void doScale(Rect bounds){
        int height = bounds.height();
        // Trims equally from top and bottom. Height 40 with scaleY 0.5 gives scaHeight 10, a 20px
        // bar and radius 10, which replaces any radius set earlier.
        int scaHeight = (int) (((1 - scaleY) * height) / 2);
        cacheRect.set(bounds.left, bounds.top + scaHeight, bounds.right, bounds.bottom - scaHeight);
        radius = cacheRect.height() / 2;
    }

    @Override
    public void draw(Canvas canvas) {

        paint.setColor(backColor);
        // save and restore undo the clip, so later drawing on the canvas is not limited to the
        // filled part.
        canvas.save();
        if(radius > 0){
            canvas.drawRoundRect(cacheRect,radius,radius,paint);
            paint.setColor(frontColor);
            // Clipping the full rounded shape keeps the rounded left end while cutting the right
            // edge straight at the progress point.
            canvas.clipRect(clipRect);
            canvas.drawRoundRect(cacheRect,radius,radius,paint);
        }else{
            canvas.drawRect(cacheRect,paint);
            paint.setColor(frontColor);
            canvas.clipRect(clipRect);
            canvas.drawRect(cacheRect,paint);
        }
        canvas.restore();
    }

    @Override
    public int getOpacity() {
        int alpha = paint.getAlpha();
        if(alpha == 0){
            return PixelFormat.TRANSPARENT;
        }else if(alpha > 0 && alpha < 255 || scaleY > 0){
            return PixelFormat.TRANSLUCENT;
        }else{
            return PixelFormat.OPAQUE;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }
}
