/*
 * A View that keeps an offscreen ARGB_8888 bitmap the size of the view and lets an OnPaintListener
 * draw strokes into it from touch events. A press begins a stroke, each move continues it and
 * returns the area to redraw, and lifting the finger ends it. onDraw copies the bitmap to the
 * screen and then reports onDrawEnd. The bitmap is recreated blank on every size change, so
 * painted content does not survive a resize; earse clears it in place.
 */
package com.alibaba.android.pixel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PaintView extends View{

    /**
     * mBitmap and mCanvas are created together in createCanvas, which onSizeChanged calls. Until
     * then mCanvas is null, and it is what earse and the stroke methods use.
     */
    private Bitmap  mBitmap;
    /**
     * This is set to true on every touch event and nothing in this class resets it, so it reports
     * whether the view has been touched since it was created.
     */
    private boolean mIsPaint;
    private OnPaintListener mOnPaintListener;

    /**
     * Holds the last rectangle returned by onStrokeTo and is emptied when each stroke starts.
     */
    private Rect    mDirtyRegion;

    /**
     * onStrokeTo returns the area it changed, or null when nothing needs redrawing.
     */
    public static interface OnPaintListener {
        void        onDrawEnd();
        void        onStrokeFrom(Canvas dest, float x, float y);
        Rect        onStrokeTo(Canvas dest, float x, float y);
        void        onStrokeEnd(Canvas dest, float x, float y);
    }

    private Canvas mCanvas;

    public PaintView(Context context) {
        super(context);
        init();
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        mDirtyRegion = new Rect();
    }

    /**
     * Reads the source pixels, overwrites every one with 0xffffffff (opaque white) and returns a
     * new bitmap of the same size.
     */
    private Bitmap setBitmapAlpha(Bitmap sourceImg, int number) {
        int[] argb = new int[sourceImg.getWidth() * sourceImg.getHeight()];
        sourceImg.getPixels(argb, 0, sourceImg.getWidth(), 0, 0,
                sourceImg.getWidth(), sourceImg.getHeight());// 获得图片的ARGB值
        for (int i = 0; i < argb.length; i++) {
            argb[i] = 0xffffffff;
        }
        sourceImg = Bitmap.createBitmap(argb, sourceImg.getWidth(),
                sourceImg.getHeight(), Bitmap.Config.ARGB_8888);// 修改后的图片
        return sourceImg;
    }

    /**
     * The previous bitmap is recycled before it is replaced, so a bitmap obtained earlier from
     * getBitmap becomes unusable. CLEAR mode sets every pixel fully transparent.
     */
    public void createCanvas(int width, int height) {
        if (mBitmap != null)    {
            mBitmap.recycle();
            mBitmap = null;
        }
        mBitmap = Bitmap.createBitmap(width, height,  Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    public void earse() {
        mCanvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public boolean isPaint() {
        return mIsPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the first size change has created the bitmap.
        if (mBitmap == null)    {
            return ;
        }
        canvas.drawBitmap(mBitmap, 0, 0, null);
        if (mOnPaintListener != null) {
            mOnPaintListener.onDrawEnd();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        createCanvas(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        mIsPaint = true;

        if(ev.getActionMasked() == MotionEvent.ACTION_DOWN){
            return strokeFrom(ev.getX(), ev.getY());
        } else if(MotionEvent.ACTION_MOVE == ev.getActionMasked()){
            return strokeTo(ev.getX(), ev.getY());
        } else if(MotionEvent.ACTION_UP == ev.getActionMasked()){
            return strokeEnd(ev.getX(), ev.getY());
        }
        // Any other action, such as cancel or a second pointer, goes to View's default handling.
        return super.onTouchEvent(ev);
    }

    public void setOnPaintListener(OnPaintListener onPaintListener){
        mOnPaintListener = onPaintListener;
    }

    /**
     * The whole view is invalidated here, so the final state of the stroke is always shown.
     */
    public  boolean strokeEnd(float x, float y) {
        if (mOnPaintListener != null) {
            mOnPaintListener.onStrokeEnd(mCanvas, x, y);
        }
        invalidate();
        return true;
    }

    /**
     * Only notifies the listener and resets the dirty region; nothing is redrawn until the stroke
     * moves.
     */
    public  boolean strokeFrom(float x, float y) {
        if (mOnPaintListener != null) {
            mOnPaintListener.onStrokeFrom(mCanvas, x, y);
        }
        mDirtyRegion.setEmpty();
        return true;
    }

    /**
     * Example: if the listener returns Rect(10, 20, 30, 40), the dirty region becomes that
     * rectangle and only it is redrawn. If it returns null, nothing is redrawn until strokeEnd.
     */
    public  boolean strokeTo(float x, float y) {
        Rect c = null;
        if (mOnPaintListener != null) {
            c = mOnPaintListener.onStrokeTo(mCanvas, x, y);
        }
        if (c != null) {
            mDirtyRegion.set(c);
            invalidate(c);
        }

        return true;
    }

}
