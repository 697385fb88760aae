package com.taobao.tao.flexbox.layoutmanager.span;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

/**
 * Gives every line of the text it covers the line height (pixels), the extra space going below the
 * text.
 */
public class HeightSpan implements LineHeightSpan {
    private final int height;

    public HeightSpan(int height) {
        this.height = height;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        int current = fm.descent - fm.ascent;
        if (current <= 0 || height <= 0) {
            return;
        }
        fm.descent = fm.ascent + height;
        fm.bottom = fm.descent;
    }
}
