/*
 * Variable carrying a color int, built either by name with black as its color or unnamed with a
 * given color.
 */
package com.taobao.tixel.dom.variable;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class ColorVariable extends Variable {
    static {
        ofColor(Color.BLACK);
    }

    @ColorInt
    private int color;

    private ColorVariable(@Nullable String name, @ColorInt int color) {
        super(name);
        this.color = color;
    }

    /**
     * A named variable starts as black, and the color has no setter, so it stays black.
     */
    public static ColorVariable ofName(@NonNull String name) {
        return new ColorVariable(name, Color.BLACK);
    }

    public static ColorVariable ofColor(@ColorInt int color) {
        return new ColorVariable(null, color);
    }

    public int getColor() {
        return this.color;
    }

}
