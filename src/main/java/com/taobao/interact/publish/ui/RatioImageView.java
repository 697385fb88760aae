/*
 * Sizes an image view so that one side follows the other by a fixed ratio, read from layout
 * attributes or set in code. Horizontal mode derives height as width times the ratio, and vertical
 * mode derives width as height times the ratio; the ratio defaults to 0.5.
 */
package com.taobao.interact.publish.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.interact.publish.R;

public class RatioImageView extends ImageView {

    public static final float DEFAULT_RATIO = 0.5f;
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 0;
    private float mRatio = DEFAULT_RATIO;
    private int mOrientation = HORIZONTAL;

    public RatioImageView(Context context) {
	super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
	this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	TypedArray a = null;
	try {
	    a = context.obtainStyledAttributes(attrs, R.styleable.InteractRatioImageView);
	    mRatio = a.getFloat(R.styleable.InteractRatioImageView_interact_ratio, DEFAULT_RATIO);
	    mOrientation = a.getInt(R.styleable.InteractRatioImageView_interact_orientation,
		    HORIZONTAL);
	} finally {
	    if (a != null) {
		a.recycle();
	    }
	}
    }

    public int getOrientation() {
	return mOrientation;
    }

    public float getRatio() {
	return mRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	// A ratio of zero or below keeps whatever size the ImageView measured for itself.
	if (mRatio <= 0) {
	    return;
	}
	int height = 0, width = 0;
	// For example, horizontal mode with a 1080 px width spec and a ratio of 0.5 gives 1080 by 540.
	// An orientation matching neither constant leaves both sides at 0.
	if (mOrientation == HORIZONTAL) {
	    width = MeasureSpec.getSize(widthMeasureSpec);
	    height = (int) (width * mRatio);
	} else if (mOrientation == VERTICAL) {
	    height = MeasureSpec.getSize(heightMeasureSpec);
	    width = (int) (height * mRatio);
	}

	setMeasuredDimension(width, height);
    }

    public void setOrientation(int mOrientation) {
	this.mOrientation = mOrientation;
    }

    public void setRatio(float mRatio) {
	this.mRatio = mRatio;
	// A new ratio changes the measured size, so layout is requested again.
	requestLayout();
    }
}
