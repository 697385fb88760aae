/*
 * A RadioButton whose check-mark drawable is replaced with a transparent colour in every
 * constructor, so only its text and background are drawn.
 */
package com.alibaba.android.pixel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class EffectButton extends RadioButton{

    public EffectButton(Context context) {
        super(context);
        initEffectButton();
    }

    public EffectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEffectButton();
    }

    public EffectButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initEffectButton();
    }

    private void initEffectButton(){
        setButtonDrawable(android.R.color.transparent);

    }

}
