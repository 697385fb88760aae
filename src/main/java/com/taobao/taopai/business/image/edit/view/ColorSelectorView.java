/*
 * Shows a horizontal row of color swatches inflated from a layout and keeps exactly one of them
 * checked, like a radio group. Each child's click handler goes through setHighLight, which checks
 * the clicked swatch, unchecks the rest and reports the checked swatch's fill color to the
 * listener.
 */
package com.taobao.taopai.business.image.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.taopai.business.R;

public class ColorSelectorView extends LinearLayout {
    private OnColorCheckedListener mOnColorCheckedListener;

    public ColorSelectorView(Context context) {
        this(context, null);
    }

    public ColorSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setClipChildren(false);
        LayoutInflater.from(getContext()).inflate(R.layout.taopai_color_selector, this);
        // Every child of the inflated layout must be a ColorView, or the casts in the click
        // handler and in setHighLight throw.
        for (int i = 0; i < getChildCount(); ++i) {
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ColorView colorView = (ColorView) v;
                    setHighLight(colorView);
                }
            });
        }
        // The first swatch starts checked, but no listener is set yet, so nobody is told of this
        // initial choice.
        setHighLight((ColorView) getChildAt(0));
    }

    private void setHighLight(ColorView checkedView) {
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child == checkedView) {
                ColorView colorView = (ColorView) child;
                colorView.setChecked(true);
                if (mOnColorCheckedListener != null) {
                    mOnColorCheckedListener.onColorChecked(colorView.getColor());
                }
            } else {
                ColorView colorView = (ColorView) child;
                colorView.setChecked(false);
            }
        }
    }

    /**
     * Reports the first swatch's color at once, so the new listener starts in step with the
     * initial selection without waiting for a click.
     */
    public void setOnColorCheckedListener(OnColorCheckedListener onColorCheckedListener) {
        mOnColorCheckedListener = onColorCheckedListener;
        mOnColorCheckedListener.onColorChecked(((ColorView) getChildAt(0)).getColor());
    }

    public interface OnColorCheckedListener {
        void onColorChecked(int color);
    }
}
