/*
 * CardView whose height is its width times a ratio attribute that defaults to 1. When the parent
 * bounds the height too tightly for that, the width is shrunk instead.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

import com.taobao.taopai.business.R;
/**
 * @function: 自定义长宽比CardView
 */

public class RatioCardView extends CardView {
    /**
     * Height-to-width factor: 1.5 makes the card one and a half times as tall as it is wide.
     */
    private float mRatioFactor = 1F;

    public RatioCardView(Context context) {
        this(context, null);
    }

    public RatioCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RatioCardView);

        mRatioFactor = a.getFloat(R.styleable.RatioCardView_ratio, 1F);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // widthResult holds the height the ratio asks for: a width of 400 with a factor of 1.5
        // gives 600. If the height is unbounded or 600 fits, the else branch fixes the height at
        // 600 and leaves the width spec as given.
        int widthResult = (int) (width * mRatioFactor);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && widthResult > height) {
            // When that height does not fit, the width is reduced to fit instead. Example: a
            // height of 500 gives 500 divided by 1.5, which is 333, so the width becomes 333
            // while the height is set to 500.
            width = (int) (height * 1.0F / mRatioFactor);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(widthResult, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
