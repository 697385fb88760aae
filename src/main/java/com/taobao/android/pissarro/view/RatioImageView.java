/*
 * Image view whose measured size keeps a fixed ratio to one side. In HORIZONTAL orientation the
 * height follows the width spec, and in VERTICAL the width follows the height spec. The ratio and
 * orientation come from XML attributes or the setters, and fullMeasure replaces the size the
 * superclass measured.
 */
package com.taobao.android.pissarro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.android.pissarro.R;
public class RatioImageView extends AppCompatImageView
{

    public static final float DEFAULT_RATIO = 0.5f;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    /**
     * Factor applied to the driving side; zero or below keeps the superclass measurement.
     */
    private float mRatio = DEFAULT_RATIO;

    private int mOrientation = HORIZONTAL;

    public RatioImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * No attributes are read here, so ratio 0.5 and HORIZONTAL apply.
     */
    public RatioImageView(Context context)
    {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        TypedArray typeArray = null;
        try
        {
            typeArray = context.obtainStyledAttributes(attrs, R.styleable.PissarroRatioImageView);

            mRatio = typeArray.getFloat(
                    R.styleable.PissarroRatioImageView_piso_ratio,
                    DEFAULT_RATIO);
            mOrientation = typeArray.getInt(R.styleable.PissarroRatioImageView_piso_orientation, HORIZONTAL);
        } finally
        {
            if (typeArray != null)
            {
                typeArray.recycle();
            }
        }
    }

    public int getOrientation()
    {
        return mOrientation;
    }

    public float getRatio()
    {
        return mRatio;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        fullMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void fullMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        // Runs first so the image view's own state is measured; its size is kept only when the
        // ratio is not positive.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width, height;
        if (mRatio <= 0)
            return;

        width = height = 0;

        if (mOrientation == HORIZONTAL)
        {
            // Uses the spec size whatever its mode, e.g. width 400 with ratio 0.5 gives height
            // 200.
            width = View.MeasureSpec.getSize(widthMeasureSpec);
            height = (int) (width * mRatio);
        } else if (mOrientation == VERTICAL)
        {
            height = View.MeasureSpec.getSize(heightMeasureSpec);
            // E.g. height 300 with ratio 0.5 gives width 150.
            width = (int) (height * mRatio);
        }

        setMeasuredDimension(width, height);
    }

    public void setOrientation(int orientation)
    {
        mOrientation = orientation;
    }

    public void setRatio(float ratio)
    {
        mRatio = ratio;
        // Relayout makes the new ratio take effect.
        requestLayout();
    }

}
