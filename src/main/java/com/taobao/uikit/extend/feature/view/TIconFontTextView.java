/*
 * Keeps a TextView under its own type. All three constructors just pass through to TextView, so
 * icon characters are drawn in the view's normal font.
 */
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示图标字体字符的TextView；本构建不带图标字体文件，字符按默认字体显示
 */
public class TIconFontTextView extends TextView {
    public TIconFontTextView(Context context) {
        super(context);
    }

    public TIconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TIconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
