/*
 * A radio button for submenu rows that reads its look from the CoMenuRadioButton attributes, draws
 * its check indicator on the right, and keeps a fixed row height. The constructors chain into
 * initAttrs, which reads the style once; onMeasure then uses the stored height.
 */
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.taobao.qui.R;

public class CoMenuSubRadioButton extends AppCompatRadioButton {

    /**
     * Row height in pixels; 0 means unset, and onMeasure then fills it in once.
     */
    private int height;
    public CoMenuSubRadioButton(Context context) {
        this(context, null);
    }

    public CoMenuSubRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.CoMenuRadioButtonStyle);
    }

    public CoMenuSubRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs, defStyle);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyle){
        // The Sub theme style supplies values only where neither the attributes nor the defStyle
        // theme attribute set them.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoMenuRadioButton, defStyle,R.style.CoMenuRadioButtonTheme_Sub);
        Drawable bg = typedArray.getDrawable(R.styleable.CoMenuRadioButton_setting_radio_button_background);
        Drawable rightDrawable = typedArray.getDrawable(R.styleable.CoMenuRadioButton_setting_radio_button_drawable);
        height = typedArray.getDimensionPixelSize(R.styleable.CoMenuRadioButton_setting_radio_button_height, 0);
        int textSize = typedArray.getDimensionPixelSize(R.styleable.CoMenuRadioButton_setting_radio_button_text_size,0);
        int textColor = typedArray.getColor(R.styleable.CoMenuRadioButton_setting_radio_button_text_color,0);
        int paddingLeft = typedArray.getDimensionPixelSize(R.styleable.CoMenuRadioButton_setting_radio_button_padding_left,0);
        int paddingRight = typedArray.getDimensionPixelSize(R.styleable.CoMenuRadioButton_setting_radio_button_padding_right,0);
        typedArray.recycle();

        // Removes the standard left indicator so only the right drawable shows the checked state.
        setButtonDrawable(null);
        setBackgroundDrawable(bg);

        // fall back to the default radio indicator when none is styled
        if(rightDrawable == null){
            rightDrawable = getResources().getDrawable(R.drawable.selector_bg_setting_radio);
        }
        // setCompoundDrawables draws with the drawable's existing bounds, so they must be set
        // here.
        rightDrawable.setBounds(0,0,rightDrawable.getMinimumWidth(),rightDrawable.getMinimumHeight());
        setCompoundDrawables(null, null, rightDrawable, null);
        setGravity(Gravity.CENTER_VERTICAL);
        // Pixel unit, since getDimensionPixelSize already converted the value.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setTextColor(textColor);
        setPadding(paddingLeft, 0, paddingRight, 0);

        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: with no styled height and an offered 120px, height becomes 120 and stays 120 on
        // later measures even if the parent offers another size.
        if(height == 0) {
            height = (MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }
}
