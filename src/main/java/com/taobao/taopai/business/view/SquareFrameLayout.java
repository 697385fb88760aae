/*
 * Keeps a FrameLayout square, sized by the width it is given, and reports every size change to at
 * most one registered listener.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout implements SizeChangedNotifier
{
    private Listener _OnSizeChangedListener;
	public SquareFrameLayout(Context context) {
		super(context);
	}

	public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is passed for both dimensions so children are measured against a square;
		// then the height is forced to the measured width.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
	}

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Called after super so the new size is already in place. setOnSizeChangedListener
        // replaces any earlier listener, and null stops notifications.
        if (_OnSizeChangedListener != null) {
            _OnSizeChangedListener.onSizeChanged(this, w, h, oldw, oldh);
        }
    }

    @Override
    public void setOnSizeChangedListener(SizeChangedNotifier.Listener l) {
        _OnSizeChangedListener = l;
    }

}
