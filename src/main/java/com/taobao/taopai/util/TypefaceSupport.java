package com.taobao.taopai.util;

import android.graphics.Typeface;

/**
 * Typeface of running time texts: digits of equal width, so the text does not shift while it counts.
 */
public class TypefaceSupport {

    public static Typeface getTypeface() {
        return Typeface.MONOSPACE;
    }
}
