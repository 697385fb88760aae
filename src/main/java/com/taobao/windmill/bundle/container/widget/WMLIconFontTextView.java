package com.taobao.windmill.bundle.container.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * A text view for the bar's icon glyphs (back and the like), written as text.
 */
public class WMLIconFontTextView extends TextView {

    public WMLIconFontTextView(Context context) {
        super(context);
        setIncludeFontPadding(false);
    }
}
