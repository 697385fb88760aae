/*
 * Draws a wave bitmap tiled across the view's width and centred vertically, with a final partial
 * slice filling any leftover width. When the highlight mode is on, the tiles are drawn into an
 * offscreen layer, stretched vertically and made translucent. A coloured rectangle between the
 * left and right highlight positions is then composited with SRC_IN, so only the wave pixels
 * inside that range take the colour. The size from onSizeChanged sets the tiling, and
 * setXformodeLeft and setXformodeRight move the highlight range and ask for a redraw.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.taopai.business.R;
public class MusicDrawView extends View {

    private Bitmap bmp;
    /**
     * Width and height of the wave bitmap, read once in init; the tiling in onDraw steps by these.
     */
    private int WIDTH;
    private int HEIGHT;
    private Rect src;
    private Rect dst;
    Paint mPaint;
    /**
     * Every constructor reaches initAttr, which overwrites this initial value with the
     * showXformode attribute, defaulting to false.
     */
    boolean mShowXfermode = true;
    private int mTotalWidth;
    private int mTotalHeight;
    float mXformodeLeft;
    float mXformodeRight;
    int mXformodeColor;
    int saveCount;

    public MusicDrawView(Context context) {
        this(context,null);
    }

    public MusicDrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
        init();
    }

    private void init(){
        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.tp_music_wave);
        WIDTH = bmp.getWidth();
        HEIGHT = bmp.getHeight();

        src = new Rect();
        dst = new Rect();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MusicDrawView);
        mXformodeColor = array.getColor(R.styleable.MusicDrawView_xformodeColor, Color.WHITE);
        mShowXfermode = array.getBoolean(R.styleable.MusicDrawView_showXformode, false);
    	array.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.tp_music_wave);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bitmap is recycled when detached and decoded again in onAttachedToWindow when the
        // view is reattached.
        if (bmp != null) {
            bmp.recycle();
            bmp = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Number of whole tiles: the width ratio is rounded to one decimal and then truncated. For
        // a width of 500 and a 120-pixel bitmap, 4.17 becomes 4.2 and then 4, leaving 20 pixels
        // for the partial slice below. For 599, 4.99 rounds to 5.0, so five tiles cover 600 pixels
        // and no slice is drawn.
        int count = (int) (Math.round(mTotalWidth * 1.0 / WIDTH * 10D) / 10D);
        int left, top, right, bottom;
        left = 0;
        top = (mTotalHeight - HEIGHT) / 2;

		if(mShowXfermode) {
			// The layer limits the SRC_IN rectangle below to the wave pixels drawn into it. The
			// returned count is kept so restoreToCount later drops the layer and the scale
			// together.
			saveCount = canvas.saveLayer(0, 0, mTotalWidth, mTotalHeight, null, Canvas.ALL_SAVE_FLAG);
	        canvas.scale(1, 1.3f);
			// setColor in the highlight step replaces this alpha, so it is set again on each frame
			// before the tiles are drawn.
			mPaint.setAlpha(175);
	    }
		
		for (int i = 0; i < count; i++) {
            canvas.drawBitmap(bmp, WIDTH * i, top, mPaint);
        }

        // The partial slice copies the leftmost remainder columns of the bitmap into the space
        // after the last whole tile.
        if ((mTotalWidth - (WIDTH * count)) > 0) {
            src.left = 0;
            src.top = 0;
            src.right = src.left + mTotalWidth - (WIDTH * count);
            src.bottom = src.top + HEIGHT;
            dst.left = WIDTH * count;
            dst.top = top;
            dst.right = dst.left + (mTotalWidth - (WIDTH * count));
            dst.bottom = dst.top + HEIGHT;
            canvas.drawBitmap(bmp, src, dst, mPaint);
        }
		
		if(mShowXfermode) {
            // SRC_IN keeps the rectangle's colour only where the layer already holds wave pixels.
            // The Xfermode is cleared afterwards so the next frame's tiles draw normally.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            mPaint.setColor(mXformodeColor);
            canvas.drawRect(mXformodeLeft, 0, mXformodeRight, mTotalHeight, mPaint);
			mPaint.setXfermode(null);
			canvas.restoreToCount(saveCount);
		}
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mTotalHeight = h;
        mTotalWidth = w;
    }

    public void setXformodeLeft(float mXformodeLeft) {
        this.mXformodeLeft = mXformodeLeft;
		// postInvalidate lets these setters be called from any thread.
		postInvalidate();
    }

    public void setXformodeRight(float mXformodeRight) {
        this.mXformodeRight = mXformodeRight;
		postInvalidate();
    }

	/**
	 * This setter and the colour setter only store the value without requesting a redraw, so the
	 * change shows on the next onDraw.
	 */
	public void setmShowXfermode(boolean mShowXfermode) {
		this.mShowXfermode = mShowXfermode;
	}

	public void setmXformodeColor(int mXformodeColor) {
		this.mXformodeColor = mXformodeColor;
	}
}
