/*
 * Static helpers that convert drawing values to and from text and Android forms: colors from
 * paints and to hex strings, text-align names to Paint.Align, and font-weight keywords to numbers.
 */
package com.taobao.tixel.dom.impl;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;

import com.taobao.tixel.dom.graphics.SolidColor;
import com.taobao.tixel.dom.v1.canvas.Paint2D;

import java.util.Locale;

public class DocumentSupport {
    @ColorInt
    public static int resolveColor(Paint2D paint) {
        return resolveColor(paint, Color.TRANSPARENT);
    }

    /**
     * Upper-cases with the root locale, so "center" gives CENTER; a name with no matching constant
     * makes valueOf throw IllegalArgumentException.
     */
    public static Paint.Align parseTextAlign(String textAlign) {
        return Paint.Align.valueOf(textAlign.toUpperCase(Locale.ROOT));
    }

    @ColorInt
    public static int resolveColor(Paint2D paint, @ColorInt int defaultColor) {
        if (paint instanceof SolidColor) {
            return ((SolidColor) paint).getColor();
        }
        return defaultColor;
    }

    /**
     * Writes all 32 bits as eight lowercase hex digits in ARGB order, e.g. 0xFFFF0000 gives
     * "#ffff0000".
     */
    public static String formatColor(@ColorInt int color) {
        return String.format(Locale.ROOT, "#%08x", color);
    }

    public static int parseFontWeight(String fontWeight) {
        int weight;
        switch (fontWeight) {
            case "normal": {
                weight = 400;
                break;
            }
            case "bold": {
                weight = 700;
                break;
            }
            default: {
                // Any other keyword, such as "lighter", makes parseInt throw
                // NumberFormatException.
                weight = Integer.parseInt(fontWeight);
                break;
            }
        }
        return weight;
    }
}
