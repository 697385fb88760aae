/*
 * A RadioButton styled entirely from attributes. The constructor chain supplies a default style
 * attribute, and initAttrs reads the background, left icon, right indicator, height, text and
 * padding values and applies them, replacing the standard button graphic with a right-hand
 * compound drawable. onMeasure then sets the measured height to the height attribute, or to the
 * spec size when the attribute is 0.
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

/**
 * Description:   * 继承至AppCompatRadioButton,
 * 1 设置背景等其他事情 {@link #initAttrs(android.content.Context, android.util.AttributeSet, int)}, 同样，也是在这里修改属性
 * 2 {@link #onMeasure(int, int)} 由于radio background 不是充满，导致不好点击,在这里设置高度。
 */
public class CoMenuRadioButton extends AppCompatRadioButton {

    private int height;

    public CoMenuRadioButton(Context context) {
        this(context, null);
    }

    public CoMenuRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.CoMenuRadioButtonStyle);
    }


    public CoMenuRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // Values come from the XML attributes, then the style attribute, then the fallback theme;
        // missing dimensions and the colour fall back to 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoMenuRadioButton, defStyleAttr, R
                .style.CoMenuRadioButtonTheme);
        Drawable background = typedArray.getDrawable(R.styleable.CoMenuRadioButton_setting_radio_button_background);
        Drawable rightDrawable = typedArray.getDrawable(R.styleable.CoMenuRadioButton_setting_radio_button_drawable);
        Drawable leftDrawable = typedArray.getDrawable(R.styleable.CoMenuRadioButton_setting_radio_button_icon);
        height = typedArray.getDimensionPixelSize(R.styleable.CoMenuRadioButton_setting_radio_button_height, 0);
        int textSize = typedArray.getDimensionPixelSize(R.styleable.CoMenuRadioButton_setting_radio_button_text_size, 0);
        int textColor = typedArray.getColor(R.styleable.CoMenuRadioButton_setting_radio_button_text_color, 0);
        int paddingLeft = typedArray.getDimensionPixelSize(R.styleable.CoMenuRadioButton_setting_radio_button_padding_left, 0);
        int paddingRight = typedArray.getDimensionPixelSize(R.styleable.CoMenuRadioButton_setting_radio_button_padding_right, 0);
        typedArray.recycle();
        //去掉默认的button左边样式
        setButtonDrawable(null);
        setBackgroundDrawable(background);
        //icon其实是左边的。
        if (rightDrawable == null)
            rightDrawable = getResources().getDrawable(R.drawable.selector_bg_setting_radio);
        // setCompoundDrawables needs drawables that already have bounds, so each one is sized to
        // its minimum width and height first; the left icon is optional.
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
                rightDrawable.getMinimumHeight());
        if (leftDrawable != null)
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
                    leftDrawable.getMinimumHeight());
        setCompoundDrawables(leftDrawable, null, rightDrawable, null);
        setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen
                .setting_item_icon_right_margin));
        //设置居中
        setGravity(Gravity.CENTER_VERTICAL);
        // The size is given in raw pixels because getDimensionPixelSize has already converted it.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setTextColor(textColor);
        setPadding(paddingLeft, 0, paddingRight, 0);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //background 不是充满的，不好点击
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no height attribute, the field takes the spec size on the first pass and keeps it
        // for every later pass; the width is always the spec size, whatever its mode.
        if (height == 0)
            height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
