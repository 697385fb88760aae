/*
 * A horizontal row of color swatches inflated from a layout, working as a single-choice picker.
 * Tapping a swatch checks it, unchecks the others and reports its color to the listener, if one is
 * set. The first child starts out checked. Setting a listener at once reports the first child's
 * color, so the caller starts with a value.
 */
package com.taobao.android.pissarro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.android.pissarro.R;
public class ColorSelectorView extends LinearLayout {

    private OnColorCheckedListener mOnColorCheckedListener;

    public ColorSelectorView(Context context) {
        this(context, null);
    }

    public ColorSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        setClipChildren(false);
        LayoutInflater.from(getContext()).inflate(R.layout.pissarro_color_selector, this);
        // Every child of the inflated layout is cast to ColorView, both on click and in
        // setHighLight, so the layout must hold only ColorView children.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ColorView colorView = (ColorView) view;
                    setHighLight(colorView);
                }
            });
        }
        // This runs before any listener can be set, so the initial check reports nothing;
        // setOnColorCheckedListener reports the default instead.
        setHighLight((ColorView) getChildAt(0));
    }

    private void setHighLight(ColorView colorView) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            if (childView == colorView) {
                ((ColorView) childView).setChecked(true);
                if (mOnColorCheckedListener != null) {
                    mOnColorCheckedListener.onColorChecked(colorView.getColor());
                }
            } else {
                ((ColorView) childView).setChecked(false);
            }
        }
    }

    public void setOnColorCheckedListener(OnColorCheckedListener listener) {
        this.mOnColorCheckedListener = listener;
        int color = ((ColorView) getChildAt(0)).getColor();
        mOnColorCheckedListener.onColorChecked(color);
    }

    public interface OnColorCheckedListener {
        public void onColorChecked(int color);
    }
}
