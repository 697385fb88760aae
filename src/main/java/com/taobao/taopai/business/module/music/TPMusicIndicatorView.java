/*
 * A row of page-indicator dots that draws one filled circle for each group of four items and
 * highlights the group holding the current item. Each circle's size and spacing come from the view
 * height. The starting offset comes from the screen width, so the row is centred on screen.
 * setTotalItemCount must be called before dots appear, and setCurrentItemPosition picks which one
 * is highlighted.
 */
package com.taobao.taopai.business.module.music;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.ScreenUtils;

public class TPMusicIndicatorView extends View {

    private Paint mPaint;
    private float startX;
    private int mDefaultColor;
    private int mChooseColor;
    private int mTotalItemCount;
    private int mCurrentItemPosition;

    private int width;
    private int height;
    private Context mContext;

    public TPMusicIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttrs(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TPMusicIndicatorView);
        // Both colours default to opaque white when the attribute is not set.
        mDefaultColor = typedArray.getColor(R.styleable.TPMusicIndicatorView_defaultColor, 0xFFFFFFFF);
        mChooseColor = typedArray.getColor(R.styleable.TPMusicIndicatorView_chooseColor, 0xFFFFFFFF);
        typedArray.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(mDefaultColor);
        for (int i = 0; i < mTotalItemCount; i++) {
            if (i == mCurrentItemPosition) {
                mPaint.setColor(mChooseColor);
            } else {
                mPaint.setColor(mDefaultColor);
            }
            // The circle for index i has its centre at startX + h/2 + 2h·i and a radius of h/2.
            // The gap between dots is therefore one diameter; with h = 10, the centres are at
            // startX+5, startX+25 and startX+45.
            canvas.drawCircle(startX + getHeight() / 2 + getHeight() * 2 * i, getHeight() / 2, getHeight() / 2, mPaint);
        }
    }


    /**
     * An exact spec is kept as given. AT_MOST is capped at the desired size, which is the width or
     * height field plus padding. UNSPECIFIED uses the desired size.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode != MeasureSpec.EXACTLY) {
            int desiredWidth = width + getPaddingLeft() + getPaddingRight();
            if (widthMode == MeasureSpec.AT_MOST) {
                widthSize = Math.min(desiredWidth, widthSize);
            } else {
                widthSize = desiredWidth;
            }
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            int desiredHeight = height + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                heightSize = Math.min(desiredHeight, heightSize);
            } else {
                heightSize = desiredHeight;
            }
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    public void setCurrentItemPosition(int currentItemPosition) {
        // Maps an item index to the nearest group of four: 0 and 1 give 0, 2 through 5 give 1, and
        // 6 gives 2.
        mCurrentItemPosition = (currentItemPosition+2)/4;
        postInvalidate();
    }

    public void setTotalItemCount(int totalItemCount) {
        // Rounds up, so 9 items give 2 groups plus 1, which makes 3 dots.
        mTotalItemCount = totalItemCount / 4;
        if (totalItemCount % 4 != 0) {
            mTotalItemCount++;
        }
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        // With more than two dots, this counts the dots plus the gaps between them, so 3 dots take
        // 5 slots. One or two dots count only themselves.
        int totalLength = mTotalItemCount > 2 ? mTotalItemCount + mTotalItemCount - 1 : mTotalItemCount;
        // Centres the row by taking the slot width, 5 dp per slot, away from the screen width and
        // halving the rest.
        startX = (screenWidth - totalLength * ScreenUtils.dpToPx(mContext, 5)) / 2;
        postInvalidate();
    }
}
