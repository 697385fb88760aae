/*
 * An ImageView that also implements Checkable and, while checked, draws a stroked rectangle over
 * its full bounds on top of the image. The stroke colour and width come from the BorderImageView
 * styleable attributes, with defaults when they are unset.
 */
package com.taobao.android.pissarro.album.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import com.taobao.android.pissarro.R;

public class BorderImageView extends ImageView implements Checkable {


    private Paint mPaint;
    private boolean mChecked = false;
    private Rect   mRect     = new Rect();



    public BorderImageView(Context context) {
        this(context, null);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BorderImageView);
        // Used when the colour attribute is absent. The width defaults to 10 pixels.
        int strokeColor = typedArray.getColor(R.styleable.BorderImageView_color, Color.parseColor("#ff5000"));
        int strokeWidth = typedArray.getDimensionPixelOffset(R.styleable.BorderImageView_width, 10);
        typedArray.recycle();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(strokeColor);
        mPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mChecked) {
            mRect.set(0, 0, getWidth(), getHeight());
            // Strokes are centred on the rectangle's edges, so with a 10px width about 5px lies
            // inside the view and is visible.
            canvas.drawRect(mRect, mPaint);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Redraws only when the value actually changes, so repeated calls with the same value do
        // no drawing work.
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
    }

    @Override
    public void toggle() {
        this.setChecked(!mChecked);
    }
}
