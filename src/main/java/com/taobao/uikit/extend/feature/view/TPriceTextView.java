/*
 * A TextView that writes a price as the yuan sign followed by the amount rounded to two decimals.
 */
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A price: "¥" and the amount with two decimals.
 */
public class TPriceTextView extends TextView {

    public TPriceTextView(Context context) {
        super(context);
    }

    public TPriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TPriceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPrice(float price) {
        // Locale.CHINA fixes "." as the decimal point whatever the device locale. For example,
        // 9.5f shows "¥9.50" and 3.14159f shows "¥3.14".
        setText(String.format(Locale.CHINA, "¥%.2f", price));
    }
}
